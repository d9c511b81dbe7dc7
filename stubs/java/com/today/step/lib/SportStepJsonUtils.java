// Stands in for TodayStepCounter's com.today.step.lib.SportStepJsonUtils: the step records' JSON and derived values.
package com.today.step.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class SportStepJsonUtils {

    /**
     * Kilometres for a step count (0.6 m a step), two decimals with a dot, e.g. "1.23".
     */
    public static String getDistanceByStep(long steps) {
        return String.format(Locale.US, "%.2f", steps * 0.6f / 1000);
    }

    /**
     * Kilocalories for a step count (0.04 kcal a step), one decimal with a dot.
     */
    static String getCalorieByStep(long steps) {
        return String.format(Locale.US, "%.1f", steps * 0.04f);
    }

    /**
     * A one-record array for the day, as ISportStepInterface.getTodaySportStepArrayByDate answers.
     */
    static String getStepArray(String date, long sportDate, long steps) {
        JSONArray array = new JSONArray();
        JSONObject record = new JSONObject();
        try {
            record.put("today", date);
            record.put("sportDate", sportDate);
            record.put("stepNum", steps);
            record.put("km", getDistanceByStep(steps));
            record.put("kaluli", getCalorieByStep(steps));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(record);
        return array.toString();
    }
}
