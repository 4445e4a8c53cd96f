/*
 * Shows photos in rows, each with a thin progress strip while its image loads and a download row
 * that saves the image. Each bind starts an ImageLoader request whose listeners show the strip on
 * start, widen it by the loaded share of bytes, and hide it on success or failure. Tapping the
 * download row picks a random file name with a .png or .jpg ending, chosen from the address, and
 * passes the address to Connection.downloadImage with the holder as the response handler. The list
 * helpers mirror each change to the public data list with the matching RecyclerView notice.
 */
package renberia.com.ksi.svd.views.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import developer.mokadim.projectmate.dialog.IndicatorStyle;
import developer.mokadim.projectmate.webservice.Connection;
import developer.mokadim.projectmate.webservice.RequestStatus;
import developer.mokadim.projectmate.webservice.ResponseHandler;

import java.util.List;
import java.util.Random;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.ClickListener;
import renberia.com.ksi.svd.views.models.modelFbImage;

public class AdapterFbpageImage extends RecyclerView.Adapter<AdapterFbpageImage.ViewHolder> {
    private Activity mContext;
    public List<modelFbImage> data;
    private GestureDetector gestureDetector;
    ClickListener clickListener;

    public AdapterFbpageImage(List<modelFbImage> data, Activity mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        // Initialises the singleton loader again on each bind, with the activity's cache directory
        // as the disk cache, as AdapterFb does.
        initImageLoader();
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.load)
                .showImageOnFail(R.drawable.load)
                .showImageOnLoading(R.drawable.load)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();


        // The holder is final so the anonymous listeners below can reach its strip and image.
        ImageLoader.getInstance().displayImage(data.get(position).getSource(), holder.imgThumbnail, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The strip is shown at whatever width the last progress update left it.
                holder.tvLoader.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.tvLoader.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.tvLoader.setVisibility(View.GONE);
            }

            // A cancelled load leaves the strip as it is.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // grow the progress bar in proportion to the loaded part of the image; the width
                // is read now, as the row may not have been laid out when it was bound
                int width = holder.imgThumbnail.getWidth();
                // Integer math: 300 of 1200 bytes gives 25, and with a 400-pixel image the strip
                // becomes 100 by 5 pixels. current * 100 is computed in int before the division.
                int percent = (current * 100) / total;
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width * percent / 100, 5);
                holder.tvLoader.setLayoutParams(parms);

            }
        });


    }

    private void initImageLoader() {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(mContext.getCacheDir()))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows before it are added or removed.
        return position;
    }

    public void add(String text) {
        insert(text, data.size());
    }

    public void insert(String text, int position) {
        // The text is the new photo's image address.
        modelFbImage item = new modelFbImage();
        item.setSource(text);
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        // Taken before clear, since afterwards the count would be zero and the notice would cover
        // no rows.
        int size = data.size();
        data.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void addAll(List<modelFbImage> items) {
        // Start index for the insert notice: 4 rows plus 3 new items reports rows 4 to 6.
        int itemCount = data.size();
        data.addAll(items);
        notifyItemRangeInserted(itemCount, items.size());
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ResponseHandler {

        private ImageView imgThumbnail;
        private TableRow tblDownload;
        private TextView tvLoader;

        public ViewHolder(View itemView) {
            super(itemView);

            this.tblDownload = itemView.findViewById(R.id.tbldownload);
            // Only the download row listens for taps; the image itself has no click handler here.
            tblDownload.setOnClickListener(this);
            this.imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            tvLoader = itemView.findViewById(R.id.tvprogress);


        }


        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.tbldownload) {

                String title;
                // The ending depends only on whether the address contains ".png" anywhere; every
                // other address is saved as .jpg.
                if (data.get(getAdapterPosition()).getSource().contains(".png")) {
                    Random random = new Random();
                    // 65 plus a value from 0 to 99934 gives names from 65.png to 99999.png, and
                    // two downloads can draw the same number.
                    int randomNumber = random.nextInt(99935) + 65;
                    title = randomNumber + ".png";
                } else {
                    Random random = new Random();
                    int randomNumber = random.nextInt(99935) + 65;
                    title = randomNumber + ".jpg";
                }

                // The holder itself receives the result, and its onRequestFinished does nothing,
                // so neither success nor failure shows a message here.
                Connection.getInstance().downloadImage(1, mContext, data.get(getAdapterPosition()).getSource(),
                        this, false, null, title);
            }
        }

        private void download() {


            Connection.getInstance().get(1, mContext, "", null, true, IndicatorStyle.BallBeat);
        }


        @Override
        public void onRequestFinished(int requestId, RequestStatus requestStatus, int requestCode, String response) {
        }
    }

}
