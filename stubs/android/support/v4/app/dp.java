// Stand-in for the support library's notification builder: hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class dp {
    private final Notification.Builder builder;

    public dp(Context context) {
        builder = new Notification.Builder(context);
    }

    public dp a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public dp a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public dp b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public dp a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public Notification c() {
        return builder.build();
    }
}
