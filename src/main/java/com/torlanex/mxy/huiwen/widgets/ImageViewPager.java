package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseCarouselData;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager with one image per item. Each image comes from the item's getImageUrlOrResId (a URL or
 * a resource id) and a tap on it goes to OnImageClickListener with its position and item.
 */
public class ImageViewPager<T extends BaseCarouselData> extends ViewPager {
    private List<T> imageData = new ArrayList<>();
    private OnImageClickListener<T> onImageClickListener;

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the items and shows the first one. null counts as no items.
     */
    public void setImageData(List<T> data) {
        imageData = data == null ? new ArrayList<T>() : data;
        setAdapter(new ImageAdapter());
    }

    public List<T> getImageData() {
        return imageData;
    }

    public void setOnImageClickListener(OnImageClickListener<T> onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public interface OnImageClickListener<T> {
        void onImageClick(int position, T data);
    }

    private class ImageAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return imageData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The position goes under a keyed tag because Glide uses the plain tag of its target.
            imageView.setTag(R.id.glide_image_tag, position);
            imageView.setOnClickListener(this);
            GlideApp.with(container.getContext()).load(imageData.get(position).getImageUrlOrResId())
                    .imageOption().centerCrop().into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            if (onImageClickListener != null) {
                int position = (Integer) v.getTag(R.id.glide_image_tag);
                onImageClickListener.onImageClick(position, imageData.get(position));
            }
        }
    }
}
