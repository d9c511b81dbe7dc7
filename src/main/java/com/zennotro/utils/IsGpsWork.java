/*
 * Asks the system LocationManager whether the GPS provider is enabled in settings; a true result
 * does not mean a position fix exists.
 */
package com.zennotro.utils;

import android.content.Context;
import android.location.LocationManager;

public class IsGpsWork {

    /**
     * GPS 是否打开
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
