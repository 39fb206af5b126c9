package com.rennetia.user;

import com.rennetia.AppContext;
import com.rennetia.user.bean.User;
import com.rennetia.util.SharedPreferencesUtils;

/**
 * The signed-in user, kept in the preferences through {@link SharedPreferencesUtils}; removing
 * the kept User there signs out as well.
 */
public class AccountHelper {

    /** @return the kept user, or an empty one (no token, no id) when signed out */
    public static User getUser() {
        // An empty User stands in when nothing is kept, so callers can call getters without a null
        // check.
        User user = SharedPreferencesUtils.get(AppContext.context(), User.class);
        return user == null ? new User() : user;
    }

    /** @return null when signed out */
    public static String getUserId() {
        // The empty User has no id, which is why this is null when signed out.
        return getUser().getId();
    }

    public static void updateUserCache(User user) {
        SharedPreferencesUtils.save(AppContext.context(), user);
    }

    public static void clearUserCache() {
        // Removing the kept User is what signs out.
        SharedPreferencesUtils.remove(AppContext.context(), User.class);
    }
}
