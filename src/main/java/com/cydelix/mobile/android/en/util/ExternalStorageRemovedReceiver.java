/*
 * Shows a non-cancelable alert when a broadcast arrives, keeping at most one such dialog on screen
 * through the static alertDialog. getInstance hands out one shared receiver, created on first
 * call.
 */
package com.cydelix.mobile.android.en.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cydelix.mobile.android.de.R;

public class ExternalStorageRemovedReceiver extends BroadcastReceiver
{
    private static ExternalStorageRemovedReceiver instance;

    public static ExternalStorageRemovedReceiver getInstance() {

        if(instance==null) {
            instance = new ExternalStorageRemovedReceiver();
        }
        return instance;
    }

    /**
     * Shared across broadcasts; null until the first broadcast and again after OK is pressed.
     */
    static AlertDialog alertDialog;

    private ExternalStorageRemovedReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The dialog is built with the Context of the current broadcast whenever none is showing.
        if(alertDialog==null || !alertDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.alert_no_sd_mounted_text));
            builder.setTitle(context.getResources().getString(R.string.alert_no_sd_mounted_title));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int arg1) {

                    d.dismiss();
                    // Clearing the field makes the next broadcast build a fresh dialog with that
                    // broadcast's Context.
                    alertDialog = null;
                }
            });

            // Not cancelable, so OK is the only way to close it.
            builder.setCancelable(false);
            alertDialog = builder.create();
        }

        // A broadcast arriving while the dialog is up shows nothing new.
        if(!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}
