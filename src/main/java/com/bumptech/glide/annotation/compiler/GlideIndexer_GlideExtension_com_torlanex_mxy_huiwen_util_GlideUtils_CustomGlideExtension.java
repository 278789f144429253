package com.bumptech.glide.annotation.compiler;

/**
 * Generated code from Glide. Do not modify!
 */
@Index(
    extensions = "com.torlanex.mxy.huiwen.util.GlideUtils.CustomGlideExtension"
)
public class GlideIndexer_GlideExtension_com_torlanex_mxy_huiwen_util_GlideUtils_CustomGlideExtension {
}
