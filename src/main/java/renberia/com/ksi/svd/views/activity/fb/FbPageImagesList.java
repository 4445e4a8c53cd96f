/*
 * Shows the photos of one Facebook object as a grid that loads more pages as the user scrolls; the
 * object's id and the toolbar title come from the launching intent. onCreate loads a banner ad,
 * asks for write-storage permission and sets up the list, then getFbData fetches the first page of
 * up to 50 uploaded photos through the Graph SDK and creates the adapter. Later pages follow the
 * "next" link. onMoreAsked sends that link through Connection with request id 1, onRequestFinished
 * passes a success to loadMore, and loadMore appends the page to the same adapter and stores the
 * following link. nextLink and mAdapter are the state shared along this path, and nextLink stays
 * empty until a page reports one.
 */
package renberia.com.ksi.svd.views.activity.fb;

import android.Manifest;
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
import com.greysonparrelli.permiso.Permiso;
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
import renberia.com.ksi.svd.views.adapter.AdapterFbpageImage;
import renberia.com.ksi.svd.views.models.modelFbImage;
import renberia.com.ksi.svd.views.utlities.HelpMe;

public class FbPageImagesList extends AppCompatActivity implements ResponseHandler, OnMoreListener {

    /**
     * Graph object id taken from the intent's "id" extra; the photos request path is this id
     * followed by "/photos".
     */
    private String id;
    private SuperRecyclerView mRecycler;
    private AdapterFbpageImage mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<modelFbImage> mItems;
    private Dialog progressDialog;
    /**
     * URL of the next page, or empty when none is known; onMoreAsked sends a request only while it
     * is non-empty.
     */
    private String nextLink = "";
    Bundle parameters;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_list);

        // Registers this activity with the Permiso singleton before the permission request below
        // relies on it.
        Permiso.getInstance().setActivity(this);

        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //request write storage permission
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                // A grant needs no action; a refusal shows one of two toasts, depending on whether
                // the permission was permanently denied.
                if (resultSet.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                } else {
                    if (resultSet.isPermissionPermanentlyDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getApplicationContext(), "yss", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "nooo", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                // Passing the callback back lets Permiso continue the request after the user has
                // seen the rationale dialog.
                Permiso.getInstance().showRationaleInDialog("Permission for write storage", "Needed for download purposes.", null, callback);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        //initial toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This title is shown only until the intent's "title" extra replaces it further down.
        getSupportActionBar().setTitle(getString(R.string.home_btn_fb));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        //initial recylerview
        mRecycler = findViewById(R.id.list);
        // The list's own loading indicator is hidden because the first page shows a progress
        // dialog instead.
        mRecycler.hideProgress();
        // Tablets get two columns and other devices one.
        if (HelpMe.isTablet(getApplicationContext())) {
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            mLayoutManager = new GridLayoutManager(this, 1);
        }
        mRecycler.setLayoutManager(mLayoutManager);
        // Registers onMoreAsked with a threshold of 1, so the next page is asked for as the list
        // nears its last item.
        mRecycler.setupMoreListener(this, 1);

        //intilial intent data
        final Intent intent = getIntent();
        id = intent.getStringExtra("id");
        getSupportActionBar().setTitle(intent.getStringExtra("title"));
        // Runs only after id is read, since the request path is built from it.
        getFbData();
    }

    private void getFbData() {
        progressDialog = new ProgressDialog(FbPageImagesList.this,
                IndicatorStyle.BallBeat).show();
        progressDialog.show();

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                id + "/photos",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Dismissed as the first step of the callback, so the dialog closes on
                        // success and on every parse failure alike.
                        progressDialog.dismiss();
                        try {

                            // A response without a "data" array throws JSONException and ends in
                            // the apology toast, with no adapter set.
                            JSONArray rawPhotosData = response.getJSONObject().getJSONArray("data");

                            // nextLink changes only when both "paging" and "next" are present;
                            // otherwise it keeps its empty start value and scrolling loads nothing
                            // more.
                            if (response.getJSONObject().has("paging")) {
                                if (response.getJSONObject().getJSONObject("paging").has("next")) {
                                    nextLink = response.getJSONObject().getJSONObject("paging").getString("next");
                                }
                            }

                            mItems = new ArrayList<modelFbImage>();
                            for (int j = 0; j < rawPhotosData.length(); j++) {
                                JSONObject json_data = rawPhotosData.getJSONObject(j);
                                modelFbImage photo = new modelFbImage();
                                // A photo without "source" is still added, just with no source
                                // set, so every returned entry takes a cell.
                                if (json_data.has("source")) {
                                    photo.setSource(json_data.getString("source"));
                                }
                                mItems.add(photo);
                            }
                            // This adapter instance is the one loadMore appends later pages to.
                            mAdapter = new AdapterFbpageImage(mItems, FbPageImagesList.this);
                            mRecycler.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        // Asks only for the image URL of uploaded photos, at most 50 per page; for example, 120
        // photos would come as 50 here and the remaining 70 over following pages reached through
        // nextLink.
        parameters = new Bundle();
        parameters.putString("fields", "source");
        parameters.putString("type", "uploaded");
        parameters.putString("limit", "50");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

        // With no next link no request is made and the footer progress is hidden; request id 1 is
        // what onRequestFinished routes to loadMore.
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
            case FAILED:
                Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                break;
            // NO_CONNECTION and NO_INTERNET show the same network-problem message.
            case NO_CONNECTION:
                Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                break;
            case NO_INTERNET:
                Toast.makeText(getApplicationContext(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                break;
            case SUCCEED:
                // Only request id 1, the next-page request, is handled; a success with any other
                // id is ignored.
                switch (requestId) {
                    case 1:
                        loadMore(response);
                        break;
                }
                break;
        }

    }

    /**
     * This appends one further page. Unlike the first page, it has no check on "source", so one
     * photo without it aborts the whole page through the JSONException, which shows the apology
     * message.
     */
    private void loadMore(String response) {
        try {

            JSONObject jsonObj = new JSONObject(response);
            JSONArray JsonArray = jsonObj.getJSONArray("data");

            // mItems is replaced by a list of just this page, which addAll appends after the rows
            // already shown.
            mItems = new ArrayList<modelFbImage>();
            for (int j = 0; j < JsonArray.length(); j++) {
                JSONObject json_data = JsonArray.getJSONObject(j);
                modelFbImage photo = new modelFbImage();
                photo.setSource(json_data.getString("source"));
                mItems.add(photo);
            }

            mAdapter.addAll(mItems);
            // A missing "paging" or "next" clears nextLink, so the following onMoreAsked only
            // hides the progress and sends no request.
            if (jsonObj.has("paging") && jsonObj.getJSONObject("paging").has("next")) {
                nextLink = jsonObj.getJSONObject("paging").getString("next");
            } else {
                nextLink = "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
            // On a parse failure nextLink is left as it was, so the next onMoreAsked asks for the
            // same page URL again.
            mRecycler.hideMoreProgress();
        }
    }

    @Override
    public void onPause() {
        // The banner ad is paused before super.onPause and resumed after super.onResume, following
        // the activity's own lifecycle.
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
        // Releases the ad view before the activity itself is destroyed.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
