/*
 * An observable boolean holder. setFlag marks a change but notifies nobody until the caller
 * invokes notifyObservers.
 */
package com.norterix.utils;

import java.util.Observable;

//flag控制器类(被观察者)
public class ObservableFlag extends Observable {
    boolean flag = false;

    public ObservableFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        setChanged();
    }
}
