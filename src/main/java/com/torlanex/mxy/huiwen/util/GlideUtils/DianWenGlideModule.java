package com.torlanex.mxy.huiwen.util.GlideUtils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp (and the options of
 * CustomGlideExtension) in this package. Glide keeps its default view tag handling: the app keeps
 * its own objects under R.id.glide_image_tag, so that id is never given to ViewTarget.setTagId.
 */
@GlideModule
public final class DianWenGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
