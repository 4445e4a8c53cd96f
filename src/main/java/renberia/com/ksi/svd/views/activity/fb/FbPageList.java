/*
 * Lists the Facebook pages the current user has liked in a grid, with name, creation date,
 * thumbnail and link, and loads more as the user scrolls. onCreate loads a banner ad, sets up the
 * toolbar and list, and calls getFbData, which asks the Graph SDK for "/me/likes" 50 at a time and
 * builds the adapter from the first page. When the list nears its end, onMoreAsked sends the
 * stored "next" link through Connection as request id 1. onRequestFinished passes a successful
 * reply to loadMore, which appends the new pages to the same adapter and keeps the link that
 * follows. nextLink is empty until a page reports one, and an empty link stops further requests.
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
import renberia.com.ksi.svd.views.adapter.AdapterFbLikePages;
import renberia.com.ksi.svd.views.models.modelFbPages;
import renberia.com.ksi.svd.views.utlities.HelpMe;

public class FbPageList extends AppCompatActivity implements ResponseHandler, OnMoreListener {

    private SuperRecyclerView mRecycler;
    private AdapterFbLikePages mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<modelFbPages> mItems;
    private Dialog progressDialog;
    /**
     * Next-page URL, empty when no further page is known.
     */
    private String nextLink = "";
    Bundle parameters;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_list);

        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //initial toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.home_btn_fb_page));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //initial recylerview
        mRecycler = findViewById(R.id.list);
        // The first page shows its progress in a dialog, so the list's own indicator is hidden.
        mRecycler.hideProgress();
        // Two columns on tablets, one otherwise.
        if (HelpMe.isTablet(getApplicationContext())) {
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            mLayoutManager = new GridLayoutManager(this, 1);
        }
        mRecycler.setLayoutManager(mLayoutManager);
        // Threshold of 1: onMoreAsked fires as the list nears its last item.
        mRecycler.setupMoreListener(this, 1);
        getFbData();
    }

    private void getFbData() {
        progressDialog = new ProgressDialog(FbPageList.this,
                IndicatorStyle.BallBeat).show();
        progressDialog.show();

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/likes",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Dismissed before parsing, so the dialog closes whether parsing succeeds
                        // or throws.
                        progressDialog.dismiss();
                        try {
                            progressDialog.dismiss();

                            JSONArray rawPagesData = response.getJSONObject().getJSONArray("data");

                            // nextLink is set only when "paging" holds a "next" entry; otherwise
                            // it stays empty and no more pages are requested.
                            if (response.getJSONObject().has("paging")) {
                                if (response.getJSONObject().getJSONObject("paging").has("next")) {
                                    nextLink = response.getJSONObject().getJSONObject("paging").getString("next");
                                }
                            }

                            mItems = new ArrayList<modelFbPages>();
                            for (int j = 0; j < rawPagesData.length(); j++) {
                                // Every field below is read with a required getter, so one entry
                                // lacking any of them throws JSONException and the whole first
                                // page gives way to the apology toast.
                                JSONObject json_data = rawPagesData.getJSONObject(j);
                                modelFbPages page = new modelFbPages();
                                page.setTitle(json_data.getString("name"));
                                // Keeps only the part before the first "T", the date of a
                                // date-time value; a value without "T" is kept whole.
                                page.setCreated(json_data.getString("created_time").split("T")[0]);
                                page.setId(json_data.getString("id"));
                                // The thumbnail URL sits two levels down, under picture.data.url.
                                page.setThumbnail(json_data.getJSONObject("picture").getJSONObject("data").getString("url")
                                );
                                page.setLink(json_data.getString("link"));
                                mItems.add(page);
                            }
                            // The adapter that loadMore later appends to is created only here.
                            mAdapter = new AdapterFbLikePages(mItems, FbPageList.this);
                            mRecycler.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Any other exception shows the same toast without logging the stack
                            // trace.
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        parameters = new Bundle();
        // Requests only the fields read above, at most 50 pages per reply; 130 liked pages would
        // arrive as 50 here and 80 through later next links.
        parameters.putString("fields", "name,picture,created_time,link");
        parameters.putString("limit", "50");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The footer progress is shown first and hidden straight away when there is no next link.
        mRecycler.showMoreProgress();
        if (!nextLink.isEmpty()) {
            // Request id 1 is the one onRequestFinished hands to loadMore.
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
            // Both connection statuses show the same network-problem message.
            case NO_CONNECTION:
                Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                break;
            case NO_INTERNET:
                Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                break;
            case SUCCEED:
                // Only id 1 is handled; other ids are ignored on success.
                switch (requestId) {
                    case 1:
                        loadMore(response);
                        break;
                }
                break;
        }

    }

    private void loadMore(String response) {
        try {

            JSONObject jsonObj = new JSONObject(response);
            JSONArray JsonArray = jsonObj.getJSONArray("data");

            // A fresh list holding only this page is passed to addAll, leaving earlier rows in
            // place.
            mItems = new ArrayList<modelFbPages>();
            for (int j = 0; j < JsonArray.length(); j++) {
                JSONObject json_data = JsonArray.getJSONObject(j);
                modelFbPages page = new modelFbPages();
                page.setTitle(json_data.getString("name"));
                // Same date trimming as for the first page.
                page.setCreated(json_data.getString("created_time").split("T")[0]);
                page.setId(json_data.getString("id"));
                page.setThumbnail(json_data.getJSONObject("picture").getJSONObject("data").getString("url")
                );
                page.setLink(json_data.getString("link"));
                mItems.add(page);
            }

            // The new items are appended before paging is examined; a response without "paging" is
            // the last page.
            mAdapter.addAll(mItems);
            if (jsonObj.has("paging") && jsonObj.getJSONObject("paging").has("next")) {
                nextLink = jsonObj.getJSONObject("paging").getString("next");
            } else {
                nextLink = "";
                mRecycler.hideMoreProgress();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
            // nextLink is not updated on failure, so scrolling again retries the same page URL.
            mRecycler.hideMoreProgress();
        }
    }

    @Override
    public void onPause() {
        // The banner ad pauses before super.onPause and resumes after super.onResume.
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

    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
