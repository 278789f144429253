/*
 * Holds a binding flag plus the bound account's nickname and avatar.
 */
package com.torlanex.mxy.huiwen.bean;

public class WechatBindInfo {

    public String nickname;
    public boolean binding;
    public String avatar;

}
