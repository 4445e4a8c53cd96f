/*
 * Binds YouTube search result Items into rows. Title and thumbnail url are read through the
 * Snippet, Thumbnails and Default objects that Gson fills. clear and addAll let a list swap or
 * extend results page by page, and a tap opens PlayerVideoYouTupe with videoId and title extras.
 */
package renberia.com.ksi.svd.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.activity.PlayerVideoYouTupe;
import renberia.com.ksi.svd.views.model.modelyoutupe.Item;
import renberia.com.ksi.svd.views.utlities.HelpMe;

/**
 * Lists YouTube search results with title and thumbnail; a tap opens PlayerVideoYouTupe for the
 * video.
 */
public class AdapterYouTupe extends RecyclerView.Adapter<AdapterYouTupe.ViewHolder> {
    public List<Item> data;
    private Context mContext;

    public AdapterYouTupe(List<Item> data, Context mContext) {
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
        // Every level of this chain must be filled: an Item with no snippet, or a snippet with no
        // default thumbnail, throws here.
        holder.tvTitle.setText(data.get(position).getSnippet().getTitle());
        // The youtube drawable shows while the thumbnail loads, when it fails, and when the url is
        // empty.
        HelpMe.displayImage(mContext, data.get(position).getSnippet().getThumbnails().getDefault().getUrl(),
                holder.imgThumbnail, R.drawable.youtube);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clear() {
        // The old count is kept before clearing so the full range is reported removed: 20 results
        // give notifyItemRangeRemoved(0, 20).
        int size = data.size();
        data.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void addAll(List<Item> items) {
        // Appended results start at the old count: a second page of 20 after 20 reports positions
        // 20 to 39 inserted.
        int itemCount = data.size();
        data.addAll(items);
        notifyItemRangeInserted(itemCount, items.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle;
        private ImageView imgThumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvTitle = itemView.findViewById(R.id.tvLabel);
            this.imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            // Search rows have no file to share, so the shared layout's share icon is hidden.
            itemView.findViewById(R.id.myVideosShare).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent(mContext, PlayerVideoYouTupe.class);
            // The video id comes from the Item's Id object, not from the snippet.
            myIntent.putExtra("videoId", data.get(getAdapterPosition()).getId().getVideoId());
            myIntent.putExtra("title", data.get(getAdapterPosition()).getSnippet().getTitle());
            mContext.startActivity(myIntent);
        }
    }
}
