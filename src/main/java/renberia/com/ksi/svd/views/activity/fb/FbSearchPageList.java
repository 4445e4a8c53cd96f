/*
 * Searches Facebook pages by name and lists the results, with typing suggestions and a banner ad.
 * onCreateOptionsMenu wires the SearchView: certain query lengths call getSugesstion, which fills
 * a MatrixCursor and the parallel sug array with up to 10 names. Submitting a query or clicking a
 * suggestion calls getFbData, which requests up to 200 results of type "page" from /search and
 * fills or refills the AdapterFbLikePages. Later pages follow nextLink: onMoreAsked fetches it
 * through Connection with request id 1, and onRequestFinished passes the body to loadMore, which
 * appends items and advances the link.
 */
package renberia.com.ksi.svd.views.activity.fb;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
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
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import developer.mokadim.projectmate.dialog.IndicatorStyle;
import developer.mokadim.projectmate.dialog.ProgressDialog;
import developer.mokadim.projectmate.webservice.Connection;
import developer.mokadim.projectmate.webservice.RequestStatus;
import developer.mokadim.projectmate.webservice.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.adapter.AdapterFbLikePages;
import renberia.com.ksi.svd.views.models.modelFbPages;
import renberia.com.ksi.svd.views.utlities.HelpMe;

public class FbSearchPageList extends AppCompatActivity implements
        ResponseHandler, OnMoreListener, SearchView.OnSuggestionListener {
    private SuperRecyclerView mRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<modelFbPages> mItems;
    private AdapterFbLikePages mAdapter;
    /**
     * Sent as the Graph "type" parameter on both result searches and suggestion searches.
     */
    private String type = "page";
    /**
     * Shared by getFbData and getSugesstion; each call replaces it before attaching it to its own
     * request.
     */
    Bundle parameters;
    private Dialog progressDialog;
    /**
     * Cleared before each new search so that a link left over from an older query is never
     * followed for the new one.
     */
    private String nextLink = "";
    /**
     * Set in onCreateOptionsMenu; the suggestion callback and onSuggestionClick use it, so they
     * depend on the menu having been created.
     */
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryTextListener;
    /**
     * CursorAdapter requires a column named "_id"; "item" holds the page name that each suggestion
     * row displays.
     */
    String[] columns = new String[]{"_id", "item"};
    MatrixCursor matrixCursor;
    SimpleCursorAdapter adapter;
    /**
     * Holds the names in the same order as the cursor rows, so a suggestion position indexes this
     * array directly.
     */
    String[] sug;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_list);
        mAdView = findViewById(R.id.ad_view);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        mAdView.loadAd(adRequest);
        Toolbar actionToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(actionToolbar);
        getSupportActionBar().setTitle(getString(R.string.home_btn_fb_search_page));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecycler = findViewById(R.id.list);
        mRecycler.hideProgress();
        if (HelpMe.isTablet(getApplicationContext())) {
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            mLayoutManager = new GridLayoutManager(this, 1);
        }
        mRecycler.setLayoutManager(mLayoutManager);
        // No load starts here; the list stays empty until a search is submitted.
        mRecycler.setupMoreListener(this, 1);
    }

    /**
     * Runs a new search and replaces the list contents instead of appending; the dialog is
     * dismissed on success and in each catch.
     */
    private void getFbData(String query) {
        progressDialog = new ProgressDialog(this, IndicatorStyle.BallBeat).show();
        progressDialog.show();
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(), "/search",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            JSONArray rawPagesData = response.getJSONObject().getJSONArray("data");
                            // The else belongs to the inner test. With "paging" but no "next", the
                            // link is cleared. With no "paging" at all, nextLink stays as the
                            // submit or click handler left it, which is empty.
                            if (response.getJSONObject().has("paging"))
                                if (response.getJSONObject().getJSONObject("paging").has("next")) {
                                    nextLink = response.getJSONObject().getJSONObject("paging").getString("next");
                                } else
                                    nextLink = "";
                            mItems = new ArrayList<>();
                            for (int j = 0; j < rawPagesData.length(); j++) {
                                JSONObject json_data = rawPagesData.getJSONObject(j);
                                modelFbPages page = new modelFbPages();
                                // "name", "id" and "link" are required; a missing key drops the
                                // whole page through the JSONException catch.
                                page.setTitle(json_data.getString("name"));
                                page.setId(json_data.getString("id"));
                                page.setLink(json_data.getString("link"));
                                // picture.data is the fallback thumbnail source, and it is read
                                // even when a cover URL is found.
                                JSONObject pic = json_data.getJSONObject("picture").getJSONObject("data");

                                // Takes the cover image URL from the serialized JSON text. The
                                // marker "source":" is 9 characters long, so adding 9 lands on the
                                // first character of its value. The 3 characters before the last
                                // "cover_id" are the closing quote, the comma and the opening
                                // quote that end that value. Backslashes added by JSON escaping
                                // are then removed.
                                String row = json_data.toString();
                                int lastindexStart = row.lastIndexOf("source\":\"") + 9;
                                int lastindexend = row.lastIndexOf("cover_id") - 3;
                                Log.e("rowlengh", row.length() + "");
                                Log.e("rowstart", lastindexStart + "");
                                Log.e("end", lastindexend + "");
                                // With no "source", the start is -1 + 9 = 8; with no "cover_id",
                                // the end is -1 - 3 = -4. A row missing either marker, or with
                                // "cover_id" before "source", fails this test and uses
                                // picture.data.url.
                                if (lastindexend > lastindexStart) {
                                    Log.e("source", row.substring(lastindexStart, lastindexend).replace("\\", ""));
                                    page.setThumbnail(row.substring(lastindexStart, lastindexend).replace("\\", ""));
                                } else {
                                    page.setThumbnail(pic.getString("url"));
                                }
                                mItems.add(page);

                            }
                            // The first search builds the adapter; later searches clear and refill
                            // the same adapter, so the recycler keeps one instance.
                            if (mAdapter == null) {
                                mAdapter = new AdapterFbLikePages(mItems, FbSearchPageList.this);
                                mRecycler.setAdapter(mAdapter);
                            } else {
                                mAdapter.clear();
                                mAdapter.addAll(mItems);
                                mAdapter.notifyDataSetChanged();
                            }
                            // Each new search starts at the top of the list.
                            mLayoutManager.scrollToPosition(0);
                            progressDialog.dismiss();

                        } catch (JSONException E) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                            E.printStackTrace();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
        );

        parameters = new Bundle();
        parameters.putString("fields", "cover,name,picture,created_time,link");
        parameters.putString("limit", "200");
        parameters.putString("q", query);
        parameters.putString("type", type);
        request.setParameters(parameters);
        request.executeAsync();

    }


    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Shows the indicator first; with no next URL it is hidden again straight away.
        mRecycler.showMoreProgress();
        if (!nextLink.isEmpty()) {
            Connection.getInstance().get(1, getApplicationContext(), nextLink, this, false, null);
        } else {
            mRecycler.hideMoreProgress();
        }
    }


    @Override
    public void onRequestFinished(int requestId, RequestStatus requestStatus, int requestCode, String response) {
        // A failed page hides the more-progress indicator.
        if (requestStatus != RequestStatus.SUCCEED) {
            mRecycler.hideMoreProgress();
        }
        switch (requestStatus) {

            case SUCCEED:// request success
                switch (requestId) {
                    case 1:
                        loadMore(response);
                        break;
                }
                break;


            case NO_CONNECTION: // something wrong with connection
                Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                break;

            case NO_INTERNET:// something wrong with internet connections
                Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();

                break;

            case FAILED:// something wrong with connection or in the server database or the url string
                Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                break;
        }

    }

    /**
     * Rebuilds the search UI each time the menu is created; searchView is reset to null first, so
     * a missing action item leaves no stale view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setFocusable(true);
            // Expanded at once instead of showing only the search icon.
            searchView.setIconified(false);
            searchView.setQueryHint(getString(R.string.hint_search_fb_page));
        }
        if (searchView != null) {
            searchView.setOnSuggestionListener(this);
            // Links the view to this activity's searchable configuration from the SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    // Fetch suggestions only at certain query lengths
                    if (newText.length() == 2 || newText.length() == 6 ||
                            newText.length() == 9 || newText.length() == 12 ||
                            newText.length() == 15) {
                        // Typing a six-letter word requests suggestions after the second and the
                        // sixth letter, which limits how many Graph requests are sent.
                        getSugesstion(newText);
                    }
                    // Returning true marks the change as handled.
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Cleared before the new search so that scrolling cannot fetch the previous
                    // query's next page.
                    nextLink = "";
                    Log.i("onQueryTextSubmit", query);
                    // Moves focus from the search field to the list.
                    mRecycler.requestFocus();
                    getFbData(query);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        return true;
    }

    /**
     * Fetches up to 10 page names for the partial query and installs a new suggestions adapter;
     * when several answers arrive, the last one to complete is shown.
     */
    private void getSugesstion(String query) {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(), "/search",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            JSONArray rawPagesData = response.getJSONObject().getJSONArray("data");
                            // Each answer gets its own cursor, so answers that overlap never share
                            // rows.
                            matrixCursor = new MatrixCursor(columns);
                            // Lets the activity manage this cursor across its lifecycle.
                            startManagingCursor(matrixCursor);
                            // Sized to this answer, so sug and the cursor rows line up for
                            // onSuggestionClick.
                            sug = new String[rawPagesData.length()];
                            for (int j = 0; j < rawPagesData.length(); j++) {
                                JSONObject json_data = rawPagesData.getJSONObject(j);
                                sug[j] = json_data.getString("name");
                                // The row index j serves as the "_id" value.
                                matrixCursor.addRow(new Object[]{j, json_data.getString("name")});
                            }
                            // Binds the "item" column to the R.id.tttt view of each suggestion
                            // row.
                            adapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.autocompletemy, matrixCursor, new String[]{"item"},
                                    new int[]{R.id.tttt});
                            searchView.setSuggestionsAdapter(adapter);

                        } catch (JSONException E) {
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                            E.printStackTrace();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
        );

        parameters = new Bundle();
        parameters.putString("fields", "name");
        parameters.putString("limit", "10");
        parameters.putString("q", query);
        parameters.putString("type", type);
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Parses a paging body like getFbData does, but appends to the existing adapter instead of
     * replacing its contents.
     */
    private void loadMore(String response) {

        try {
            JSONObject jsonObj = new JSONObject(response);

            JSONArray JsonArray = jsonObj.getJSONArray("data");
            mItems = new ArrayList<>();
            for (int j = 0; j < JsonArray.length(); j++) {
                JSONObject json_data = JsonArray.getJSONObject(j);
                modelFbPages page = new modelFbPages();
                page.setTitle(json_data.getString("name"));
                page.setId(json_data.getString("id"));
                page.setLink(json_data.getString("link"));
                JSONObject pic = json_data.getJSONObject("picture").getJSONObject("data");

                String row = json_data.toString();
                int lastindexStart = row.lastIndexOf("source\":\"") + 9;
                int lastindexend = row.lastIndexOf("cover_id") - 3;
                Log.e("rowlengh", row.length() + "");
                Log.e("rowstart", lastindexStart + "");
                Log.e("end", lastindexend + "");
                if (lastindexend > lastindexStart) {
                    Log.e("source", row.substring(lastindexStart, lastindexend).replace("\\", ""));
                    page.setThumbnail(row.substring(lastindexStart, lastindexend).replace("\\", ""));
                } else {
                    page.setThumbnail(pic.getString("url"));
                }
                mItems.add(page);
            }
            mAdapter.addAll(mItems);
            // Hiding the indicator happens only when no "paging" or "next" link remains. Otherwise
            // it stays until the next page request.
            if (jsonObj.has("paging") && jsonObj.getJSONObject("paging").has("next"))
                nextLink = jsonObj.getJSONObject("paging").getString("next");
            else {
                nextLink = "";
                mRecycler.hideMoreProgress();
            }
        } catch (JSONException E) {
            E.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
            // Stops the indicator, because no items were appended for this page.
            mRecycler.hideMoreProgress();
        }
    }

    @Override
    public void onPause() {
        // Pauses the ad before the activity itself pauses.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the ad only after the activity has resumed.
        if (mAdView != null)
            mAdView.resume();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Releases the ad before the activity is torn down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves selection handling to SearchView.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // A new search for the clicked name, so the old paging link is cleared; position indexes
        // sug, which matches the cursor behind the adapter.
        nextLink = "";
        getFbData(sug[position]);
        // Passing false sets the text without submitting it, so onQueryTextSubmit does not start a
        // second search.
        searchView.setQuery(sug[position], false);
        return false;
    }
}
