/*
 * Binds a list of video entries to rows that show title, creation text and thumbnail, and opens a
 * video when a row is tapped. Thumbnails load through the singleton ImageLoader, with one
 * placeholder drawable for loading, failure and empty addresses. A tap sends links containing
 * "youtube" to the YouTube standalone player with an id cut from the link, and sends all others to
 * PlayerVideoFb with the link and title as extras. The add, insert, remove, clear and addAll
 * helpers change the public data list and send the matching RecyclerView notice, so the list and
 * the view stay in step when changes go through them.
 */
package renberia.com.ksi.svd.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.activity.fb.PlayerVideoFb;
import renberia.com.ksi.svd.views.models.modelFb;
import renberia.com.ksi.svd.views.utlities.Constant;

public class AdapterFb extends RecyclerView.Adapter<AdapterFb.ViewHolder> {
    /**
     * Holds the same list object the caller passed in; changes made to it directly are not
     * reported to the RecyclerView.
     */
    public List<modelFb> data;
    private Context mContext;

    public AdapterFb(List<modelFb> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitle.setText(data.get(position).getTitle());
        holder.tvCreated.setText(data.get(position).getCreated());

        // Builds a configuration and initialises the singleton loader on every bind, with the
        // stored context's cache directory as the disk cache.
        initImageLoader();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.youtube)
                .showImageOnFail(R.drawable.youtube)
                .showImageOnLoading(R.drawable.youtube)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        ImageLoader.getInstance().displayImage(data.get(position).getThumbnail(), holder.imgThumbnail, options);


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
        // The position serves as the id, so an item's id changes when rows before it are inserted
        // or removed.
        return position;
    }

    public void add(String text) {
        insert(text, data.size());
    }

    /**
     * Adds a video with the text as its title at position.
     */
    public void insert(String text, int position) {
        modelFb item = new modelFb();
        item.setTitle(text);
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        // The size is read before clearing; after clear it would be zero and the removal notice
        // would cover no rows.
        int size = data.size();
        data.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void addAll(List<modelFb> items) {
        // The start index is taken before adding: with 3 rows and 2 new items, rows 3 and 4 are
        // reported as inserted.
        int itemCount = data.size();
        data.addAll(items);
        notifyItemRangeInserted(itemCount, items.size());
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle, tvCreated;
        private ImageView imgThumbnail, Share;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvTitle = itemView.findViewById(R.id.tvLabel);
            this.tvCreated = itemView.findViewById(R.id.tvcreated);
            this.imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            // Both the thumbnail and the whole row use this holder's onClick.
            this.imgThumbnail.setOnClickListener(this);

            this.Share = itemView.findViewById(R.id.myVideosShare);
            // The share icon of the row layout stays hidden in this list.
            this.Share.setVisibility(View.GONE);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {


            // getAdapterPosition gives the row's current place in data, which still holds after
            // inserts and removals.
            if (data.get(getAdapterPosition()).getLink().contains("youtube")) {

                String s = data.get(getAdapterPosition()).getLink();
                String[] separated = s.split("/");
                // the video id is the first 11 characters of the fifth path segment
                Intent intents = YouTubeStandalonePlayer.createVideoIntent((Activity) mContext,
                        Constant.ytKey, separated[4].substring(0, 11), 0, false, true);
                // mContext must be an Activity here because of the cast above.
                mContext.startActivity(intents);

            } else {
                Intent myIntent = new Intent(mContext, PlayerVideoFb.class);
                myIntent.putExtra("videoLink", data.get(getAdapterPosition()).getLink());
                myIntent.putExtra("title", data.get(getAdapterPosition()).getTitle());
                // Needed because mContext may be any Context, and starting an activity from
                // outside an activity needs a new task.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(myIntent);
            }
        }
    }
}
