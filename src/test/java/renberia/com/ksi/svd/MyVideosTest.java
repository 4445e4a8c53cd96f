/*
 * Checks the downloaded-videos and all-videos screens against real files written under
 * Robolectric's external storage. file() writes 1000 bytes and sets the modified time the rows
 * show. Media is a ContentProvider that, once registered under the authority "media", answers
 * MediaStore queries with the paths held in its static lists. setUp empties those lists because
 * static state outlives each test instance.
 */
package renberia.com.ksi.svd;

import static org.junit.Assert.assertEquals;
import static renberia.com.ksi.svd.AppRun.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import renberia.com.ksi.svd.views.activity.TabDownloadedVideoImage;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();

    /** The device's MediaStore: the files that it lists as videos and as images. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test code share the same
         * lists.
         */
        static List<String> videos = new ArrayList<>();
        static List<String> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The video content URI returns the video paths; any other URI returns the image
            // paths.
            for (String path : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : images) {
                // Each row holds only the path, so the query's projection is expected to have a
                // single column.
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Media.videos.clear();
        Media.images.clear();
    }

    private File file(String path, long modified) throws IOException {
        File file = new File(storage, path);
        // Parent folders are created first, so nested paths such as DCIM/one.mp4 can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        // The modified time is set after writing, since writing would otherwise replace it.
        file.setLastModified(modified);
        return file;
    }

    private View rowTitled(View screen, String title) {
        // rows is read again on every pass, and row scrolls to each position, so rows not yet
        // bound are reached too.
        for (int i = 0; i < rows(screen); i++) {
            if (text(row(screen, i), R.id.tvLabel).equals(title)) {
                return row(screen, i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void myDownloadsListTheFolderAndPlayAndShare() throws IOException {
        String folder = context.getString(R.string.folder_download);
        File holiday = file(folder + "/holiday.mp4", 1710504000000L);
        file(folder + "/party.mp4", 1710504000000L);
        // Only holiday gets duration metadata: 3725000 ms is 3725 s, shown as 01:02:05. party has
        // none, so its duration view is GONE.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse(holiday.getAbsolutePath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        Activity screen = fromHome(R.id.homeMyVideos);
        assertEquals(2, rows(root(screen)));
        View row = rowTitled(root(screen), "holiday.mp4");
        // The created text is the file's modified time, formatted as day/month/year.
        assertEquals("15/03/2024", text(row, R.id.tvcreated));
        assertEquals("01:02:05", text(row, R.id.tvVideioDuration));
        assertEquals(View.GONE, rowTitled(root(screen), "party.mp4").findViewById(R.id.tvVideioDuration).getVisibility());

        rowTitled(root(screen), "holiday.mp4").performClick();
        Intent play = started(screen);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(holiday), play.getData());
        assertEquals("video/*", play.getType());
        rowTitled(root(screen), "holiday.mp4").findViewById(R.id.myVideosShare).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent with the file
        // as its stream.
        Intent share = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(holiday), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anEmptyOrUnlistableDownloadFolderSaysSo() throws IOException {
        fromHome(R.id.homeMyVideos);
        // A download folder that does not exist yet gives the no_download toast.
        assertEquals(context.getString(R.string.no_download), ShadowToast.getTextOfLatestToast());

        // files where the folders should be can't be listed
        file(context.getString(R.string.folder_download), 1700000000000L);
        file("AIOVideoDownladerImage", 1700000000000L);
        ShadowToast.reset();
        TabDownloadedVideoImage mine = (TabDownloadedVideoImage) start(
                new Intent(context, TabDownloadedVideoImage.class).putExtra("myVideos", "AIOVideo"));
        // Waiting for tab 1 makes sure both tabs are built before the toasts are counted.
        tab(mine, 1);
        // There are exactly two toasts, and the latest is no_download.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.no_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allVideosListMediaStoreSkippingMissingFiles() throws IOException {
        // Registering under "media" routes MediaStore queries to Media.
        Robolectric.buildContentProvider(Media.class).create("media");
        Media.videos.add(file("DCIM/one.mp4", 1700000000000L).getAbsolutePath());
        // deleted.mp4 is listed but never written, so only two rows appear. two.mp4, listed last,
        // shows first.
        Media.videos.add(new File(storage, "DCIM/deleted.mp4").getAbsolutePath());
        Media.videos.add(file("Movies/two.mp4", 1700000000000L).getAbsolutePath());
        Activity screen = fromHome(R.id.homeAllVideos);
        assertEquals(2, rows(root(screen)));
        assertEquals("two.mp4", text(row(root(screen), 0), R.id.tvLabel));
    }

    @Test
    public void downloadsTabsListTheFoldersOrMediaStore() throws IOException {
        file(context.getString(R.string.folder_download) + "/clip.mp4", 1700000000000L);
        file("AIOVideoDownladerImage/1.png", 1700000000000L);
        file("AIOVideoDownladerImage/2.jpg", 1700000000000L);
        // With myVideos set to AIOVideo, the tabs list the download folder and the image folder.
        // With "all", they list MediaStore's videos and images.
        TabDownloadedVideoImage mine = (TabDownloadedVideoImage) start(
                new Intent(context, TabDownloadedVideoImage.class).putExtra("myVideos", "AIOVideo"));
        assertEquals("clip.mp4", text(row(tab(mine, 0), 0), R.id.tvLabel));
        assertEquals(2, rows(tab(mine, 1)));

        Robolectric.buildContentProvider(Media.class).create("media");
        Media.videos.add(file("DCIM/a.mp4", 1700000000000L).getAbsolutePath());
        Media.videos.add(file("DCIM/b.mp4", 1700000000000L).getAbsolutePath());
        Media.images.add(file("DCIM/c.jpg", 1700000000000L).getAbsolutePath());
        TabDownloadedVideoImage all = (TabDownloadedVideoImage) start(
                new Intent(context, TabDownloadedVideoImage.class).putExtra("myVideos", "all"));
        assertEquals(2, rows(tab(all, 0)));
        assertEquals(1, rows(tab(all, 1)));
    }
}
