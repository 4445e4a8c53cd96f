/*
 * Shows the videos of one Facebook object, whose id and title arrive as intent extras, in a paged
 * list with a banner ad. onCreate reads the extras and calls getFbData, which sends a Graph API
 * request for id/videos and turns the first page of up to 50 entries into modelFbPageVideos items
 * behind a new AdapterFbpageVideos. The paging "next" URL is kept in nextLink. When the list nears
 * its end, onMoreAsked fetches that URL through Connection with request id 1, and
 * onRequestFinished hands a successful body to loadMore, which appends the items and replaces
 * nextLink. An empty nextLink means no further page is fetched.
 */
package renberia.com.ksi.svd.views.activity.fb;

import android.app.Dialog;
import android.content.Intent;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.adapter.AdapterFbpageVideos;
import renberia.com.ksi.svd.views.models.modelFbPageVideos;
import renberia.com.ksi.svd.views.utlities.HelpMe;

public class FbPageVideosList extends AppCompatActivity implements
        ResponseHandler, OnMoreListener {
    private SuperRecyclerView mRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Reassigned to a fresh list for every batch, so after a later page it holds only that page;
     * the accumulated items live in the adapter.
     */
    private ArrayList<modelFbPageVideos> mItems;
    /**
     * Created only when the first page parses; loadMore appends to this instance, so later pages
     * rely on the first load having succeeded.
     */
    private AdapterFbpageVideos mAdapter;
    /**
     * Parameters for the initial Graph call, rebuilt on each getFbData call.
     */
    Bundle parameters;
    /**
     * Kept as a field so the asynchronous Graph callback can dismiss the indicator that getFbData
     * opened.
     */
    private Dialog progressDialog;
    /**
     * Graph object id from the "id" extra; the request path is this id followed by "/videos".
     */
    private String id;
    /**
     * An empty string means there is no further page; it starts empty so onMoreAsked fetches
     * nothing until a response supplies a "next" URL.
     */
    private String nextLink = "";
    /**
     * Its pause, resume and destroy calls are forwarded from the matching activity lifecycle
     * methods.
     */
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
        getSupportActionBar().setTitle(getString(R.string.home_btn_fb));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecycler = findViewById(R.id.list);
        // Hides the recycler's own progress view, because loading is shown by the dialog from
        // getFbData instead.
        mRecycler.hideProgress();
        // Two columns on a tablet and one otherwise, as decided by HelpMe.isTablet.
        if (HelpMe.isTablet(getApplicationContext())) {
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            mLayoutManager = new GridLayoutManager(this, 1);
        }
        mRecycler.setLayoutManager(mLayoutManager);
        // Registers onMoreAsked with a threshold of one remaining item, so the next page is
        // requested as the end of the list comes into view.
        mRecycler.setupMoreListener(this, 1);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Replaces the generic title set earlier with the caller's "title" extra.
        getSupportActionBar().setTitle(intent.getStringExtra("title"));
        // Called last, after id has been read, because the request path is built from id.
        getFbData();

    }

    private void getFbData() {
        // The library's show() returns the Dialog, which is stored so the callback can dismiss it.
        progressDialog = new ProgressDialog(this, IndicatorStyle.BallBeat).show();
        progressDialog.show();
        // Uses the current Facebook access token; the parameters attached below are set before
        // executeAsync, and onCompleted runs once the answer arrives.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(), id + "/videos",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Dismissed before any parsing, so the dialog closes even when the body
                        // fails to parse.
                        progressDialog.dismiss();
                        try {
                            JSONArray rawVideosData = response.getJSONObject().getJSONArray("data");
                            // Without a "paging" object or its "next" URL, nextLink keeps its
                            // previous value, which is the initial empty string on the first load.
                            if (response.getJSONObject().has("paging")) {
                                if (response.getJSONObject().getJSONObject("paging").has("next")) {
                                    nextLink = response.getJSONObject().getJSONObject("paging").getString("next");
                                }
                            }
                            mItems = new ArrayList<>();
                            for (int j = 0; j < rawVideosData.length(); j++) {
                                JSONObject json_data = rawVideosData.getJSONObject(j);
                                modelFbPageVideos video = new modelFbPageVideos();
                                // "source" is optional here and in loadMore.
                                if (json_data.has("source"))
                                    video.setLink(json_data.getString("source"));
                                // "length" is required; a missing key throws JSONException and
                                // drops the whole page with a toast.
                                String length = json_data.getString("length");
                                int duration;
                                // "length" is in seconds and is scaled to milliseconds, e.g.
                                // "125.5" gives 125500 and "125" gives 125000, both shown as
                                // 00:02:05.
                                int dotIndex = length.indexOf(".");
                                if (dotIndex != -1) {
                                    double milliseconds = Double.parseDouble(length) * 1000;
                                    // The cast drops any fraction below one millisecond.
                                    duration = (int) milliseconds;
                                } else {
                                    duration = Integer.parseInt(length) * 1000;
                                }
                                // Hours are not wrapped, so 3725 seconds gives 01:02:05; minutes
                                // and seconds are reduced modulo 60.
                                String strduration = String.format("%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(duration),
                                        TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                                        TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
                                video.setDuration(strduration);
                                // "picture" is required in the same way as "length".
                                video.setThumbnail(json_data.getString("picture"));
                                // Prefers "title" and falls back to "description"; with neither,
                                // the title is left unset.
                                if (json_data.has("title"))
                                    video.setTitle(json_data.getString("title"));
                                else if (json_data.has("description"))
                                    video.setTitle(json_data.getString("description"));
                                // Keeps the text before the first "T", the date part of an
                                // ISO-8601 timestamp; a value without "T" is kept whole.
                                String[] separated = json_data.getString("created_time").split("T");
                                video.setCreated(separated[0]);
                                mItems.add(video);

                            }
                            // Any earlier adapter is replaced; loadMore later appends to this
                            // instance.
                            mAdapter = new AdapterFbpageVideos(mItems, FbPageVideosList.this);
                            mRecycler.setAdapter(mAdapter);

                        } catch (JSONException E) {
                            Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                            E.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();

                        }
                    }
                }
        );
        parameters = new Bundle();
        // Limits the Graph fields to those the parsing loop reads, with pages of up to 50 videos.
        parameters.putString("fields", "source,title,created_time,picture,length,description");
        parameters.putString("limit", "50");

        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Request id 1 is the only id that onRequestFinished acts on, and it routes the body to
        // loadMore.
        if (!nextLink.isEmpty()) {
            Connection.getInstance().get(1, getApplicationContext(), nextLink, this, false, null);
        } else {
            // No next page, so the load-more indicator is stopped.
            mRecycler.hideMoreProgress();
        }
    }

    /**
     * Callback for Connection requests: a success with request id 1 is parsed, and every other
     * status shows a toast.
     */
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
     * Parses a paging body in the same way as the first page, appends the batch to the existing
     * adapter, and then moves nextLink on to the following page.
     */
    private void loadMore(String response) {

        try {
            // Connection delivers the body as raw text, so it is parsed into a JSONObject here.
            JSONObject jsonObj = new JSONObject(response);

            JSONArray JsonArray = jsonObj.getJSONArray("data");
            mItems = new ArrayList<>();
            for (int j = 0; j < JsonArray.length(); j++) {
                JSONObject json_data = JsonArray.getJSONObject(j);
                modelFbPageVideos video = new modelFbPageVideos();
                if (json_data.has("source"))
                    video.setLink(json_data.getString("source"));
                // Same seconds-to-milliseconds conversion and HH:MM:SS formatting as the first
                // page.
                String length = json_data.getString("length");
                int duration;
                int dotIndex = length.indexOf(".");
                if (dotIndex != -1) {
                    double milliseconds = Double.parseDouble(length) * 1000;
                    duration = (int) milliseconds;
                } else {
                    duration = Integer.parseInt(length) * 1000;
                }
                String strduration = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(duration),
                        TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
                video.setDuration(strduration);
                video.setThumbnail(json_data.getString("picture"));
                String[] separated = json_data.getString("created_time").split("T");
                if (json_data.has("title"))
                    video.setTitle(json_data.getString("title"));
                else if (json_data.has("description"))
                    video.setTitle(json_data.getString("description"));
                video.setCreated(separated[0]);
                mItems.add(video);
            }
            // nextLink is updated only after the items are appended, so a parse error anywhere
            // above leaves it unchanged.
            mAdapter.addAll(mItems);
            // Without a "paging" object or its "next", this was the last page.
            if (jsonObj.has("paging") && jsonObj.getJSONObject("paging").has("next"))
                nextLink = jsonObj.getJSONObject("paging").getString("next");
            else
                nextLink = "";
        } catch (JSONException E) {
            E.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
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
}
