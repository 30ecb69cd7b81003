/*
 * Wraps the platform progress dialog behind show and dismiss calls, which the conversion task uses
 * to mark the work in progress.
 */
package com.obdevia.jpgtopng.utils;

import android.app.Activity;

/**
 * A plain, non-cancelable progress dialog shown while a conversion runs.
 */
public class ProgressDialog {
    private final android.app.ProgressDialog dialog;

    public ProgressDialog(Activity activity) {
        dialog = new android.app.ProgressDialog(activity);
        dialog.setCancelable(false);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        // The isShowing check lets dismissDialog be called twice, or before any show, without
        // effect.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
