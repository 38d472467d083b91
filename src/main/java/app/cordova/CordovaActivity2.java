package app.cordova;

import androidx.fragment.app.Fragment;

/**
 * The base fragment under app.config2.AppBaseActivity: the home tabs and the login page are
 * fragments that extend it and use only what a support Fragment gives them.
 */
public class CordovaActivity2 extends Fragment {
}
