package com.zenvalia.websites.free.vpn.unlimited;

import android.content.DialogInterface;

/**
 * Hands the dialog tap to MainActivity.shareApp. It ignores which button was pressed and leaves
 * the dialog itself alone.
 */
public class ShareNowListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public ShareNowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.shareApp();
    }
}
