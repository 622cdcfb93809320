package com.zenvalia.websites.free.vpn.unlimited;

import android.content.DialogInterface;

/**
 * Sends the tap to MainActivity.openAppStore. It doesn't check which button was pressed and
 * doesn't touch the dialog itself.
 */
public class RateNowListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public RateNowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openAppStore();
    }
}
