/*
 * Shows the video entries of the signed-in user's Facebook feed as a list that loads more while
 * scrolling. The first page comes from a Graph API request made in onCreate with the current
 * access token. Only entries that carry a "source" become modelFb items, with link, thumbnail,
 * date and title. The "paging.next" URL from each answer is kept in nextLink. onMoreAsked fetches
 * it through Connection with request id 1, and onRequestFinished passes the answer to loadMore,
 * which appends the items and stores the following link. An empty nextLink ends paging.
 */
package renberia.com.ksi.svd.views.activity.fb;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import renberia.com.ksi.svd.views.adapter.AdapterFb;
import renberia.com.ksi.svd.views.models.modelFb;
import renberia.com.ksi.svd.views.utlities.HelpMe;

public class FbFeedList extends AppCompatActivity implements ResponseHandler, OnMoreListener {
    private AdView mAdView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SuperRecyclerView mRecycler;
    /**
     * Shown while the first Graph request runs and dismissed in its callback.
     */
    private Dialog progressDialog;
    Bundle parameters;
    /**
     * Full URL of the next page; empty means there is none, so scrolling before the first answer
     * only hides the progress.
     */
    private String nextLink = "";
    /**
     * Rebuilt for each page, so after a scroll load it holds only that page's items, not the whole
     * list.
     */
    private ArrayList<modelFb> mItems;
    private AdapterFb mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_list);
        // Init ADS
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.title_activity_fb_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecycler = findViewById(R.id.list);
        mRecycler.hideProgress();
        if (HelpMe.isTablet(getApplicationContext()))
            mLayoutManager = new GridLayoutManager(this, 2);
        else
            mLayoutManager = new GridLayoutManager(this, 1);
        mRecycler.setLayoutManager(mLayoutManager);
        // more req
        mRecycler.setupMoreListener(this, 1);
        // Called after the recycler is set up, because the callback attaches its adapter to
        // mRecycler.
        getFbData();

    }

    private void getFbData() {
        progressDialog = new ProgressDialog(this, IndicatorStyle.BallBeat).show();
        progressDialog.show();
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/feed",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Dismissed before parsing, so it closes on success and on any error
                        // below.
                        progressDialog.dismiss();
                        try {
                            JSONArray rawPostsData = response.getJSONObject().getJSONArray("data");
                            // nextLink is set only when "paging.next" exists; otherwise it stays
                            // empty and no further page is asked for.
                            if (response.getJSONObject().has("paging")) {
                                if (response.getJSONObject().getJSONObject("paging").has("next"))
                                    nextLink = response.getJSONObject().getJSONObject("paging").getString("next");
                            }
                            mItems = new ArrayList<modelFb>();
                            for (int j = 0; j < rawPostsData.length(); j++) {
                                JSONObject json_data = rawPostsData.getJSONObject(j);
                                // Entries without "source" are skipped, so a page can yield fewer
                                // items than its "data" array holds.
                                if (json_data.has("source")) {
                                    final modelFb post = new modelFb();
                                    post.setLink(json_data.getString("source"));
                                    // A matching entry without "picture" throws JSONException and
                                    // drops the whole page into the apology toast.
                                    post.setThumbnail(json_data.getString("picture"));
                                    // Keeps the text before the first 'T', the date part of an ISO
                                    // 8601 timestamp.
                                    post.setCreated(json_data.getString("created_time").split("T")[0]);
                                    if (json_data.has("name")) {
                                        post.setTitle(json_data.getString("name"));
                                    }
                                    // "name" wins as title; "message" is used only when "name" is
                                    // absent, and with neither the title is left unset.
                                    if (json_data.has("message") && !json_data.has("name")) {
                                        post.setTitle(json_data.getString("message"));
                                    }
                                    mItems.add(post);
                                }
                                GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                                if (nextRequest != null) {
                                    nextRequest.setCallback(this);
                                }
                            }
                            // A new adapter is built from this first page and attached to the
                            // list.
                            mAdapter = new AdapterFb(mItems, FbFeedList.this);
                            mRecycler.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        parameters = new Bundle();
        // Asks Graph only for the fields read in the callback.
        parameters.putString("fields", "source,name,message,created_time,picture");
        // Requests up to 400 feed entries in this first page.
        parameters.putString("limit", "400");

        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        if (!nextLink.isEmpty()) {
            // The paging URL is fetched as given; id 1 sends the answer to loadMore.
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
                    // Only request id 1 is issued here, so every successful answer is a next page.
                    case 1:
                        loadMore(response);
                        break;

                }
                break;
        }


    }

    /**
     * Parses a next-page answer with the same filter and title rules as the first page, appends
     * the items to the existing adapter and replaces nextLink.
     */
    private void loadMore(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray JsonArray = jsonObj.getJSONArray("data");
            mItems = new ArrayList<modelFb>();
            for (int j = 0; j < JsonArray.length(); j++) {
                JSONObject json_data = JsonArray.getJSONObject(j);
                if (json_data.has("source")) {
                    final modelFb post = new modelFb();
                    post.setLink(json_data.getString("source"));
                    post.setThumbnail(json_data.getString("picture"));
                    post.setCreated(json_data.getString("created_time").split("T")[0]);
                    if (json_data.has("name")) {
                        post.setTitle(json_data.getString("name"));
                    }
                    if (json_data.has("message") && !json_data.has("name")) {
                        post.setTitle(json_data.getString("message"));
                    }
                    mItems.add(post);
                }
            }
            // Appended before nextLink changes, so a parse error leaves both the list and the link
            // as before, and shows the apology message.
            mAdapter.addAll(mItems);
            if (jsonObj.has("paging") && jsonObj.getJSONObject("paging").has("next")) {
                nextLink = jsonObj.getJSONObject("paging").getString("next");
            } else {
                // With no next link the field is cleared, so onMoreAsked stops requesting and just
                // hides the progress.
                nextLink = "";
            }
        } catch (JSONException e) {

            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
            // The request itself succeeded, so onRequestFinished did not hide the more-progress
            // indicator; it is hidden here.
            mRecycler.hideMoreProgress();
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
}
