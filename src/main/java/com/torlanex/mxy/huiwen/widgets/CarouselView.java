/*
 * Puts an ImageViewPager over the whole frame and moves it forward with a runnable that reposts
 * itself every 4 s. The timer runs only while the view is attached and the pager holds more than
 * one image. New data and attaching restart the timer; detaching stops it.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torlanex.mxy.huiwen.bean.BaseCarouselData;

import java.util.List;

/**
 * 轮播图：an ImageViewPager that moves to the next image every few seconds while it is on screen,
 * going back to the first after the last. A single image does not move.
 */
public class CarouselView<T extends BaseCarouselData> extends FrameLayout {
    private static final long INTERVAL_MS = 4000;

    private ImageViewPager<T> viewPager;
    /**
     * Lets setBannerData called before the view is attached skip posting; onAttachedToWindow
     * starts the timer then.
     */
    private boolean isAttached = false;

    public CarouselView(Context context) {
        super(context);
        init(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ImageViewPager<>(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the banners and starts again from the first one.
     */
    public void setBannerData(List<T> bannerData) {
        viewPager.setImageData(bannerData);
        // Restarting here makes the first move come a full interval after the new data arrives.
        startAutoScroll();
    }

    public void setOnImageClickListener(ImageViewPager.OnImageClickListener<T> onImageClickListener) {
        viewPager.setOnImageClickListener(onImageClickListener);
    }

    private void startAutoScroll() {
        // Removing any pending run first keeps at most one posted, so repeated calls never make
        // the carousel move faster.
        removeCallbacks(scrollRunnable);
        if (isAttached && viewPager.getImageData().size() > 1) {
            postDelayed(scrollRunnable, INTERVAL_MS);
        }
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getImageData().size();
            // If the data has shrunk to one image or fewer, the runnable stops reposting itself.
            if (count > 1) {
                // The modulo wraps the last page back to the first: with 3 images, page 2 moves to
                // (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // Restarts the timer after a detach, because onDetachedFromWindow removed the pending run.
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        // Removing the callback stops the chain of reposts while the view is off screen.
        removeCallbacks(scrollRunnable);
    }
}
