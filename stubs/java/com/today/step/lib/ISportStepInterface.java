// Stands in for TodayStepCounter's AIDL com.today.step.lib.ISportStepInterface: the step service's binder (in-process).
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISportStepInterface extends IInterface {

    /**
     * Steps counted today.
     */
    int getCurrentTimeSportStep() throws RemoteException;

    /**
     * The stored step records of a day, oldest first, as a JSON array of objects with "today"
     * (yyyy-MM-dd), "sportDate" (ms), "stepNum", "km" and "kaluli"; "[]" when there are none.
     *
     * @param date yyyy-MM-dd
     */
    String getTodaySportStepArrayByDate(String date) throws RemoteException;

    abstract class Stub extends Binder implements ISportStepInterface {
        private static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's own implementation behind the binder it returned from onBind.
         */
        public static ISportStepInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (ISportStepInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
