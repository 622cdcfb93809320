package com.zenvalia.websites.free.vpn.unlimited;

/**
 * Keeps DismissListener's onClick unchanged, so its button only closes the dialog.
 */
public class RateLaterListener extends DismissListener {
    public RateLaterListener(MainActivity activity) {
        super(activity);
    }
}
