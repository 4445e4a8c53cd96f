package renberia.com.ksi.svd;

import static org.junit.Assert.assertEquals;
import static renberia.com.ksi.svd.AppRun.started;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renberia.com.ksi.svd.views.activity.Home;
import renberia.com.ksi.svd.views.activity.MyVideosList;
import renberia.com.ksi.svd.views.activity.YouTupeList;
import renberia.com.ksi.svd.views.activity.fb.FbFeedList;
import renberia.com.ksi.svd.views.activity.fb.FbPageList;
import renberia.com.ksi.svd.views.activity.fb.FbSearchPageList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensEveryList() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("renberia.com.ksi.svd");
        assertEquals(Home.class.getName(), launch.getComponent().getClassName());
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();

        Object[][] buttons = {
                {R.id.homeFbFeed, FbFeedList.class, null},
                {R.id.homeFbPages, FbPageList.class, null},
                {R.id.homeFbSearchPages, FbSearchPageList.class, null},
                {R.id.homeYouTupe, YouTupeList.class, null},
                {R.id.homeMyVideos, MyVideosList.class, "AIOVideo"},
                {R.id.homeAllVideos, MyVideosList.class, "allVideos"}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            Intent opened = started(home);
            assertEquals(((Class<?>) button[1]).getName(), opened.getComponent().getClassName());
            assertEquals(button[2], opened.getStringExtra("myVideos"));
        }
    }
}
