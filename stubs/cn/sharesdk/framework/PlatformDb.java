// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the authorised account of one platform.
package cn.sharesdk.framework;

/**
 * The account lives only in these fields and is lost with the object, unlike ShareSDK's
 * PlatformDb, which keeps it in local storage across app runs.
 */
public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;
    private String unionId;
    private boolean valid;

    void authorize(String userId, String userName, String userIcon, String unionId) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.unionId = unionId;
        this.valid = true;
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

    String getUnionId() {
        return unionId;
    }

    public boolean isValid() {
        return valid;
    }

    void removeAccount() {
        userId = null;
        userName = null;
        userIcon = null;
        unionId = null;
        valid = false;
    }
}
