/*
 * Lists videos in a RecyclerView and picks the source from the "myVideos" intent extra. "AIOVideo"
 * lists every file in the app's download folder on external storage, and any other value queries
 * MediaStore for all external videos. Each file becomes a modelMyVideos with its name, path,
 * day/month/year modified date and, when metadata can be read, an hh:mm:ss duration. The list is
 * then reversed and handed to AdapterMyVideos. All loading runs synchronously in onCreate while a
 * progress dialog shows, and the banner ad follows the activity lifecycle.
 */
package renberia.com.ksi.svd.views.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import developer.mokadim.projectmate.dialog.IndicatorStyle;
import developer.mokadim.projectmate.dialog.ProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.adapter.AdapterMyVideos;
import renberia.com.ksi.svd.views.models.modelMyVideos;

public class MyVideosList extends AppCompatActivity {

    private SuperRecyclerView mRecycler;
    /**
     * Filled only in onCreate and reversed before the adapter receives it.
     */
    ArrayList<modelMyVideos> mItems;
    private AdapterMyVideos mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Dialog progressDialog;
    /**
     * Set only in the "AIOVideo" branch; the MediaStore loop uses its own local File.
     */
    private File file;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_videos);
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // show() returns the Dialog that is kept here, so it can be dismissed once loading
        // finishes.
        progressDialog = new ProgressDialog(this, IndicatorStyle.BallBeat).show();
        progressDialog.show();
        mRecycler = findViewById(R.id.list);
        // Hides the list's own spinner, because the progress dialog covers loading.
        mRecycler.hideProgress();

        mItems = new ArrayList<>();
        // The launching intent must carry a "myVideos" extra; with no extras at all, getExtras()
        // is null and this throws.
        if (getIntent().getExtras().get("myVideos").equals("AIOVideo")) {
            getSupportActionBar().setTitle(getString(R.string.btn_my_videos));
            String root_sd = Environment.getExternalStorageDirectory().toString();
            file = new File(root_sd + "/" + getString(R.string.folder_download));
            // listFiles() returns null when the folder is missing or unreadable, so a missing
            // folder and an empty one both end in the no-download toast.
            File[] list = file.listFiles();
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    modelMyVideos video = new modelMyVideos();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    video.setLAstModfy(dateFormat.format(list[i].lastModified()));
                    video.setPath(list[i].getAbsolutePath());
                    video.setTitle(list[i].getName());
                    // Any failure reading the duration is swallowed, and the row is still added
                    // without a duration. For example, null metadata makes parseInt throw.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(getApplicationContext(), Uri.parse(list[i].getAbsolutePath()));
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        int VideoDuration = Integer.parseInt(time);
                        // Worked example: 3725000 ms gives hours 1, minutes 62 % 60 = 2 and
                        // seconds 3725 % 60 = 5, so "01:02:05". Hours are not wrapped, so 100 or
                        // more hours print with three digits.
                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(VideoDuration),
                                TimeUnit.MILLISECONDS.toMinutes(VideoDuration) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(VideoDuration) % TimeUnit.MINUTES.toSeconds(1));
                        video.setVideoDuration(hms);
                    } catch (Exception ex) {
                    } finally {
                        // The retriever holds native resources, so it is released for every file.
                        try {
                            retriever.release();
                        } catch (Exception ex) {
                        }
                    }
                    mItems.add(video);
                }
                // This flips whatever order listFiles returned. That order is unspecified, so this
                // is not a sort by date.
                Collections.reverse(mItems);
                mLayoutManager = new LinearLayoutManager(this);
                mRecycler.setLayoutManager(mLayoutManager);
                mAdapter = new AdapterMyVideos(mItems, MyVideosList.this);
                mRecycler.setAdapter(mAdapter);
            } else
                Toast.makeText(getApplicationContext(), getString(R.string.no_download), Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        } else {
            getSupportActionBar().setTitle(getString(R.string.btn_my_allvideos));
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.VideoColumns.DATA};
            // Projects only the DATA path column with no selection, so every external video row
            // comes back. The cursor is null when the query fails, and that case ends in the
            // no-videos toast.
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Index 0 is DATA, the only projected column.
                    File file = new File(cursor.getString(0));
                    long length = file.length();
                    // File.length() is 0 for a missing or empty file, so MediaStore rows whose
                    // file is gone are skipped.
                    if (length != 0) {
                        modelMyVideos video = new modelMyVideos();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        video.setLAstModfy(dateFormat.format(file.lastModified()));
                        video.setPath(file.getAbsolutePath());
                        video.setTitle(file.getName());
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(getApplicationContext(), Uri.parse(file.getAbsolutePath()));
                            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            int VideoDuration = Integer.parseInt(time);
                            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(VideoDuration),
                                    TimeUnit.MILLISECONDS.toMinutes(VideoDuration) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(VideoDuration) % TimeUnit.MINUTES.toSeconds(1));
                            video.setVideoDuration(hms);
                        } catch (Exception ex) {
                        } finally {
                            try {
                                retriever.release();
                            } catch (Exception ex) {
                            }
                        }
                        mItems.add(video);
                    }
                }
                // Closed after the loop has read every row; the list is then reversed and shown
                // the same way as in the download-folder branch.
                cursor.close();
                Collections.reverse(mItems);
                mLayoutManager = new LinearLayoutManager(this);
                mRecycler.setLayoutManager(mLayoutManager);
                mAdapter = new AdapterMyVideos(mItems, MyVideosList.this);
                mRecycler.setAdapter(mAdapter);

            } else
                Toast.makeText(getApplicationContext(), getString(R.string.no_videos), Toast.LENGTH_LONG).show();
        }
        // Reached by both branches, so the dialog closes even when nothing was found.
        progressDialog.dismiss();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad view is paused, resumed and destroyed along with the activity.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            // Paused before super.onPause() so the ad stops before the activity leaves the
            // foreground.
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
