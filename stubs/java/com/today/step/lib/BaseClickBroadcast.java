// Stands in for TodayStepCounter's com.today.step.lib.BaseClickBroadcast: the app's receiver for the step notification's click.
package com.today.step.lib;

import android.content.BroadcastReceiver;

public abstract class BaseClickBroadcast extends BroadcastReceiver {
}
