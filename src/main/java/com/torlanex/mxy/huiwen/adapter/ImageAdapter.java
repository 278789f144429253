/*
 * Shows at most three chosen images as square ClearImageView tiles, each built in code at a fixed
 * size. Each tile is tagged with its path. When its clear icon is tapped, onClearImage removes
 * that path from the shared list and refreshes, so the next path, if any, moves into view.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.ClearImageView;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>
        implements ClearImageView.OnClearImageListener {
    private Context context;
    private int imageSize;
    private List<String> imagesPath;

    public ImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.imagesPath = images;
        // 110dp is converted to pixels once and used as both the width and the height of every
        // tile.
        imageSize = Utils.dp2px(context, 110);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The tile is created directly in code with no layout inflation; ImageViewHolder sets its
        // size, clear icon and listener.
        ClearImageView clearImageView = new ClearImageView(context);
        ImageViewHolder holder = new ImageViewHolder(clearImageView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String path = imagesPath.get(position);
        holder.clearImageView.setTag(R.id.glide_image_tag, path);
        holder.clearImageView.setShowClearIcon(true);
        GlideApp.with(context).load(path).imageOption().centerCrop().into(holder.clearImageView);
    }

    @Override
    public int getItemCount() {
        // Caps the count at three: 5 paths give 3 tiles. After one is cleared, 4 paths remain and
        // 3 tiles still show, with the former fourth path now visible.
        return imagesPath.size() <= 3 ? imagesPath.size() : 3;
    }

    @Override
    public void onClearImage(View view) {
        // getTag returns Object, so List.remove(Object) is chosen, not remove(int). It removes the
        // first equal path, so with duplicate paths the earliest copy goes. The removal changes
        // the list the constructor received.
        imagesPath.remove(view.getTag(R.id.glide_image_tag));
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ClearImageView clearImageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageSize, imageSize);
            clearImageView = (ClearImageView) itemView;
            clearImageView.setLayoutParams(layoutParams);
            clearImageView.setClearButtonIcon(R.mipmap.icon_cancel_big);
            clearImageView.setShowClearIcon(true);
            clearImageView.setOnClearImageListener(ImageAdapter.this);
        }
    }
}
