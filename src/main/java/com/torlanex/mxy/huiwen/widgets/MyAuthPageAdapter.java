/*
 * Extends the ShareSDK authorization page adapter so that it hides the ShareSDK logo on creation.
 */
package com.torlanex.mxy.huiwen.widgets;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthPageAdapter extends AuthorizeAdapter {
    public void onCreate() {
        super.onCreate();
        hideShareSDKLogo();
    }
}
