/*
 * Presenter contract: takes result entities of type E and holds a view V.
 */
package cn.tellefen.coresdk.mvp.presenter;

import cn.tellefen.coresdk.mvp.view.IView;

public interface IPresenter<E, V extends IView> {

    V getView();

    void onBizSucceed(E e);

    void detachView();

    void attachView(V view);
}
