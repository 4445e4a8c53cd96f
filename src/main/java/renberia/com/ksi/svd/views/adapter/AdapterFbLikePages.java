/*
 * Binds a changing list of modelFbPages into recyclerview_item rows and opens TabFbPage for the
 * tapped page, with the page's id and title as extras; TabFbPage shows the title in its toolbar.
 * clear and addAll change the list and report the exact range that changed, so the RecyclerView
 * updates only those rows.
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
import renberia.com.ksi.svd.views.activity.fb.TabFbPage;
import renberia.com.ksi.svd.views.models.modelFbPages;
import renberia.com.ksi.svd.views.utlities.HelpMe;

/**
 * Lists Facebook pages with name, date and picture; a tap opens the page's videos and photos.
 */
public class AdapterFbLikePages extends RecyclerView.Adapter<AdapterFbLikePages.ViewHolder> {
    /**
     * Public and held by reference, so a caller that edits it directly must also notify the
     * adapter, as clear and addAll do.
     */
    public List<modelFbPages> data;
    private Context mContext;

    public AdapterFbLikePages(List<modelFbPages> data, Context mContext) {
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
        // The youtube drawable shows while the picture loads, when it fails, and when the
        // thumbnail is empty.
        HelpMe.displayImage(mContext, data.get(position).getThumbnail(), holder.imgThumbnail, R.drawable.youtube);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clear() {
        // The size is read before clearing because the removed range is the old count: 8 rows give
        // notifyItemRangeRemoved(0, 8).
        int size = data.size();
        data.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void addAll(List<modelFbPages> items) {
        // New items are appended, so the inserted range starts at the old count: 5 rows plus 3 new
        // ones notify positions 5 to 7.
        int itemCount = data.size();
        data.addAll(items);
        notifyItemRangeInserted(itemCount, items.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle, tvCreated;
        private ImageView imgThumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvTitle = itemView.findViewById(R.id.tvLabel);
            this.tvCreated = itemView.findViewById(R.id.tvcreated);
            this.imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            // The shared row layout has a share icon that pages don't use, so it is hidden.
            itemView.findViewById(R.id.myVideosShare).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent(mContext, TabFbPage.class);
            // getAdapterPosition gives the row's current place in data, which still holds after
            // clear and addAll move rows.
            myIntent.putExtra("id", data.get(getAdapterPosition()).getId());
            myIntent.putExtra("title", data.get(getAdapterPosition()).getTitle());
            mContext.startActivity(myIntent);
        }
    }
}
