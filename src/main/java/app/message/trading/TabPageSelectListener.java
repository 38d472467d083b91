/*
 * Keeps the message center's radio buttons in step with the pager: when a page is selected, by
 * swipe or in code, the button for that index is checked. Indices 0 to 2 follow the order of
 * tabFragments; any other index is ignored.
 */
package app.message.trading;

import ui.pager.TabPagerAdapter;

public class TabPageSelectListener extends TabPagerAdapter.TabPageListener {

    public final MessageCenterFragment fragment;

    public TabPageSelectListener(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected2(int position) {

        switch (position) {
        case 0:
            fragment.tabOneButton.setChecked(true);

            break;
        case 1:
            fragment.tabTwoButton.setChecked(true);

            break;
        case 2:
            fragment.tabThreeButton.setChecked(true);

            break;

        default:
            break;
        }
    }
}
