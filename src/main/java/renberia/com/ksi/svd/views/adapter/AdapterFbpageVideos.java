/*
 * Binds a list of Facebook page video models to rows that show a shortened title, the creation
 * text, the duration and a thumbnail loaded through Universal Image Loader. A click on a row, its
 * thumbnail or its download row opens PlayerVideoFb with that video's link. The constructor keeps
 * the caller's list itself rather than a copy. The add, insert, remove, clear and addAll methods
 * change that list and then send the matching RecyclerView notification, so changes made through
 * them keep the rows and the list in step.
 */
package renberia.com.ksi.svd.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.activity.fb.PlayerVideoFb;
import renberia.com.ksi.svd.views.models.modelFbPageVideos;

public class AdapterFbpageVideos extends RecyclerView.Adapter<AdapterFbpageVideos.ViewHolder> {

    /**
     * The caller's own list, so each index is a row position and its order is the display order.
     */
    public List<modelFbPageVideos> data;
    private Context mContext;


    public AdapterFbpageVideos(List<modelFbPageVideos> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_video_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A title over 60 characters keeps only its first 59, so an 80-character title shows
        // characters 0 to 58. A null title throws inside the try and is passed on unchanged.
        String title = data.get(position).getTitle();
        try {
            if (title.length() > 60)
                title = title.substring(0, 59);
        } catch (Exception e) {
        }
        holder.tvTitle.setText(title);
        holder.tvCreated.setText(data.get(position).getCreated());
        holder.tvDuration.setText(data.get(position).getDuration());
        // The global ImageLoader is configured again on every bind, with a weak memory cache and
        // an unbounded disk cache in the app's cache directory, before displayImage uses it.
        initImageLoader();

        // The same placeholder drawable is shown while loading, on failure and for an empty
        // thumbnail URL. Power-of-two subsampling shrinks large thumbnails by whole halvings.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.youtube)
                .showImageOnFail(R.drawable.youtube)
                .showImageOnLoading(R.drawable.youtube)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ImageLoader.getInstance().displayImage(data.get(position).getThumbnail(), holder.imgThumbnail,
                options);
    }

    private void initImageLoader() {
        ImageLoaderConfiguration mConfiguration = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(mContext.getCacheDir())).writeDebugLogs().build();
        ImageLoader.getInstance().init(mConfiguration);
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever rows before it are
        // inserted or removed.
        return position;
    }

    public void add(String string) {
        // Appending is an insert at index size.
        insert(string, data.size());
    }

    /**
     * Adds a video with the string as its title at position.
     */
    public void insert(String string, int position) {
        // Only the title is set on the new item; its link, thumbnail, duration and creation text
        // come from whatever the model holds by default.
        modelFbPageVideos item = new modelFbPageVideos();
        item.setTitle(string);
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        // List.remove throws for a position outside 0 to size-1, so a notification is only sent
        // for a row that existed.
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        // The count is read before clearing, because the list reports 0 afterwards and the removed
        // range would then be empty.
        int size = data.size();
        data.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void addAll(List<modelFbPageVideos> items) {
        // The old size is the first inserted index: with 50 rows and a batch of 50, rows 50 to 99
        // are announced.
        int itemCount = data.size();
        data.addAll(items);
        notifyItemRangeInserted(itemCount, items.size());
    }

    /**
     * Looks up the row views once and sends clicks on the thumbnail, the whole row and the
     * download row to the same onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle,tvCreated ,tvDuration;
        private ImageView imgThumbnail,Share;
        private TableRow tblDownload;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvLabel);
            tvCreated = itemView.findViewById(R.id.tvcreated);
            tvDuration = itemView.findViewById(R.id.tvVideioDuration);
            // The duration view is forced visible, whatever the layout sets.
            tvDuration.setVisibility(View.VISIBLE);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            imgThumbnail.setOnClickListener(this);
            itemView.setOnClickListener(this);
            tblDownload = itemView.findViewById(R.id.tbldownload);
            tblDownload.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            // The adapter position is read at click time, so it follows any insertions or removals
            // made after binding. A video listed without a source has nothing to play.
            if (data.get(getAdapterPosition()).getLink() == null) {
                Toast.makeText(mContext, mContext.getString(R.string.pologize), Toast.LENGTH_LONG).show();
                return;
            }
            // The player receives the link and the title, cut to 59 characters when it is over 60
            // as in binding. Here a null title is checked first and passed on as null.
            Intent myIntent = new Intent(mContext, PlayerVideoFb.class);
            myIntent.putExtra("videoLink", data.get(getAdapterPosition()).getLink());
            String title = data.get(getAdapterPosition()).getTitle();
            if (title != null && title.length() > 60) {
                title = title.substring(0, 59);
            }
            myIntent.putExtra("title",title);
            // mContext may be a non-Activity context, and starting an activity from one needs
            // FLAG_ACTIVITY_NEW_TASK.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(myIntent);
        }
    }
}
