/*
 * Robolectric tests drive the YouTube search screen and the video player screen against a
 * LocalApiServer that is started before each test and stopped after it. The first test types into
 * the screen's SearchView, waits for suggestions and result rows, and follows a row click to the
 * Intent that opens the player. The second test starts the player directly with extras. It then
 * checks the cleaned title, the Intent that hands the video to the YouTube app, and the toast
 * shown for each failed request status.
 */
package renberia.com.ksi.svd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renberia.com.ksi.svd.AppRun.*;

import android.content.Intent;
import android.support.v7.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import developer.mokadim.projectmate.webservice.RequestStatus;
import localapi.LocalApiServer;
import renberia.com.ksi.svd.views.activity.PlayerVideoYouTupe;
import renberia.com.ksi.svd.views.activity.YouTupeList;
import renberia.com.ksi.svd.views.adapter.AdapterYouTupe;
import renberia.com.ksi.svd.views.utlities.Constant;

@RunWith(RobolectricTestRunner.class)
public class YouTubeTest {
    private LocalApiServer api;

    @Before
    public void setUp() throws Exception {
        api = startApi();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server is shut down either way.
        api.stop();
    }

    @Test
    public void searchListsSuggestsPagesAndOpensThePlayer() {
        YouTupeList screen = (YouTupeList) fromHome(R.id.homeYouTupe);
        SearchView box = searchView(screen);
        box.setQuery("co", false);
        // A partial query that is not submitted only asks for suggestions; the wait ends once a
        // whole page of PAGE entries has arrived.
        until(() -> box.getSuggestionsAdapter() != null && box.getSuggestionsAdapter().getCount() == PAGE);

        // Passing true submits the query, which runs the full search rather than only suggestions.
        box.setQuery("cooking", true);
        // three matching videos: the second page comes by nextPageToken
        until(() -> rows(root(screen)) == 3);
        AdapterYouTupe found = (AdapterYouTupe) list(root(screen)).getAdapter();
        // Index 2 is the third row, so this title can only be present if the second page was
        // fetched and appended.
        assertEquals("Cooking soup for winter", found.data.get(2).getSnippet().getTitle());
        assertEquals("Cooking pasta at home", text(row(root(screen), 0), R.id.tvLabel));

        // '&' and spaces reach the search as typed
        box.setQuery("rice & bean", true);
        // The wait is on the adapter's first title and not on the row count, because the count
        // alone could still match an older answer.
        until(() -> "Cooking rice & beans".equals(found.data.get(0).getSnippet().getTitle()));
        assertEquals(1, rows(root(screen)));

        // the answers for two quick keystrokes each keep their own rows
        box.setQuery("hi", false);
        box.setQuery("hiking", false);
        settle();
        // A single entry shows that only the "hiking" answer is left after settle(); the earlier,
        // wider "hi" answer has not been mixed into it.
        assertEquals(1, box.getSuggestionsAdapter().getCount());
        screen.onSuggestionClick(0);
        until(() -> "Hiking mountain trails".equals(found.data.get(0).getSnippet().getTitle()));

        // Clicking the row must start the player with the video's id and title as extras.
        row(root(screen), 0).performClick();
        Intent player = started(screen);
        assertEquals(PlayerVideoYouTupe.class.getName(), player.getComponent().getClassName());
        assertEquals("Hk2Trl8Mt4e", player.getStringExtra("videoId"));
        assertEquals("Hiking mountain trails", player.getStringExtra("title"));
    }

    @Test
    public void playerShowsTheCleanTitleAndStartsTheYouTubePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerVideoYouTupe.class)
                .putExtra("videoId", "Fb7Hlg2Wx8b").putExtra("title", "Goals: week #3 كرة!");
        PlayerVideoYouTupe player = (PlayerVideoYouTupe) start(intent);
        // Expected title: ':', '#' and '!' each become a space, so "Goals: week" turns into "Goals
        // week" with two spaces and the text ends in a space; the Arabic letters are kept.
        assertEquals("Goals  week  3 كرة ", player.getSupportActionBar().getTitle());

        player.findViewById(R.id.rowMainImage).performClick();
        Intent youtube = started(player);
        assertEquals("vnd.youtube:Fb7Hlg2Wx8b", youtube.getDataString());
        assertEquals(Constant.ytKey, youtube.getStringExtra("developerKey"));
        // The player is asked to start 100 ms into the video.
        assertEquals(100, youtube.getIntExtra("timeMillis", 0));
        assertTrue(youtube.getBooleanExtra("autoplay", false));

        // Each status gets its own message: FAILED with code 500 shows the apology string, and
        // NO_INTERNET shows the network-problem string.
        player.onRequestFinished(1, RequestStatus.FAILED, 500, null);
        assertEquals(player.getString(R.string.pologize), ShadowToast.getTextOfLatestToast());
        player.onRequestFinished(1, RequestStatus.NO_INTERNET, 0, null);
        assertEquals(player.getString(R.string.ntproblem), ShadowToast.getTextOfLatestToast());
    }
}
