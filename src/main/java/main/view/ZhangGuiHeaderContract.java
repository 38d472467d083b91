/*
 * Presenter contract for the header, giving its height and maximum line count.
 */
package main.view;

import app.mvp.BasePresenter;

public interface ZhangGuiHeaderContract extends BasePresenter {
    int getHeight();

    int getMaxLines();
}
