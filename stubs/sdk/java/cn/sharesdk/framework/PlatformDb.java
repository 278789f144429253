package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (not served by the registries): the
 * platform's stored authorisation. Empty (nulls) until the platform authorises, and again after
 * Platform.removeAccount.
 */
public class PlatformDb {
    private String token;
    private String userId;
    private String userName;
    private String userIcon;

    void save(String token, String userId, String userName, String userIcon) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    void clear() {
        save(null, null, null, null);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
