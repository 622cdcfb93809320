package com.zenvalia.websites.free.vpn.unlimited;

import android.view.View;

/**
 * Forwards a tap on the view it is attached to into MainActivity.showShareDialog, whichever view
 * that is.
 */
public class ShareClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showShareDialog();
    }
}
