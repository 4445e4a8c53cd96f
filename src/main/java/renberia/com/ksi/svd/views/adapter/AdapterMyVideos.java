/*
 * Binds modelMyVideos into recyclerview_item rows and makes each frame from the file itself with
 * ThumbnailUtils when the row is bound, not through the image loader. A single holder listener
 * serves both the row and its share icon and tells them apart by view id. Both paths build a file
 * Uri from the item's path and pass it to another app through an Intent.
 */
package renberia.com.ksi.svd.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.models.modelMyVideos;

/**
 * Lists video files on the device with name, date, duration and a frame of the video; a tap plays
 * the file and the share icon hands it to another app.
 */
public class AdapterMyVideos extends RecyclerView.Adapter<AdapterMyVideos.ViewHolder> {
    public List<modelMyVideos> data;
    private Context mContext;

    public AdapterMyVideos(List<modelMyVideos> data, Context mContext) {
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
        // The item is read once and used for every field of the row.
        modelMyVideos video = data.get(position);
        holder.tvTitle.setText(video.getTitle());
        holder.tvCreated.setText(video.getLAstModfy());
        // the duration stays null when the file's metadata gave none
        holder.tvDuration.setText(video.getVideoDuration());
        // Both branches are needed because holders are reused: without them, a row with no
        // duration bound into a holder that showed one would stay visible.
        holder.tvDuration.setVisibility(video.getVideoDuration() == null ? View.GONE : View.VISIBLE);
        // The frame is decoded from the file at the path; createVideoThumbnail returns null when
        // it can't read one.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumbnail != null) {
            holder.imgThumbnail.setImageBitmap(thumbnail);
        } else {
            // The fallback must be set explicitly, or a reused holder would keep the bitmap of the
            // video it showed before.
            holder.imgThumbnail.setImageResource(R.drawable.youtube);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle, tvCreated, tvDuration;
        /**
         * Share is the row's share icon; it gets the same listener as the whole row.
         */
        private ImageView imgThumbnail, Share;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvTitle = itemView.findViewById(R.id.tvLabel);
            this.tvCreated = itemView.findViewById(R.id.tvcreated);
            this.tvDuration = itemView.findViewById(R.id.tvVideioDuration);
            this.imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            this.Share = itemView.findViewById(R.id.myVideosShare);
            this.Share.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The Uri is built from the item's path before the branch because both the share tap
            // and the play tap use it.
            Uri video = Uri.fromFile(new File(data.get(getAdapterPosition()).getPath()));
            // A tap on the row passes the item view, whose id is not myVideosShare, so it takes
            // the play branch.
            if (v.getId() == R.id.myVideosShare) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, video);
                // The chooser, titled with the video's name, lets the user pick the receiving app
                // on each share.
                mContext.startActivity(Intent.createChooser(share, data.get(getAdapterPosition()).getTitle()));
            } else {
                Intent play = new Intent(Intent.ACTION_VIEW);
                // Data and type are set in one call because Intent.setData clears the type and
                // setType clears the data.
                play.setDataAndType(video, "video/*");
                mContext.startActivity(play);
            }
        }
    }
}
