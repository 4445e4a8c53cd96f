/*
 * Binds modelMyDownloadedImage paths into recyclerview_item_image rows through
 * HelpMe.displayImage. The adapter has no clear or addAll and no tap handling.
 */
package renberia.com.ksi.svd.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.models.modelMyDownloadedImage;
import renberia.com.ksi.svd.views.utlities.HelpMe;

/**
 * Shows image files on the device, one per row.
 */
public class AdapterMyDownloadedImage extends RecyclerView.Adapter<AdapterMyDownloadedImage.ViewHolder> {
    /**
     * Public and held by reference; a caller that changes it must notify the adapter itself.
     */
    public List<modelMyDownloadedImage> data;
    private Context mContext;

    public AdapterMyDownloadedImage(List<modelMyDownloadedImage> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HelpMe.displayImage(mContext, "file://" + data.get(position).getSource(), holder.imgThumbnail, R.drawable.load);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            // the image is already on the device, so the row offers no download
            itemView.findViewById(R.id.tbldownload).setVisibility(View.GONE);
        }
    }
}
