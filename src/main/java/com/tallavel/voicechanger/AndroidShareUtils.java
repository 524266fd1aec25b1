package com.tallavel.voicechanger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens this app's page in the app market.
 */
public class AndroidShareUtils {

    public static void goToMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // 非Activity的context需要新任务
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // ActivityNotFoundException is thrown here when nothing handles the market scheme, and
            // the catch keeps the caller from crashing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有应用市场
            Toast.makeText(context, R.string.doc_no_market, Toast.LENGTH_SHORT).show();
        }
    }
}
