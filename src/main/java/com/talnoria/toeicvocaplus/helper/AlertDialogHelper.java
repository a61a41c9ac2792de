/*
 * Builds simple AlertDialogs for an Activity with a title, a message and an OK button. Some
 * overloads show the dialog at once, while others create it and return it for the caller to show.
 * Each dialog is set non-cancelable, so the back key and touches outside do not close it, and it
 * closes through its buttons. Other overloads add an optional cancel button, and the last one adds
 * custom button texts and an OnCancelListener. Every method catches any exception and prints its
 * stack trace, so failures never reach the caller.
 */
package com.talnoria.toeicvocaplus.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talnoria.toeicvocaplus.R;

public class AlertDialogHelper {
    /**
     * A null click listener still lets the OK button close the dialog, since AlertDialog buttons
     * dismiss it after their listener runs.
     */
    public static void simpleAlertShow(Activity act, String title, String msg) {
        try {
            new AlertDialog.Builder(act)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void simpleAlertShow(Activity act, String title, String msg,  DialogInterface.OnClickListener listener) {
        try {
            new AlertDialog.Builder(act)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the dialog unshown; callers must call show() themselves and handle null, which is
     * returned when building fails.
     */
    public static AlertDialog getSimpleAlertDialog(Activity act, String title, String msg,  DialogInterface.OnClickListener listener) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(act)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener);
            AlertDialog alert = mBuilder.create();
            return alert;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * When isShowCancelButton is true, a button with the dialog_cancel text is added with no
     * listener, so pressing it only closes the dialog.
     */
    public static void simpleAlertShow(Activity act, String title, String msg,  DialogInterface.OnClickListener listener, boolean isShowCancelButton) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(act)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener);
            if (isShowCancelButton) mBuilder.setNegativeButton(R.string.dialog_cancel, null);
            mBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AlertDialog getSimpleAlertDialog(Activity act, String title, String msg,  DialogInterface.OnClickListener listener, boolean isShowCancelButton) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(act)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener);
            if (isShowCancelButton) mBuilder.setNegativeButton(R.string.dialog_cancel, null);
            AlertDialog alert = mBuilder.create();
            return alert;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cancel button is shown only when listenerCancle is non-null; passing null gives an
     * OK-only dialog.
     */
    public static void simpleAlertShow(Activity act, String title, String msg,  DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listenerCancle) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(act)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener);
            if (listenerCancle != null) mBuilder.setNegativeButton(R.string.dialog_cancel, listenerCancle);
            mBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button texts come from confirmtext and canceltext instead of resources; canceltext is used
     * only if listenerCancle is non-null.
     */
    public static void simpleAlertShow(Activity act, String title, String msg,  String confirmtext, String canceltext,DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listenerCancle, DialogInterface.OnCancelListener listenerOnCancelListener) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(act)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(confirmtext, listener);
            if (listenerCancle != null) mBuilder.setNegativeButton(canceltext, listenerCancle);
            // Because setCancelable(false) blocks back-key and outside-touch cancelling, this
            // listener runs only if cancel() is called on the dialog in code.
            if (listenerOnCancelListener != null) mBuilder.setOnCancelListener(listenerOnCancelListener);
            mBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
