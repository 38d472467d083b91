package app.mvp;

/**
 * View half of a view/presenter pair: the presenter hands itself to the view once it is built.
 */
public interface BaseView<T> {

    void bindPresenter(T presenter);
}
