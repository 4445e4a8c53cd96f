/*
 * Checks three things about Home: the launcher intent resolves to it; each of its six buttons
 * starts its screen with the expected myVideos extra, or none; and the toolbar title's text color
 * contrasts enough with the bar's background.
 */
package renberia.com.ksi.svd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renberia.com.ksi.svd.AppRun.started;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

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

        // Each row is {button id, screen it opens, myVideos extra}. My Videos and All Videos both
        // open MyVideosList and differ only in the extra.
        Object[][] buttons = {
                {R.id.homeFbFeed, FbFeedList.class, null},
                {R.id.homeFbPages, FbPageList.class, null},
                {R.id.homeFbSearchPages, FbSearchPageList.class, null},
                {R.id.homeYouTupe, YouTupeList.class, null},
                {R.id.homeMyVideos, MyVideosList.class, "AIOVideo"},
                {R.id.homeAllVideos, MyVideosList.class, "allVideos"}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            // started takes the next recorded intent, so each click's intent is read exactly once,
            // in click order.
            Intent opened = started(home);
            assertEquals(((Class<?>) button[1]).getName(), opened.getComponent().getClassName());
            assertEquals(button[2], opened.getStringExtra("myVideos"));
        }
    }

    @Test
    public void toolbarTitleReadsOnItsBar() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Toolbar bar = home.findViewById(R.id.toolbar);
        // The title view is taken to be the toolbar's first child.
        TextView title = (TextView) bar.getChildAt(0);
        assertEquals(home.getString(R.string.app_name), title.getText().toString());
        float text = Color.luminance(title.getCurrentTextColor());
        float background = Color.luminance(((ColorDrawable) bar.getBackground()).getColor());
        // This is the WCAG contrast ratio, lighter luminance plus 0.05 over darker plus 0.05, held
        // to the 4.5 minimum for normal text. For example, white on black gives 1.05 / 0.05 = 21.
        assertTrue("contrast under 4.5", (Math.max(text, background) + 0.05) / (Math.min(text, background) + 0.05) >= 4.5);
    }
}
