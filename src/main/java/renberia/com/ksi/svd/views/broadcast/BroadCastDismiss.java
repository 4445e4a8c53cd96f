/*
 * Receives a broadcast and does nothing with it, since onReceive has an empty body.
 */
package renberia.com.ksi.svd.views.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadCastDismiss extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
