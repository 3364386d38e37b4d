/*
 * Static helpers for the shared ProgressDialog. showDialog sets up an indeterminate spinner that
 * cannot be cancelled by back or an outside touch, sets the message and shows it; dismissDialog
 * hides it.
 */
package com.brarara.eraser;

import android.app.ProgressDialog;

public class ProgressDialogs {
    
    public static void dismissDialog(ProgressDialog progressDialog) {
        progressDialog.dismiss();

    }

    public static void showDialog(ProgressDialog progressDialog, String message) {
          progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          progressDialog.setIndeterminate(true);
          progressDialog.setMessage(message);
          progressDialog.setCancelable(false);
          progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

}
