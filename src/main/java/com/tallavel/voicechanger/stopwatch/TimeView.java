package com.tallavel.voicechanger.stopwatch;

import android.content.Context;
import android.view.View;

/**
 * Only named by a field of MainActivity.
 */
public class TimeView extends View {
    public TimeView(Context context) {
        super(context);
    }
}
