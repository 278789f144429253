package com.torlanex.mxy.huiwen.util.GlideUtils;

import android.content.res.Resources;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.torlanex.mxy.huiwen.R;

/**
 * The app's shared load options, used as GlideApp.with(..).load(..).headOption() and so on.
 */
@GlideExtension
public final class CustomGlideExtension {

    private static final int ROUNDED_CORNER_DP = 4;

    private CustomGlideExtension() {
    }

    /**
     * 头像: the default head portrait while loading and when there is no image or it fails.
     */
    @GlideOption
    public static BaseRequestOptions<?> headOption(BaseRequestOptions<?> options) {
        return options.placeholder(R.mipmap.default_head_portrait)
                .error(R.mipmap.default_head_portrait)
                .fallback(R.mipmap.default_head_portrait);
    }

    /**
     * 普通图片: a plain grey block while loading and when there is no image or it fails.
     */
    @GlideOption
    public static BaseRequestOptions<?> imageOption(BaseRequestOptions<?> options) {
        return options.placeholder(R.color.utl_image_placeholder)
                .error(R.color.utl_image_placeholder)
                .fallback(R.color.utl_image_placeholder);
    }

    /**
     * Centre-crops and rounds the corners. Both go in one transform, because a later transform
     * replaces an earlier centerCrop() on the same request.
     */
    @GlideOption
    public static BaseRequestOptions<?> roundedCornerOptions(BaseRequestOptions<?> options) {
        int radius = (int) (ROUNDED_CORNER_DP * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        return options.transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)));
    }
}
