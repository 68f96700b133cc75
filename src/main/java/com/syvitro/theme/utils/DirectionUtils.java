package com.syvitro.theme.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DirectionUtils {

    /**
     * Starts the intent with the given transition; with isFinish the calling activity closes.
     */
    public static void changeActivity(Context context, int enterAnim, int exitAnim, boolean isFinish, Intent intent) {
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(enterAnim, exitAnim);
            if (isFinish) {
                activity.finish();
            }
        }
    }
}
