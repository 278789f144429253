package cn.sharesdk.framework.authorize;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.authorize.AuthorizeAdapter (not served by the
 * registries): the hook for customising the authorisation page. The stand-in shows no page, so
 * these do nothing.
 */
public class AuthorizeAdapter {

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }
}
