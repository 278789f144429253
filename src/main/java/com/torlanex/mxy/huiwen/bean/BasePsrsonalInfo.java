/*
 * Serializable base for person records. It stores one raw avatar value and derives either a full
 * image URL or an object key from it, depending on whether the value starts with http.
 */
package com.torlanex.mxy.huiwen.bean;

import com.torlanex.mxy.huiwen.DianWenConstants;

import java.io.Serializable;

public class BasePsrsonalInfo implements Serializable {
    private String avatar;

    /**
     * 获取实际的人像文件路径
     */
    public String getAvatarPath() {
        String avatar = null;
        //只有非空字符串才有效
        if (this.avatar != null && !this.avatar.equals("")) {
            // A value beginning with http is kept as it is, and any other non-empty key goes with
            // "dwsoft-userinfo" to createOssFileUrl; null or empty input gives null.
            avatar = this.avatar.startsWith("http") ? this.avatar : DianWenConstants.createOssFileUrl(
                    "dwsoft-userinfo", this.avatar);
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 如果用户的人像是网络图片，而不是OSS上的ObjectKey，该方法会返回null
     */
    public String getAvatarObjectKey() {
        // Mirror of getAvatarPath: it returns the raw value exactly in the case where
        // getAvatarPath would build an OSS URL from it.
        return avatar != null && !avatar.equals("") && !avatar.startsWith("http") ? avatar : null;
    }

    /**
     * 原字段
     */
    public String getAvatar() {
        return avatar;
    }
}
