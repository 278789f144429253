/*
 * Carousel banner item whose image source is built from its picture key.
 */
package com.torlanex.mxy.huiwen.bean;

import com.torlanex.mxy.huiwen.DianWenConstants;

public class Banner extends BaseCarouselData<String> {

    public long objectId;
    public String linkurl;
    public String picture;
    public int type;

    /**
     * Always passes picture under the fixed "dwsoft" name to DianWenConstants.createOssFileUrl;
     * linkurl plays no part here.
     */
    @Override
    public String getImageUrlOrResId() {
        return DianWenConstants.createOssFileUrl(
                "dwsoft", picture);
    }
}
