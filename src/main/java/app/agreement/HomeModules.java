package app.agreement;

import app.weex.WeexConfig;

/**
 * Home-screen modules that react to tab switches.
 */
public final class HomeModules {

    /**
     * Reached through getInstance; the loan tab is a Weex page, so selecting it clears the cached
     * Weex version and the page is loaded afresh.
     */
    public static final class ModuleManager {
        public static final ModuleManager instance = new ModuleManager();

        public static ModuleManager getInstance() {
            return instance;
        }

        public void onLoanTabSelected() {
            WeexConfig.getInstance().setWeexVersion(0);
        }
    }
}
