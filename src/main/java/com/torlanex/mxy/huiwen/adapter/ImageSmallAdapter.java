/*
 * Shows up to three image paths from the caller's list as square thumbnails, each a ClearImageView
 * with a clear icon. Binding stores each view's path in a tag. Tapping a view's clear icon calls
 * onClearImage, which removes that path from the shared list, redraws, and passes the shortened
 * list to the OnSmallImageDataChangedListener.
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

/**
 * 小图预览
 */
public class ImageSmallAdapter extends RecyclerView.Adapter<ImageSmallAdapter.ImageViewHolder> implements ClearImageView.OnClearImageListener {
    private Context context;
    /**
     * Stored by reference, so removals in onClearImage change the caller's list as well.
     */
    private List<String> imagesPath;
    private int imageSize;
    private OnSmallImageDataChangedListener listener;

    public ImageSmallAdapter(Context context, List<String> images, OnSmallImageDataChangedListener listener) {
        this.context = context;
        this.imagesPath = images;
        this.listener = listener;
        // 35 dp in pixels, used as both width and height of every thumbnail.
        imageSize = Utils.dp2px(context, 35);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClearImageView clearImageView = new ClearImageView(context);
        return new ImageViewHolder(clearImageView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String path = imagesPath.get(position);
        // The tag tells onClearImage which path a recycled view shows now.
        holder.clearImageView.setTag(R.id.glide_image_tag, path);
        holder.clearImageView.setShowClearIcon(true);
        GlideApp.with(context).load(path).imageOption().centerCrop().into(holder.clearImageView);
    }

    @Override
    public int getItemCount() {
        // With five paths only the first three are shown; the others stay in the list.
        return imagesPath.size() <= 3 ? imagesPath.size() : 3;
    }

    @Override
    public void onClearImage(View view) {
        // getTag returns an Object, so this is remove(Object): it drops the first path equal to
        // the tag, not the item at an index.
        imagesPath.remove(view.getTag(R.id.glide_image_tag));
        notifyDataSetChanged();
        listener.OnDelete(imagesPath);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{
        public ClearImageView clearImageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageSize, imageSize);
            clearImageView = (ClearImageView) itemView;
            clearImageView.setLayoutParams(layoutParams);
            clearImageView.setClearButtonIcon(R.mipmap.cancel);
            clearImageView.setShowClearIcon(true);
            clearImageView.setOnClearImageListener(ImageSmallAdapter.this);
        }
    }

    public interface OnSmallImageDataChangedListener{
        void OnDelete(List<String> imagePaths);
    }
}
