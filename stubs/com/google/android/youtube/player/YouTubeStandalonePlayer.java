/*
 * Stand-in for the YouTube Android Player API's standalone player. The player is the YouTube app,
 * a host program that isn't rebuilt here: this only makes the Intent that starts it, a view of the
 * video that carries the player's settings as extras.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
                .putExtra("developerKey", developerKey)
                .putExtra("videoId", videoId)
                .putExtra("timeMillis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightboxMode", lightboxMode);
    }
}
