/*
 * A singleton that passes each project's login info to UserPropertyStore, which ThirdLoginEvent
 * reads later when it builds a body.
 */
package com.wellevia.dfga.sdk.app.manager.third;

import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;
import com.wellevia.dfga.sdk.app.manager.UserPropertyStore;

/**
 * Keeps the third-party login info of each project's logged-in user; events of the project carry
 * it until logout.
 */
public class ThirdLoginManager {
    private ThirdLoginManager() {
    }

    public static ThirdLoginManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * info null (logout, or a login without it) clears what the project had.
     */
    public void onLoginChanged(String projectName, String loginId, ThirdLoginInfo info) {
        // Only info is stored, as given and including null; loginId is not kept here.
        UserPropertyStore.getInstance().saveThirdLoginInfo(projectName, info);
    }

    private static abstract class InstanceHolder {
        private static final ThirdLoginManager instance = new ThirdLoginManager();
    }
}
