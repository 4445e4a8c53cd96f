/*
 * Shows one YouTube video chosen on an earlier screen. It reads the "videoId" and "title" extras,
 * displays the cleaned title and the video's default thumbnail, and opens YouTube's standalone
 * player when the thumbnail is tapped. As ResponseHandler it turns failed, no-connection and
 * no-internet results into toasts. As OnProgressListener it updates a progress notification
 * through mBuilder and mNotifyManager, which both must be set before onProgress is called. Permiso
 * and the banner ad follow the activity lifecycle.
 */
package renberia.com.ksi.svd.views.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.greysonparrelli.permiso.Permiso;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import developer.mokadim.projectmate.webservice.OnProgressListener;
import developer.mokadim.projectmate.webservice.RequestStatus;
import developer.mokadim.projectmate.webservice.ResponseHandler;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.models.modelYouTupeQuality;
import renberia.com.ksi.svd.views.utlities.Constant;

public class PlayerVideoYouTupe extends AppCompatActivity implements View.OnClickListener, ResponseHandler, OnProgressListener {
    String videoId, videoTitle;
    FButton btnDowanload;

    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    private ArrayList<modelYouTupeQuality> mItems;
    private Dialog progressDialog;
    private RequestHandle rq;
    /**
     * The watch-page URL built from videoId in onCreate.
     */
    private String youtubeLink;
    private String downloadUrl = "";
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_vedio_you_tupe);
        // Lets Permiso route permission requests through this activity; it is repeated in onResume
        // so this stays the current activity after the user returns from another screen.
        Permiso.getInstance().setActivity(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnDowanload = findViewById(R.id.playerDownload);
        btnDowanload.setOnClickListener(this);
        Intent intent = getIntent();
        // "videoId" and "title" are required; a missing title makes the next line throw
        // NullPointerException.
        videoId = intent.getStringExtra("videoId");
        videoTitle = intent.getStringExtra("title");
        // Every character outside a-z, A-Z, 0-9 and the range between the two Arabic letters
        // becomes a space, so "Cats & Dogs!" turns into "Cats   Dogs ".
        videoTitle = videoTitle.replaceAll("[^a-zA-Z0-9ا-ي]", " ");
        getSupportActionBar().setTitle(videoTitle);
        ImageView img = findViewById(R.id.rowMainImage);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The default-size thumbnail on YouTube's image host, built from videoId.
        String thumUrl = "http://i3.ytimg.com/vi/" + videoId + "/default.jpg";
        // Any exception from the image loader is swallowed, which leaves the ImageView empty.
        try {
            ImageLoader.getInstance().displayImage(thumUrl, img, options);
        } catch (Exception ex) {
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts playback 100 ms in, with autoplay and lightbox mode on, using the key
                // from Constant.
                Intent intents = YouTubeStandalonePlayer.createVideoIntent(PlayerVideoYouTupe.this, Constant.ytKey, videoId, 100, true, true);
                startActivity(intents);
            }
        });
        youtubeLink = ("https://www.youtube.com/watch?v=" + videoId);
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }


    private void getDownloadLing() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download, menu);
        return true;
    }

    /**
     * The download item is consumed and returns true; every other item, such as home, goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.mnu_download:
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // Worked example: 40 of 200 bytes gives 20, and 20 % 20 == 0, so the bar updates; 50 of
        // 200 gives 25 and is skipped. Sizes above Integer.MAX_VALUE are truncated by the int
        // casts.
        int progress = (int) ((double) bytesWritten / (double) totalSize * 100);
        if (progress % 20 == 0) {
            mBuilder.setProgress((int) totalSize, (int) bytesWritten, false);
            // The notification id is the total size, so each update to the same transfer replaces
            // one notification.
            mNotifyManager.notify((int) totalSize, mBuilder.build());

        }
        // When the last byte arrives, the text switches to the completion message, and
        // setProgress(0, 0, false) removes the bar.
        if (bytesWritten == totalSize) {
            mBuilder.setContentText(getString(R.string.download_complete)).setProgress(0, 0, false);
            mNotifyManager.notify((int) totalSize, mBuilder.build());
        }
    }

    @Override
    public void onRequestFinished(int requestId, RequestStatus requestStatus, int requestCode, String response) {
        // SUCCEED falls to default and shows nothing.
        switch (requestStatus) {
            case FAILED:
                Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                break;
            case NO_CONNECTION:
                Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                break;
            case NO_INTERNET:
                Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Permiso.getInstance().setActivity(this);
        // The ad view resumes together with the activity.
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playerDownload) {
        }
    }
    @Override
    public void onPause() {
        if (mAdView != null) {
            // Paused before super.onPause() so the ad stops first.
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            // Destroyed before super.onDestroy() to release the ad view.
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
