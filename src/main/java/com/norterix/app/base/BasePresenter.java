/*
 * Presenter base that builds its model by reflection and keeps the view passed to setView;
 * onDestory records false for this presenter in ErrorObserver's subscribed-keys map.
 */
package com.norterix.app.base;

import com.norterix.baselib.net.ErrorObserver;

import io.reactivex.Observable;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class BasePresenter<T, V> implements PageLifeImpl{

    protected T mModel;

    protected V mView;

    public void setView(V mView) {
        this.mView = mView;
    }
    protected List<Observable> obervableList = new ArrayList<>();
    public BasePresenter() {
        mModel = createT();
    }
    private Class getTType() {
        // This works only when the class directly extends BasePresenter with a concrete model
        // type, as in extends BasePresenter<SomeModel, V>. The model also needs an accessible
        // no-argument constructor, otherwise createT returns null.
        return (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private T createT() {
        try {
            return (T) getTType().newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestory() {
        ErrorObserver.Companion.getSubscribedKeys().put(this,false);
    }

}
