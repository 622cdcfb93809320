package com.zenvalia.websites.free.vpn.unlimited;

/**
 * Keeps DismissListener's onClick as it is, so its button only closes the dialog.
 */
public class ShareLaterListener extends DismissListener {
    public ShareLaterListener(MainActivity activity) {
        super(activity);
    }
}
