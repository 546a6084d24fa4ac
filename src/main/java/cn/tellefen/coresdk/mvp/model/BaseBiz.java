/*
 * Base for business-logic objects: it keeps the presenter passed in at construction and returns it
 * from getPresenter.
 */
package cn.tellefen.coresdk.mvp.model;

import cn.tellefen.coresdk.mvp.presenter.IPresenter;

public abstract class BaseBiz implements IBiz {

    /**
     * 构造时赋值，内部一般用此成员处理事件
     */
    protected IPresenter mPresenter;

    public BaseBiz(IPresenter mPresenter) {
        // Stored as given; null is not rejected.
        this.mPresenter = mPresenter;
    }


    @Override
    public IPresenter getPresenter() {
        return mPresenter;
    }
}
