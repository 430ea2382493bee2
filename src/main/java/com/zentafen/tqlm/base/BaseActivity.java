/*
 * Base activity that adds one reusable "loading" progress dialog, shown and dismissed through two
 * methods.
 */
package com.zentafen.tqlm.base;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
    private ProgressDialog waitDialog;

    public void showWaitDialog() {
        // Created once per activity on first use and reused afterwards.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage("加载中...");
        }
        waitDialog.show();
    }

    public void dismissWaitDialog() {
        // Calling this when the dialog was never shown, or is already hidden, does nothing.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }
}
