/*
 * Base listener for dialog buttons that only closes the dialog. Subclasses reach the activity
 * through the protected field to add steps after the close.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
    protected final MainActivity activity;

    public DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
