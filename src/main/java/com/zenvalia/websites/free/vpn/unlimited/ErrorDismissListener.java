/*
 * Closes an error dialog and then takes the loading screen down, so a failed step doesn't leave
 * the screen covered.
 */
package com.zenvalia.websites.free.vpn.unlimited;

import android.content.DialogInterface;

public class ErrorDismissListener extends DismissListener {
    public ErrorDismissListener(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        activity.hideLoadingScreen();
    }
}
