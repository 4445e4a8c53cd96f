/*
 * Opens one of five list screens from the six home buttons, sending each tap through onClick by
 * the button's view id. Both video buttons start MyVideosList and differ only in the value of the
 * myVideos extra.
 */
package renberia.com.ksi.svd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.activity.fb.FbFeedList;
import renberia.com.ksi.svd.views.activity.fb.FbPageList;
import renberia.com.ksi.svd.views.activity.fb.FbSearchPageList;

/**
 * The launcher screen: one button for each list of the app.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // All six buttons share this activity as their listener, so onClick must tell them apart
        // by id; an id left out of this array gets no listener and does nothing when tapped.
        int[] buttons = {R.id.homeFbFeed, R.id.homeFbPages, R.id.homeFbSearchPages, R.id.homeYouTupe,
                R.id.homeMyVideos, R.id.homeAllVideos};
        for (int button : buttons) {
            // Each id must exist in activity_home, since the view found here is used with no null
            // check.
            findViewById(button).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // An id that matches no case falls through the switch and starts nothing.
        switch (v.getId()) {
            case R.id.homeFbFeed:
                startActivity(new Intent(this, FbFeedList.class));
                break;
            case R.id.homeFbPages:
                startActivity(new Intent(this, FbPageList.class));
                break;
            case R.id.homeFbSearchPages:
                startActivity(new Intent(this, FbSearchPageList.class));
                break;
            case R.id.homeYouTupe:
                startActivity(new Intent(this, YouTupeList.class));
                break;
            case R.id.homeMyVideos:
                // "AIOVideo" lists the app's download folder
                startActivity(new Intent(this, MyVideosList.class).putExtra("myVideos", "AIOVideo"));
                break;
            case R.id.homeAllVideos:
                // any other value lists every video that MediaStore knows
                startActivity(new Intent(this, MyVideosList.class).putExtra("myVideos", "allVideos"));
                break;
        }
    }
}
