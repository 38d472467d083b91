package com.fenvetix.android.activity.setting.replaceuserphone;

import com.fenvetix.ui.component.NavigationBar$NavigationBarItem;
import com.fenvetix.ui.component.NavigationBar$OnNavBarClickListener;

/**
 * Navigation bar listener. Only the back item is handled, and it closes the activity. Other items
 * are ignored.
 */
class ReplaceUserIDCardAcitivity$1 implements NavigationBar$OnNavBarClickListener {
    final ReplaceUserIDCardAcitivity activity;

    ReplaceUserIDCardAcitivity$1(ReplaceUserIDCardAcitivity replaceUserIDCardAcitivity) {
        this.activity = replaceUserIDCardAcitivity;
    }

    @Override
    public final void onNavBarClick(NavigationBar$NavigationBarItem navigationBarItem) {
        if (navigationBarItem == NavigationBar$NavigationBarItem.back) {
            this.activity.finish();
        }
    }
}
