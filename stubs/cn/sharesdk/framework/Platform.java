// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a sign-in platform with its account db and listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Reports the authorised user's profile, or an error when no account is authorised. */
    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        if (!db.isValid()) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable(getName() + ": no authorised account"));
            return;
        }
        HashMap<String, Object> user = new HashMap<>();
        user.put("id", db.getUserId());
        user.put("nickname", db.getUserName());
        user.put("icon", db.getUserIcon());
        if (db.getUnionId() != null) {
            user.put("unionid", db.getUnionId());
        }
        listener.onComplete(this, ACTION_USER_INFOR, user);
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here, while ShareSDK also clears the platform's web cookies when
        // it is true.
        db.removeAccount();
    }
}
