/*
 * Checks how each list screen reports failures. shows starts a screen, types a search where the
 * screen has a search box, waits until every expected toast has appeared, and asserts that the
 * list's more-progress indicator is hidden. Failures come from three sources: pointing the app at
 * a /broken path on the server, removing the active network, or loading page 102, whose later
 * video page can't be read.
 */
package renberia.com.ksi.svd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static renberia.com.ksi.svd.AppRun.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localapi.LocalApiServer;
import renberia.com.ksi.svd.views.activity.YouTupeList;
import renberia.com.ksi.svd.views.activity.fb.FbFeedList;
import renberia.com.ksi.svd.views.activity.fb.FbPageImagesList;
import renberia.com.ksi.svd.views.activity.fb.FbPageList;
import renberia.com.ksi.svd.views.activity.fb.FbPageVideosList;
import renberia.com.ksi.svd.views.activity.fb.FbSearchPageList;
import renberia.com.ksi.svd.views.activity.fb.TabFbPage;
import renberia.com.ksi.svd.views.utlities.Constant;

@RunWith(RobolectricTestRunner.class)
public class FailuresTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalApiServer api;

    @Before
    public void setUp() throws Exception {
        api = startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Builds an intent for a page screen, with page 101's id and title as extras.
     */
    private Intent page(Class<?> screen) {
        return new Intent(context, screen).putExtra("id", "101").putExtra("title", "Cooking Corner");
    }

    /**
     * Starts the screen, searches for "cooking" where it has a search box, waits for the toasts,
     * and checks that the list (the videos tab on a page) hides its more-progress indicator.
     */
    private void shows(Intent intent, int... messages) {
        // The reset keeps toasts from an earlier shows call in the same test from satisfying this
        // screen's check.
        ShadowToast.reset();
        Activity screen = start(intent);
        // TabFbPage's list lives in its videos tab rather than in the activity's own root.
        View root = screen instanceof TabFbPage ? tab((TabFbPage) screen, 0) : root(screen);
        if (screen instanceof FbSearchPageList || screen instanceof YouTupeList) {
            searchView(screen).setQuery("cooking", true);
        }
        // Each message is looked up separately, so their order doesn't matter. With no messages
        // given, the wait ends at once.
        until(() -> {
            for (int message : messages) {
                if (!ShadowToast.showedToast(context.getString(message))) {
                    return false;
                }
            }
            return true;
        });
        SuperRecyclerView list = root.findViewById(R.id.list);
        assertEquals(View.GONE, list.findViewById(R.id.more_progress).getVisibility());
    }

    @Test
    public void aFailingServerGivesItsMessageOnEveryList() {
        System.setProperty("facebook.graph.url", api.url() + "/broken");
        // startApi has already moved the host to api.url(), so this inserts /broken before the
        // first /youtube/: api.url()+"/youtube/..." becomes api.url()+"/broken/youtube/...".
        Constant.youtupe = Constant.youtupe.replaceFirst("/youtube/", "/broken/youtube/");
        shows(new Intent(context, FbFeedList.class), R.string.pologize);
        shows(new Intent(context, FbPageList.class), R.string.pologize);
        shows(new Intent(context, FbSearchPageList.class), R.string.pologize);
        shows(new Intent(context, YouTupeList.class), R.string.pologize);
        shows(page(FbPageImagesList.class), R.string.pologize);
        // the page's videos report a failed first page as a network problem
        shows(page(FbPageVideosList.class), R.string.ntproblem);
        // The tab screen must show both toasts before its videos tab's list is checked.
        shows(page(TabFbPage.class), R.string.ntproblem, R.string.pologize);
    }

    @Test
    public void noNetworkGivesTheNetworkProblemOnEveryList() {
        // The network stays off for every screen in this test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shows(new Intent(context, YouTupeList.class), R.string.ntproblem);
        // the Graph stand-in still answers the first page from this machine; the next page is
        // asked for over the network
        shows(new Intent(context, FbFeedList.class), R.string.ntproblem);
        shows(new Intent(context, FbPageList.class), R.string.ntproblem);
        shows(new Intent(context, FbSearchPageList.class), R.string.ntproblem);
        shows(page(FbPageImagesList.class), R.string.ntproblem);
        shows(page(FbPageVideosList.class), R.string.ntproblem);
        shows(page(TabFbPage.class), R.string.ntproblem);
    }

    @Test
    public void aLaterPageThatCantBeReadGivesItsMessage() {
        // the second page of page 102's videos holds a video without a picture
        shows(new Intent(context, TabFbPage.class).putExtra("id", "102").putExtra("title", "City Football Club"), R.string.ntproblem);
        // After a further second of looper time, exactly one toast means the bad page was reported
        // once and not again.
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
