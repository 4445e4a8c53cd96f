/*
 * Plays one video whose address and title arrive as intent extras, and downloads it on request
 * with a progress notification. onCreate cleans the title and gives the address to the fullscreen
 * player without autoplay. A tap on the download button asks for storage write permission through
 * Permiso; once it is granted, Connection starts the download with the title passed along, and a
 * notification builder is prepared. The download reports back through onProgress, which posts and
 * updates that notification, and through onRequestFinished, which shows an error toast. The
 * builder and notification manager fields are shared between the permission callback and
 * onProgress.
 */
package renberia.com.ksi.svd.views.activity.fb;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.greysonparrelli.permiso.Permiso;

import developer.mokadim.projectmate.webservice.Connection;
import developer.mokadim.projectmate.webservice.OnProgressListener;
import developer.mokadim.projectmate.webservice.RequestStatus;
import developer.mokadim.projectmate.webservice.ResponseHandler;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.util.Random;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.activity.TabDownloadedVideoImage;
import renberia.com.ksi.svd.views.broadcast.BroadCastDismiss;

public class PlayerVideoFb extends AppCompatActivity implements OnProgressListener, ResponseHandler, View.OnClickListener {

    private FullscreenVideoLayout videoLayout;
    private String videoLink;
    /**
     * Cleaned in onCreate and passed to the download; it is replaced by a random number when
     * empty.
     */
    String title;
    NotificationManager mNotifyManager;
    /**
     * Created only after permission is granted; onProgress reuses it for every update.
     */
    NotificationCompat.Builder mBuilder;
    FButton btnDowanload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_video_fb);
        // Permiso needs the current activity before any request can be made from this screen.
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
        this.videoLayout = findViewById(R.id.videoview);
        this.btnDowanload = findViewById(R.id.playerDownload);
        this.btnDowanload.setOnClickListener(this);
        this.videoLayout.setActivity(this);
        this.videoLayout.setShouldAutoplay(false);

        Intent intent = getIntent();
        // AdapterFb sets both extras when a row whose link does not contain "youtube" is tapped.
        videoLink = intent.getStringExtra("videoLink");
        title = intent.getStringExtra("title");
        // A video with no title comes without one, and is then named like an empty title.
        if (title == null) {
            title = "";
        }
        // keep only Latin letters, digits and Arabic letters
        title = title.replaceAll("[^a-zA-Z0-9ا-ي]", " ");
        getSupportActionBar().setTitle(title);
        // Only an empty title gets a number, 65 to 99999, since nextInt(99935) gives 0 to 99934.
        // The action bar already shows the empty title at this point. A title made only of
        // replaced characters is spaces, not empty, so it is kept as it is.
        if (title.isEmpty()) {
            Random random = new Random();
            int randomNumber = random.nextInt(99935) + 65;
            title = randomNumber + "";
        }

        // A failure to set the source shows the apology message; the screen stays open without a
        // playable video.
        Uri videoUri = Uri.parse(videoLink);
        try {
            this.videoLayout.setVideoURI(videoUri);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            // Opens the downloaded-videos screen with the same extra that the download
            // notification uses.
            case R.id.mnu_download:
                Intent intentMyVideos = new Intent(PlayerVideoFb.this, TabDownloadedVideoImage.class);
                intentMyVideos.putExtra("myVideos", "AIOVideo");
                startActivity(intentMyVideos);
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the player re-fit its views to the new size or orientation.
        this.videoLayout.resize();
    }

    @Override
    public void onProgress(long progress, long totalSize) {
        // Whole percent, truncated: 600 of 1000 bytes gives 60, which passes the 20-step test
        // below, while 650 gives 65 and skips it. The notification id is the total size cast to
        // int, so all updates of one download replace the same notification.
        int p = (int) (((double) progress / (double) totalSize) * 100.0);
        // update the notification on every 20 percent step
        if (p % 20 == 0) {
            mBuilder.setProgress((int) totalSize, (int) progress, false);
            mNotifyManager.notify((int) totalSize, mBuilder.build());
        }
        // At the last byte p is 100, so the step update above also runs first. This one then
        // changes the text and removes the bar by setting max and progress to zero.
        if (progress == totalSize) {
            mBuilder.setContentText(getString(R.string.download_complete)).setProgress(0, 0, false);
            mNotifyManager.notify((int) totalSize, mBuilder.build());
        }
    }

    @Override
    public void onRequestFinished(int requestId, RequestStatus requestStatus, int requestCode, String response) {
        // FAILED shows the apology, both connection states show the network message, and every
        // other status shows nothing.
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
        // Points Permiso back at this screen after another activity has been in front, so later
        // requests and results go through it.
        Permiso.getInstance().setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to Permiso, which then calls the IOnPermissionResult given in
        // onClick.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playerDownload) {
            Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                @Override
                public void onPermissionResult(Permiso.ResultSet resultSet) {
                    // The download is started first, and the notification manager and builder that
                    // onProgress fills are set up just after, in this same callback.
                    if (resultSet.isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        title = title.replaceAll("\\/", "_");
                        Connection.getInstance().downloadFile(1, PlayerVideoFb.this, videoLink, PlayerVideoFb.this, PlayerVideoFb.this, false, null, title);
                        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), TabDownloadedVideoImage.class);
                        intent.putExtra("myVideos", "AIOVideo");
                        // Tapping the notification opens the downloaded-videos list.
                        // FLAG_UPDATE_CURRENT makes the extras of the newest intent replace those
                        // of an earlier one with request code 0.
                        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Intent intentDiss = new Intent(getApplicationContext(), BroadCastDismiss.class);
                        // Sent to BroadCastDismiss when the user clears the notification, through
                        // setDeleteIntent below.
                        PendingIntent pendingIntentDiss = PendingIntent.getBroadcast(getApplicationContext(), 0, intentDiss, 0);

                        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // The content text stays on the in-progress message until onProgress sees
                        // the last byte.
                        mBuilder = new NotificationCompat.Builder(getApplicationContext());
                        mBuilder.setContentTitle(title)
                                .setContentText(getString(R.string.dowanload_in_progress))
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.appicon);
                        mBuilder.setDeleteIntent(pendingIntentDiss);
                        mBuilder.setContentIntent(contentIntent);

                    } else if (resultSet.isPermissionPermanentlyDenied(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Both the permanent and the ordinary denial only log, so no download
                        // starts.
                        Log.e("noo", "agree");
                    } else {

                        Log.e("noo", "agree");
                    }
                }

                @Override
                public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {

                    // Shows the reason in a dialog; the callback lets Permiso continue the request
                    // once the dialog is closed.
                    Permiso.getInstance().showRationaleInDialog("Permission for write storage", "Needed for download purposes.", null, callback);

                }
            }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }


}
