/*
 * Searches videos through the endpoint in Constant.youtupe and shows the results as a paged list,
 * with live title suggestions under the search field. Every request goes through Connection and
 * comes back to onRequestFinished, which picks a handler by request id: 1 replaces the list
 * (submit or suggestion click), 2 appends the next page (scroll to end) and 3 rebuilds the
 * suggestions (typing). The current query in wordSeach and the page token in NextPageToken are
 * shared across these calls. A page request therefore needs an earlier search to have set both.
 * Suggestions need onCreateOptionsMenu to have set searchView first.
 */
package renberia.com.ksi.svd.views.activity;

import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SparseItemRemoveAnimator;

import developer.mokadim.projectmate.dialog.IndicatorStyle;
import developer.mokadim.projectmate.webservice.Connection;
import developer.mokadim.projectmate.webservice.RequestStatus;
import developer.mokadim.projectmate.webservice.ResponseHandler;

import java.util.List;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.adapter.AdapterYouTupe;
import renberia.com.ksi.svd.views.model.modelyoutupe.Item;
import renberia.com.ksi.svd.views.model.modelyoutupe.ModeYouTupe;
import renberia.com.ksi.svd.views.utlities.Constant;
import renberia.com.ksi.svd.views.utlities.HelpMe;

public class YouTupeList extends AppCompatActivity implements ResponseHandler, OnMoreListener, SearchView.OnSuggestionListener {
    private AdView mAdView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SuperRecyclerView mRecycler;
    private AdapterYouTupe mAdapter;
    /**
     * Token of the page after the last one parsed, replaced by each initRec or loadMore. While it
     * is null, onMoreAsked sends nothing, including before the first search.
     */
    private String NextPageToken;
    /**
     * Query of the list now shown, reused to build every next-page URL so extra pages match the
     * same search.
     */
    private String wordSeach;
    private SearchView.OnQueryTextListener queryTextListener;
    private SparseItemRemoveAnimator mSparseAnimator;
    private Handler mHandler;
    private SearchView searchView = null;

    SimpleCursorAdapter adapter;
    MatrixCursor matrixCursor;
    /**
     * Titles of the latest suggestions, in the same order as the cursor rows, so a clicked
     * position indexes straight into it.
     */
    String sug[];
    /**
     * CursorAdapter needs a column named "_id"; "item" holds the title shown.
     */
    String[] columns = new String[] { "_id", "item" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tupe);
        // Init ADS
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
        mRecycler = findViewById(R.id.list);
        mRecycler.hideProgress();
        // Tablets get a two-column grid and phones one column, so one adapter serves both.
        if (HelpMe.isTablet(getApplicationContext()))
            mLayoutManager = new GridLayoutManager(this, 2);
        else
            mLayoutManager = new GridLayoutManager(this, 1);
        mRecycler.setLayoutManager(mLayoutManager);
        // With a threshold of 1, onMoreAsked is called when the list scrolls to within one item of
        // its end.
        mRecycler.setupMoreListener(this, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Cleared first, so a menu without the search item leaves searchView null and the setup
        // below is skipped.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setFocusable(true);
            // Not iconified means the field opens expanded, ready for typing.
            searchView.setIconified(false);

        }
        if (searchView != null) {
            searchView.setOnSuggestionListener(this);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.hint_search_youtupe_videos));
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    // Suggestions are fetched only at exactly these lengths. Typing "cats" sends
                    // one request, at "ca", and none at "c", "cat" or "cats"; deleting back to a
                    // listed length sends another.
                    if (newText.length() == 2 || newText.length() == 6 || newText.length() == 9 || newText.length() == 12 || newText.length() == 15) {
                        // The text is URL-encoded, so spaces, '&' or other letters reach the search
                        // as typed.
                        String url = Constant.youtupe + "&q=" + Uri.encode(newText);
                        // Id 3 routes the answer to getSugesstion. Unlike a submit, it passes
                        // false and no indicator style.
                        Connection.getInstance().get(3, YouTupeList.this, url, YouTupeList.this, false, null);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("onQueryTextSubmit", query);
                    // Focus moves from the search field to the list once a query is sent.
                    mRecycler.requestFocus();
                    // Saved before the request so later pages from onMoreAsked use this same
                    // query.
                    wordSeach = query;
                    String url = Constant.youtupe + "&q=" + Uri.encode(query);
                    // Id 1 routes the answer to initRec, which replaces the whole list.
                    Connection.getInstance().get(1, YouTupeList.this, url, YouTupeList.this, true, IndicatorStyle.BallBeat);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        return true;

    }

    /**
     * Fills a new matrixCursor and sug with the result titles, then attaches a new adapter, so
     * answers that overlap never share rows. Row ids are the 0-based result positions.
     */
    private void getSugesstion(String response) {
        ModeYouTupe ytItems = Connection.getInstance().parseJsonToObject(response, ModeYouTupe.class);
        matrixCursor = new MatrixCursor(columns);
        // The activity then manages this cursor's lifecycle along with its own.
        startManagingCursor(matrixCursor);
        List<Item> item = ytItems.getItems();
        sug = new String[item.size()];
        for (int i = 0; i < item.size(); i++) {
            sug[i] = item.get(i).getSnippet().getTitle();
            // Three results give rows (0, title0), (1, title1), (2, title2) and sug[0..2] holds
            // the same titles.
            matrixCursor.addRow(new Object[]{i, item.get(i).getSnippet().getTitle()});
        }
        // Maps the "item" column into the view R.id.tttt of the autocompletemy row layout.
        adapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.autocompletemy, matrixCursor, new String[]{"item"}, new int[]{R.id.tttt});
        searchView.setSuggestionsAdapter(adapter);

    }


    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mRecycler.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sets the listener built in onCreateOptionsMenu again, so searchView must already exist
        // when any menu item is chosen.
        searchView.setOnQueryTextListener(queryTextListener);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestFinished(int requestId, RequestStatus requestStatus, int requestCode, String response) {
        // A failed page hides the more-progress indicator.
        if (requestStatus != RequestStatus.SUCCEED) {
            mRecycler.hideMoreProgress();
        }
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
            case SUCCEED:
                switch (requestId) {
                    case 1:
                        initRec(response);
                        break;
                    case 2:
                        loadMore(response);
                        break;
                    case 3:
                        getSugesstion(response);
                        break;
                }
                break;
        }


    }

    private void loadMore(String response) {
        ModeYouTupe ytItems = Connection.getInstance().parseJsonToObject(response, ModeYouTupe.class);
        // A last page without a token sets this to null, and further scrolling then sends nothing.
        NextPageToken = ytItems.getNextPageToken();
        mAdapter.addAll(ytItems.getItems());
    }


    private void initRec(String response) {
        ModeYouTupe ytItems = Connection.getInstance().parseJsonToObject(response, ModeYouTupe.class);
        NextPageToken = ytItems.getNextPageToken();
        // The first search creates and attaches the adapter. Later searches clear and refill that
        // same adapter instead of replacing it.
        if (mAdapter == null) {
            mAdapter = new AdapterYouTupe(ytItems.getItems(), this);
            mRecycler.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(ytItems.getItems());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        if (NextPageToken != null) {
            // For query "cats" and token T, this appends "&q=cats&pageToken=T" to the base URL; id
            // 2 routes the answer to loadMore.
            String url = Constant.youtupe + "&q=" + Uri.encode(wordSeach) + "&pageToken=" + NextPageToken;
            Connection.getInstance().get(2, getApplicationContext(), url, YouTupeList.this, false, null);

        } else {
            mRecycler.hideMoreProgress();
        }
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // False leaves the focus change on a suggestion to SearchView's default handling.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {

        // The position matches both the cursor row and the sug index set in getSugesstion.
        wordSeach = sug[position];
        String url = Constant.youtupe + "&q=" + Uri.encode(sug[position]);
        Connection.getInstance().get(1, YouTupeList.this, url, YouTupeList.this, true, IndicatorStyle.BallBeat);
        // Passing false fills the field without submitting, so onQueryTextSubmit does not start a
        // second search.
        searchView.setQuery(sug[position], false);
        // False lets SearchView also run its default click handling after this search.
        return false;
    }
}
