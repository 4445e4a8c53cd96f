/*
 * Drives the Facebook screens against a LocalApiServer started before each test. Each test opens a
 * screen from Home or with an explicit intent, waits with until for the list to reach an expected
 * row count, then checks row texts and the intents that clicks start. AppRun.row scrolls to a
 * position before reading it, so rows off screen get bound. playable registers a duration with
 * ShadowMediaPlayer so PlayerVideoFb can open a link before it starts.
 */
package renberia.com.ksi.svd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renberia.com.ksi.svd.AppRun.*;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import localapi.LocalApiServer;
import renberia.com.ksi.svd.views.activity.TabDownloadedVideoImage;
import renberia.com.ksi.svd.views.activity.fb.FbPageImagesList;
import renberia.com.ksi.svd.views.activity.fb.FbPageVideosList;
import renberia.com.ksi.svd.views.activity.fb.FbSearchPageList;
import renberia.com.ksi.svd.views.activity.fb.PlayerVideoFb;
import renberia.com.ksi.svd.views.activity.fb.TabFbPage;
import renberia.com.ksi.svd.views.adapter.AdapterFb;
import renberia.com.ksi.svd.views.adapter.AdapterFbLikePages;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private LocalApiServer api;

    @Before
    public void setUp() throws Exception {
        api = startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in key/value pairs. For example, intent(X, "id", "101", "title", "Cooking
        // Corner") puts two string extras.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void feedListsVideoPostsPageByPageAndPlaysThem() {
        Activity feed = fromHome(R.id.homeFbFeed);
        // five posts in three pages; the one without a source is dropped
        until(() -> rows(root(feed)) == 4);
        // The first row carries both the post's label and its created date.
        View first = row(root(feed), 0);
        assertEquals("Our trip to the lake", text(first, R.id.tvLabel));
        assertEquals("2024-05-03", text(first, R.id.tvcreated));
        assertEquals("Baking bread at home", text(row(root(feed), 1), R.id.tvLabel));

        // A post with its own video source opens PlayerVideoFb, with the source as videoLink and
        // the label as title.
        row(root(feed), 1).performClick();
        Intent player = started(feed);
        assertEquals(PlayerVideoFb.class.getName(), player.getComponent().getClassName());
        assertEquals(api.url() + "/files/feed-bread.mp4", player.getStringExtra("videoLink"));
        assertEquals("Baking bread at home", player.getStringExtra("title"));

        // Row 2 leads to a vnd.youtube data URI instead of the player.
        row(root(feed), 2).performClick();
        Intent youtube = started(feed);
        assertEquals("vnd.youtube:Qz8xYk2Lm4A", youtube.getDataString());

        // One more looper pass after the clicks must not load another page: the count stays at 4.
        until(() -> true);
        assertEquals(4, rows(root(feed)));
        ((AdapterFb) list(root(feed)).getAdapter()).add("Holiday clip");
        assertEquals("Holiday clip", text(row(root(feed), 4), R.id.tvLabel));
    }

    @Test
    public void likedPagesOpenThePageWithItsVideos() {
        Activity pages = fromHome(R.id.homeFbPages);
        until(() -> rows(root(pages)) == 5);
        assertEquals("Cooking Corner", text(row(root(pages), 0), R.id.tvLabel));
        assertEquals("2023-11-05", text(row(root(pages), 0), R.id.tvcreated));

        row(root(pages), 0).performClick();
        // start turns the intent recorded by the row click into a running TabFbPage that carries
        // the page's id and title.
        TabFbPage page = (TabFbPage) start(started(pages));
        assertEquals("101", page.getIntent().getStringExtra("id"));
        assertEquals("Cooking Corner", page.getSupportActionBar().getTitle());
        // Tab 0 holds the page's videos; tab 1 holds its photos.
        View videos = tab(page, 0);
        // the second page's video without a source is listed too
        assertVideoRows(videos);
        row(videos, 2).performClick();
        Intent player = started(page);
        assertEquals(PlayerVideoFb.class.getName(), player.getComponent().getClassName());
        assertEquals(api.url() + "/files/video-5003.mp4", player.getStringExtra("videoLink"));
        assertEquals("Sunday roast", player.getStringExtra("title"));
        // a video without a source has nothing to play; one without a title plays untitled
        row(videos, 3).performClick();
        // Nothing is started for a video without a source; the pologize toast is shown instead.
        assertEquals(null, started(page));
        assertEquals(page.getString(R.string.pologize), ShadowToast.getTextOfLatestToast());
        row(videos, 4).performClick();
        Intent untitled = started(page);
        // The link is registered before the player starts, so its media player can open it.
        playable(untitled.getStringExtra("videoLink"));
        assertEquals("", ((PlayerVideoFb) start(untitled)).getSupportActionBar().getTitle());
    }

    /** The videos of page 101: whole and decimal second lengths show as hh:mm:ss. */
    private void assertVideoRows(View screen) {
        until(() -> rows(screen) == 4);
        // Binding row 3, the last row loaded so far, is what brings in the next page.
        row(screen, 3);
        // the last page comes once the list is scrolled to its end
        until(() -> rows(screen) == 5);
        assertEquals("Pasta in ten minutes", text(row(screen, 0), R.id.tvLabel));
        // Rows 0 and 1 both read 00:02:05 (125 s is 2 min 5 s), whether their length was whole or
        // decimal seconds. Row 2 reads 01:02:05, which is 3725 s.
        assertEquals("00:02:05", text(row(screen, 0), R.id.tvVideioDuration));
        assertEquals("A soup for cold evenings", text(row(screen, 1), R.id.tvLabel));
        assertEquals("00:02:05", text(row(screen, 1), R.id.tvVideioDuration));
        assertEquals("01:02:05", text(row(screen, 2), R.id.tvVideioDuration));
        assertEquals("2024-01-20", text(row(screen, 2), R.id.tvcreated));
    }

    @Test
    public void pageSearchSuggestsAndListsMatchingPages() {
        FbSearchPageList search = (FbSearchPageList) fromHome(R.id.homeFbSearchPages);
        SearchView box = searchView(search);
        // Submitting false only asks for suggestions. Their count equals PAGE, the page size the
        // server was started with, and column 1 holds the page title.
        box.setQuery("co", false);
        until(() -> box.getSuggestionsAdapter() != null);
        Cursor suggestions = box.getSuggestionsAdapter().getCursor();
        assertEquals(PAGE, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Cooking Corner", suggestions.getString(1));

        // Submitting true fills the list with matching pages.
        box.setQuery("cooking", true);
        until(() -> rows(root(search)) == 3);
        AdapterFbLikePages found = (AdapterFbLikePages) list(root(search)).getAdapter();
        assertEquals("Home Cooking Daily", found.data.get(1).getTitle());
        // a page with a cover shows the cover, one without shows its picture
        assertEquals(api.url() + "/files/cover-101.jpg", found.data.get(0).getThumbnail());
        assertEquals(api.url() + "/files/page-105.png", found.data.get(2).getThumbnail());

        // A new search refills the same adapter, so found still points at the current rows.
        box.setQuery("football", true);
        until(() -> rows(root(search)) == 1);
        assertEquals("City Football Club", found.data.get(0).getTitle());

        // the answers for two quick keystrokes each keep their own rows
        box.setQuery("mo", false);
        // The second keystroke follows before the first answer arrives. settle lets both answers
        // in, and the suggestions end up holding the single match for "mounta".
        box.setQuery("mounta", false);
        settle();
        assertEquals(1, box.getSuggestionsAdapter().getCount());
        // Picking the suggestion runs a search for it, which leaves exactly one row.
        search.onSuggestionClick(0);
        until(() -> "Mountain Trails".equals(found.data.get(0).getTitle()));
        assertEquals(1, rows(root(search)));
    }

    @Test
    public void pageVideosListShowsWholeSecondDurations() {
        // The stand-alone videos screen must page and format exactly as the page's videos tab
        // does.
        Activity videos = start(intent(FbPageVideosList.class, "id", "101", "title", "Cooking Corner"));
        assertVideoRows(root(videos));
    }

    @Test
    public void pagePhotosListAndDownloadIntoTheImageTab() {
        TabFbPage page = (TabFbPage) start(intent(TabFbPage.class, "id", "101", "title", "Cooking Corner"));
        View photos = tab(page, 1);
        // The photos tab inside TabFbPage and the stand-alone FbPageImagesList each show the same
        // three rows.
        until(() -> rows(photos) == 3);
        Activity images = start(intent(FbPageImagesList.class, "id", "101", "title", "Cooking Corner"));
        until(() -> rows(root(images)) == 3);

        row(root(images), 1).findViewById(R.id.tbldownload).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "AIOVideoDownladerImage");
        // Waits for exactly one non-empty file in the image folder; the file keeps a .png ending.
        until(() -> folder.list() != null && folder.list().length == 1 && folder.listFiles()[0].length() > 0);
        assertTrue(folder.list()[0].endsWith(".png"));

        // With myVideos set to AIOVideo, tab 1 lists that image folder, so the saved photo shows
        // as one row.
        TabDownloadedVideoImage downloads = (TabDownloadedVideoImage) start(intent(TabDownloadedVideoImage.class, "myVideos", "AIOVideo"));
        until(() -> rows(tab(downloads, 1)) == 1);
    }

    /** Lets the player's media player open link. */
    private void playable(String link) {
        // MediaInfo takes the duration, 60000 ms, and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(link)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void playerDownloadsWithANotificationAndOpensTheDownloads() {
        String link = api.url() + "/files/feed-lake.mp4";
        playable(link);
        // The permission is granted before the click, since the download writes to external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerVideoFb player = (PlayerVideoFb) start(intent(PlayerVideoFb.class, "videoLink", link, "title", "Trip: lake/1"));
        // Each ':' and '/' in the title becomes a space, so "Trip: lake/1" turns into "Trip  lake
        // 1" with two spaces. The saved file uses that cleaned title plus .mp4.
        assertEquals("Trip  lake 1", player.getSupportActionBar().getTitle());

        player.findViewById(R.id.playerDownload).performClick();
        File video = new File(Environment.getExternalStorageDirectory(), player.getString(R.string.folder_download) + "/Trip  lake 1.mp4");
        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the file holds all 40000 bytes and the notification with id 40000 shows the
        // download_complete text.
        until(() -> video.length() == 40000 && shadowOf(notifications).getNotification(40000) != null
                && player.getString(R.string.download_complete).equals(
                shadowOf(shadowOf(notifications).getNotification(40000)).getContentText()));

        // The finished file is then the first row of MyVideosList.
        Activity myVideos = start(intent(renberia.com.ksi.svd.views.activity.MyVideosList.class, "myVideos", "AIOVideo"));
        assertEquals("Trip  lake 1.mp4", text(row(root(myVideos), 0), R.id.tvLabel));

        Notification done = shadowOf(notifications).getNotification(40000);
        Intent fromNotification = shadowOf(done.contentIntent).getSavedIntent();
        player.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_download));
        // The notification's tap intent and the download menu item must both open
        // TabDownloadedVideoImage with myVideos=AIOVideo.
        for (Intent downloads : new Intent[]{fromNotification, started(player)}) {
            assertEquals(TabDownloadedVideoImage.class.getName(), downloads.getComponent().getClassName());
            assertEquals("AIOVideo", downloads.getStringExtra("myVideos"));
        }
    }
}
