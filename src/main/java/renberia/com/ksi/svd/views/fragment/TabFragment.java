/*
 * Shows one tab of a Facebook node's media: page 1 lists its videos and any other page its
 * uploaded photos, the node id coming from the hosting activity's "id" extra. A Graph request
 * fetches up to 50 items and its callback builds a fresh adapter. When the list asks for more,
 * onMoreAsked fetches the stored paging URL through Connection with request id 1 for videos or 2
 * for photos. onRequestFinished routes a success by id to loadMore or loadMorePhoto. These append
 * to the existing adapter and replace or clear the URL, and an empty URL ends paging.
 */
package renberia.com.ksi.svd.views.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import renberia.com.ksi.svd.views.adapter.AdapterFbpageImage;
import renberia.com.ksi.svd.views.adapter.AdapterFbpageVideos;
import renberia.com.ksi.svd.views.models.modelFbImage;
import renberia.com.ksi.svd.views.models.modelFbPageVideos;
import renberia.com.ksi.svd.views.utlities.HelpMe;

public class TabFragment extends Fragment implements ResponseHandler, OnMoreListener {

    /**
     * Argument key for the tab number; newInstance writes it and onCreateView reads it, with -1 as
     * the default.
     */
    private static final String ARG_PAGE_NUMBER = "page_number";
    private RecyclerView.LayoutManager mLayoutManager;
    private SuperRecyclerView mRecycler;
    /**
     * 1 selects the video tab; any other value, including the -1 default, selects photos.
     */
    int page;
    private AdView mAdView;

    private ArrayList<modelFbPageVideos> mItems;
    private AdapterFbpageVideos mAdapter;
    private ArrayList<modelFbImage> mItemsPhoto;
    private AdapterFbpageImage mAdapterPhoto;
    /**
     * Paging URL for the next video batch. It starts null, so until a video response sets it, the
     * isEmpty call in onMoreAsked throws and the catch there hides the progress indicator.
     */
    private String nextLink;
    /**
     * Starts empty, so the photo tab asks for nothing more until a response supplies a next URL.
     */
    private String nextLinkPhot = "";
    /**
     * Rebuilt for each Graph request before being attached to it.
     */
    Bundle parameters;
    private String id;
    private Dialog progressDialog;

    /**
     * The number goes into the arguments rather than a field, so it can be read again when the
     * system recreates the fragment.
     */
    public static TabFragment newInstance(int pageNumber) {
        TabFragment tabFragment = new TabFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PAGE_NUMBER, pageNumber);
        tabFragment.setArguments(arguments);
        return tabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        page = getArguments().getInt(ARG_PAGE_NUMBER, -1);
        View rootView;
        // Both branches set up the banner ad and a grid of two columns on tablets or one
        // otherwise; only the layout and the first loader differ.
        if (page == 1) {
            rootView = inflater.inflate(R.layout.fragment_video_layout, container, false);
            //Ads
            mAdView = rootView.findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mRecycler = rootView.findViewById(R.id.list);
            mRecycler.hideProgress();
            if (HelpMe.isTablet(getActivity())) {
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
            } else {
                mLayoutManager = new GridLayoutManager(getActivity(), 1);
            }
            mRecycler.setLayoutManager(mLayoutManager);
            // Registers onMoreAsked as the source of further batches.
            mRecycler.setupMoreListener(this, 1);
            // The extra names the Graph node whose videos or photos are read, as the first segment
            // of the request path.
            id = getActivity().getIntent().getStringExtra("id");
            getFbData();
        } else {
            rootView = inflater.inflate(R.layout.fragment_photo_layout, container, false);
            //Ads
            mAdView = rootView.findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mRecycler = rootView.findViewById(R.id.list);
            mRecycler.hideProgress();
            if (HelpMe.isTablet(getActivity())) {
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
            } else {
                mLayoutManager = new GridLayoutManager(getActivity(), 1);
            }
            mRecycler.setLayoutManager(mLayoutManager);
            mRecycler.setupMoreListener(this, 1);
            id = getActivity().getIntent().getStringExtra("id");
            getFbPhoto();
        }
        return rootView;
    }

    private void getFbPhoto() {
        progressDialog = new ProgressDialog(getActivity(), IndicatorStyle.BallBeat).show();
        progressDialog.show();
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), id + "/photos", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Dismissed before parsing, so the dialog closes on success and failure alike; the
                // catches dismiss it again.
                progressDialog.dismiss();
                try {
                    // A response with no JSON body reaches the general catch, and one without a
                    // data array reaches the JSONException catch. Either way the apology toast
                    // shows and no adapter is set.
                    JSONArray rawPhotosData = response.getJSONObject().getJSONArray("data");
                    // The next URL is stored only when paging has one; otherwise nextLinkPhot
                    // keeps its earlier value, which is empty at first.
                    if (response.getJSONObject().has("paging")) {
                        if (response.getJSONObject().getJSONObject("paging").has("next"))
                            nextLinkPhot = response.getJSONObject().getJSONObject("paging").getString("next");
                    }
                    mItemsPhoto = new ArrayList<>();
                    for (int j = 0; j < rawPhotosData.length(); j++) {
                        JSONObject json_data = rawPhotosData.getJSONObject(j);
                        modelFbImage photo = new modelFbImage();
                        // An entry without source still becomes a photo, just with no source set.
                        if (json_data.has("source")) {
                            photo.setSource(json_data.getString("source"));
                        }
                        mItemsPhoto.add(photo);
                    }
                    // A new adapter replaces whatever the list showed, so this is a full reload
                    // rather than an append.
                    mAdapterPhoto = new AdapterFbpageImage(mItemsPhoto, getActivity());
                    mRecycler.setAdapter(mAdapterPhoto);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                }
            }
        });
        parameters = new Bundle();
        // Asks only for the source field of uploaded photos, 50 per page.
        parameters.putString("fields", "source");
        parameters.putString("type", "uploaded");
        parameters.putString("limit", "50");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void getFbData() {
        progressDialog = new ProgressDialog(getActivity(), IndicatorStyle.BallBeat).show();
        progressDialog.show();
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), id + "/videos", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // As in getFbPhoto, the dialog closes before parsing whatever the outcome.
                progressDialog.dismiss();
                try {
                    JSONArray rawVideosData = response.getJSONObject().getJSONArray("data");
                    // Without a next URL, nextLink keeps its earlier value, null on the first
                    // load.
                    if (response.getJSONObject().has("paging")) {
                        if (response.getJSONObject().getJSONObject("paging").has("next"))
                            nextLink = response.getJSONObject().getJSONObject("paging").getString("next");
                    }
                    mItems = new ArrayList<>();
                    for (int j = 0; j < rawVideosData.length(); j++) {
                        JSONObject json_data = rawVideosData.getJSONObject(j);
                        modelFbPageVideos video = new modelFbPageVideos();
                        if (json_data.has("source")) {
                            video.setLink(json_data.getString("source"));
                        }
                        // length is required: when it is missing, JSONException drops the whole
                        // batch with the network message. A fractional value such as "125.6"
                        // becomes 125600 ms, and the int cast drops any fraction of a millisecond.
                        String length = json_data.getString("length");
                        int duration;
                        int dotIndex = length.indexOf(".");
                        if (dotIndex != -1) {
                            double milliseconds = Double.parseDouble(length) * 1000;
                            duration = (int) milliseconds;
                        } else {
                            // a whole-number string is scaled the same way, e.g. "125" becomes
                            // 125000.
                            duration = Integer.parseInt(length) * 1000;
                        }
                        // Each unit is reduced by modulo into hours, minutes and seconds: 125600
                        // ms gives 00:02:05 and 3725000 ms gives 01:02:05.
                        String strduration = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                                TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
                        video.setDuration(strduration);
                        // picture is required in the same way as length.
                        video.setThumbnail(json_data.getString("picture"));
                        // The title falls back to the description; with neither, the title stays
                        // unset.
                        if (json_data.has("title")) {
                            video.setTitle(json_data.getString("title"));
                        } else if (json_data.has("description")) {
                            video.setTitle(json_data.getString("description"));
                        }
                        // Keeps only the text before the first T of created_time.
                        String[] separated = json_data.getString("created_time").split("T");
                        video.setCreated(separated[0]);
                        mItems.add(video);
                    }

                    // The adapter is built over mItems, so later batches go in through
                    // mAdapter.addAll.
                    mAdapter = new AdapterFbpageVideos(mItems, getActivity());
                    mRecycler.setAdapter(mAdapter);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                }
            }
        });
        parameters = new Bundle();
        // Asks for exactly the fields parsed in the callback.
        parameters.putString("fields", "source,title,created_time,picture,length,description");
        parameters.putString("limit", "50");//getting 50 videos
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Request ids 1 and 2 are what onRequestFinished uses to route the response. An empty next URL
     * means there is no further page, so only the progress indicator is hidden. Any exception,
     * such as a null nextLink, also just hides it.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        try {
            if (page == 1) {
                if (!nextLink.isEmpty()) {
                    Connection.getInstance().get(1, getActivity(), nextLink, this, false, null);
                } else {
                    mRecycler.hideMoreProgress();
                }
            } else {
                if (!nextLinkPhot.isEmpty()) {
                    Connection.getInstance().get(2, getActivity(), nextLinkPhot, this, false, null);
                } else {
                    mRecycler.hideMoreProgress();
                }
            }
        } catch (Exception e) {
            mRecycler.hideMoreProgress();
        }
    }

    @Override
    public void onRequestFinished(int requestId, RequestStatus requestStatus, int requestCode, String response) {
        // A failed batch hides the more-progress indicator.
        if (requestStatus != RequestStatus.SUCCEED) {
            mRecycler.hideMoreProgress();
        }
        // Each failure status shows a toast: FAILED gets the apology text and both connection
        // statuses get the network text.
        switch (requestStatus) {
            case FAILED:
                Toast.makeText(getActivity(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
                break;
            case NO_CONNECTION:
                Toast.makeText(getActivity(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                break;
            case NO_INTERNET:
                Toast.makeText(getActivity(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
                break;
            case SUCCEED:
                // Success responses with ids other than 1 or 2 are ignored.
                switch (requestId) {
                    case 1:
                        loadMore(response);
                        break;
                    case 2:
                        loadMorePhoto(response);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends a further photo batch; unlike the first load, every item must have a source or the
     * batch is dropped with the apology message.
     */
    private void loadMorePhoto(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray JsonArray = jsonObj.getJSONArray("data");
            // mItemsPhoto is rebound to this batch alone before it is handed to the adapter's
            // addAll.
            mItemsPhoto = new ArrayList<>();
            for (int j = 0; j < JsonArray.length(); j++) {
                JSONObject json_data = JsonArray.getJSONObject(j);
                modelFbImage photo = new modelFbImage();
                photo.setSource(json_data.getString("source"));
                mItemsPhoto.add(photo);
            }
            mAdapterPhoto.addAll(mItemsPhoto);
            // The next URL is replaced or cleared only after the batch is appended. A batch that
            // fails to parse leaves it unchanged, so the same URL is fetched on the next ask.
            if (jsonObj.has("paging") && jsonObj.getJSONObject("paging").has("next")) {
                nextLinkPhot = jsonObj.getJSONObject("paging").getString("next");
            } else {
                nextLinkPhot = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.pologize), Toast.LENGTH_LONG).show();
            mRecycler.hideMoreProgress();
        }
    }

    /**
     * Appends a further video batch, parsed like the first load; a batch that can't be read shows
     * the network message, as the first load does.
     */
    private void loadMore(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray JsonArray = jsonObj.getJSONArray("data");
            // mItems is rebound to a fresh batch list; mAdapter keeps the list it was built with,
            // and its addAll copies the batch into that list.
            mItems = new ArrayList<>();
            for (int j = 0; j < JsonArray.length(); j++) {
                JSONObject json_data = JsonArray.getJSONObject(j);
                modelFbPageVideos video = new modelFbPageVideos();
                if (json_data.has("source")) {
                    video.setLink(json_data.getString("source"));
                }
                // length and picture are required here too, as in the first load.
                String length = json_data.getString("length");
                int duration;

                int dotIndex = length.indexOf(".");
                if (dotIndex != -1) {
                    double milliseconds = Double.parseDouble(length) * 1000;
                    duration = (int) milliseconds;
                } else {
                    duration = Integer.parseInt(length) * 1000;
                }
                String strduration = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                        TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
                video.setDuration(strduration);
                video.setThumbnail(json_data.getString("picture"));
                String[] separated = json_data.getString("created_time").split("T");
                if (json_data.has("title")) {
                    video.setTitle(json_data.getString("title"));
                } else if (json_data.has("description")) {
                    video.setTitle(json_data.getString("description"));
                }
                video.setCreated(separated[0]);
                mItems.add(video);
            }
            // The batch is appended before the next URL changes: with 50 rows shown, 50 new rows
            // are announced from index 50.
            mAdapter.addAll(mItems);
            // An empty string is what tells onMoreAsked to stop asking for video batches.
            if (jsonObj.has("paging") && jsonObj.getJSONObject("paging").has("next")) {
                nextLink = jsonObj.getJSONObject("paging").getString("next");
            } else {
                nextLink = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.ntproblem), Toast.LENGTH_LONG).show();
            mRecycler.hideMoreProgress();
        }
    }

    /**
     * Called when the fragment is paused
     */
    @Override
    public void onPause() {
        // The banner pauses before the fragment does; mAdView stays null if onCreateView never
        // ran.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes after the fragment, the reverse of the pause order.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called when the fragment is destroyed
     */
    @Override
    public void onDestroy() {
        // The banner is released before the fragment itself is destroyed.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
