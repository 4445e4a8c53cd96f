/*
 * Shows a list of either videos or images on one of two pages, chosen by the page number stored in
 * the fragment arguments: page 1 lists videos, and any other page lists images. The hosting
 * activity's "myVideos" intent extra picks the source. When it equals "AIOVideo", files are read
 * straight from a folder on external storage; otherwise every video or image indexed by MediaStore
 * is listed. Each loader fills the item list for its page, reverses it and attaches a new adapter
 * to that page's recycler, or shows a toast when nothing can be read. Only the fields for the
 * inflated page are set.
 */
package renberia.com.ksi.svd.views.fragment;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.adapter.AdapterMyDownloadedImage;
import renberia.com.ksi.svd.views.adapter.AdapterMyVideos;
import renberia.com.ksi.svd.views.models.modelMyDownloadedImage;
import renberia.com.ksi.svd.views.models.modelMyVideos;
import renberia.com.ksi.svd.views.utlities.HelpMe;

public class TabFragmentDownloadedVideoImage extends Fragment {
    private static final String ARG_PAGE_NUMBER = "page_number";
    private AdapterMyVideos mAdapter;
    /**
     * Shared by both pages; whichever branch of onCreateView runs assigns it, and getAllVideos
     * later replaces it.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private SuperRecyclerView mRecycler;
    private AdView mAdView;
    private AdapterMyDownloadedImage mAdapterImage;
    private SuperRecyclerView mRecyclerImage;
    /**
     * Filled only on the video page and left null on the image page; the same holds for
     * mItemsImage the other way round.
     */
    ArrayList<modelMyVideos> mItems;
    ArrayList<modelMyDownloadedImage> mItemsImage;


    /**
     * The page number goes into the argument bundle, not a field, so that the framework restores
     * it when it recreates the fragment.
     */
    public static TabFragmentDownloadedVideoImage newInstance(int pageNumber) {
        TabFragmentDownloadedVideoImage fragment = new TabFragmentDownloadedVideoImage();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PAGE_NUMBER, pageNumber);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument yields -1, which falls through to the image page, like any value
        // other than 1.
        int pageNumber = getArguments().getInt(ARG_PAGE_NUMBER, -1);
        View rootView;
        if (pageNumber == 1) {
            rootView = inflater.inflate(R.layout.fragment_video_layout, container, false);
            mAdView = rootView.findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mRecycler = rootView.findViewById(R.id.list);
            mRecycler.hideProgress();
            // Tablets get two grid columns and other devices one.
            if (HelpMe.isTablet(getActivity())) {
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
            } else {
                mLayoutManager = new GridLayoutManager(getActivity(), 1);
            }
            mRecycler.setLayoutManager(mLayoutManager);
            mItems = new ArrayList<>();
            // Matching "AIOVideo" lists only the app's own download folder; any other value lists
            // every video MediaStore knows about.
            if (getActivity().getIntent().getExtras().get("myVideos").equals("AIOVideo")) {
                getVideos();
            } else {
                getAllVideos();
            }

        } else {
            rootView = inflater.inflate(R.layout.fragment_photo_layout, container, false);
            mAdView = rootView.findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mRecyclerImage = rootView.findViewById(R.id.list);
            mRecyclerImage.hideProgress();
            if (HelpMe.isTablet(getActivity())) {
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
            } else {
                mLayoutManager = new GridLayoutManager(getActivity(), 1);
            }
            mRecyclerImage.setLayoutManager(mLayoutManager);
            mItemsImage = new ArrayList<>();
            if (getActivity().getIntent().getExtras().get("myVideos").equals("AIOVideo")) {
                getImage();
            } else {
                getAllImage();
            }
        }
        return rootView;
    }

    /**
     * Queries MediaStore for every external video and builds one model per non-empty file, with
     * its date, path, name and duration when that can be read.
     */
    private void getAllVideos() {
        Uri uri;
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Only the file path column is requested, so it is read back at index 0.
        String[] projection = {MediaStore.MediaColumns.DATA};

        Cursor c = getActivity().getContentResolver().query(uri, projection, null, null, null);

        if (c != null) {
            while (c.moveToNext()) {
                File file = new File(c.getString(0));
                // File.length() is 0 for both empty and missing files, so stale MediaStore rows
                // whose file is gone are skipped.
                if (file.length() != 0) {
                    modelMyVideos model = new modelMyVideos();
                    // The date is day/month/year with two-digit day and month, formatted from the
                    // file's last-modified time.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    String dateString = sdf.format(file.lastModified());
                    model.setLAstModfy(dateString);
                    model.setPath(file.getAbsolutePath());
                    model.setTitle(file.getName());
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(getActivity(), Uri.parse(file.getAbsolutePath()));
                        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // If the retriever fails or returns no duration, parsing throws, the empty
                        // catch swallows it and the model's duration stays null.
                        int millSecond = Integer.parseInt(duration);
                        // Hours are not wrapped, while minutes and seconds are reduced modulo 60;
                        // for example, 3725000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s,
                        // so "01:02:05".
                        String Duration = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millSecond),
                                TimeUnit.MILLISECONDS.toMinutes(millSecond) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(millSecond) % TimeUnit.MINUTES.toSeconds(1));
                        model.setVideoDuration(Duration);
                    } catch (Exception e) {

                    } finally {
                        // The retriever holds native resources, so it is released for every file.
                        try {
                            mmr.release();
                        } catch (Exception e) {
                        }
                    }
                    mItems.add(model);
                }
            }
            c.close();
            // Reverses the order in which the cursor returned rows; no sort order was passed to
            // the query.
            Collections.reverse(mItems);

            // Replaces the grid set in onCreateView with a single-column linear list, so on this
            // path tablets also show one column.
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecycler.setLayoutManager(mLayoutManager);
            mAdapter = new AdapterMyVideos(mItems, getActivity());
            mRecycler.setAdapter(mAdapter);
        } else {
            // A null cursor means the query itself could not run, which is different from an empty
            // result; an empty result shows an empty list and no toast.
            Toast.makeText(getActivity(), getString(R.string.no_videos), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same MediaStore walk as getAllVideos, but for images, and each model keeps only the file
     * path.
     */
    private void getAllImage() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA};

        Cursor c = getActivity().getContentResolver().query(uri, projection, null, null, null);

        if (c != null) {
            while (c.moveToNext()) {
                File file = new File(c.getString(0));
                if (file.length() != 0) {
                    modelMyDownloadedImage model = new modelMyDownloadedImage();
                    model.setSource(file.getAbsolutePath());
                    mItemsImage.add(model);
                }
            }
            c.close();
            Collections.reverse(mItemsImage);
            mAdapterImage = new AdapterMyDownloadedImage(mItemsImage, getActivity());
            mRecyclerImage.setAdapter(mAdapterImage);
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_videos), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lists every entry in the app's image folder, with no filtering by type or size, and rebuilds
     * each path from the root and the entry name.
     */
    private void getImage() {
        String root_sd = Environment.getExternalStorageDirectory().toString();
        File file = new File(root_sd + "/AIOVideoDownladerImage");

        // listFiles() returns null when the path is not a readable directory, which shows the
        // no-download message.
        File[] list = file.listFiles();
        if (list != null && file.length() > 0) {
            for (int i = 0; i < list.length; i++) {
                modelMyDownloadedImage model = new modelMyDownloadedImage();
                model.setSource(root_sd + "/AIOVideoDownladerImage/" + list[i].getName());
                mItemsImage.add(model);
            }
            Collections.reverse(mItemsImage);
            mAdapterImage = new AdapterMyDownloadedImage(mItemsImage, getActivity());
            mRecyclerImage.setAdapter(mAdapterImage);
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_download), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reads the download folder named by a string resource and turns every entry into a video
     * model, whatever its type.
     */
    private void getVideos() {
        String root_sd = Environment.getExternalStorageDirectory().toString();
        File file = new File(root_sd + "/" + getString(R.string.folder_download));

        File[] list = file.listFiles();
        if (list != null && file.length() > 0) {
            for (int i = 0; i < list.length; i++) {
                modelMyVideos model = new modelMyVideos();

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String dateString = sdf.format(list[i].lastModified());
                model.setLAstModfy(dateString);
                model.setPath(list[i].getAbsolutePath());
                model.setTitle(list[i].getName());
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    // Entries that are not readable media fail here and keep a null duration but
                    // are still added.
                    mmr.setDataSource(getActivity(), Uri.parse(list[i].getAbsolutePath()));
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    int millSecond = Integer.parseInt(duration);
                    String Duration = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millSecond),
                            TimeUnit.MILLISECONDS.toMinutes(millSecond) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millSecond) % TimeUnit.MINUTES.toSeconds(1));
                    model.setVideoDuration(Duration);
                } catch (Exception e) {

                } finally {
                    try {
                        mmr.release();
                    } catch (Exception e) {
                    }
                }
                mItems.add(model);
            }
            // File.listFiles() promises no order, so reversing it gives no reliable newest-first
            // sorting.
            Collections.reverse(mItems);
            mAdapter = new AdapterMyVideos(mItems, getActivity());
            mRecycler.setAdapter(mAdapter);
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_download), Toast.LENGTH_LONG).show();
        }

    }
}
