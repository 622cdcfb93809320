/*
 * Forwards a tap on whatever view it is attached to into MainActivity.toggleVpn, always passing
 * true.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.view.View;

public class ConnectClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public ConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleVpn(true);
    }
}
