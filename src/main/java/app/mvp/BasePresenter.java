package app.mvp;

/**
 * Presenter half of a view/presenter pair; the screens' presenter contracts extend it.
 */
public interface BasePresenter {
}
