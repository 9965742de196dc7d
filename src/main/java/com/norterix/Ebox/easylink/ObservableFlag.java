/*
 * Holds a boolean flag as a java.util.Observable; setEnabled marks it changed but does not itself
 * notify observers.
 */
package com.norterix.Ebox.easylink;

import java.util.Observable;

public class ObservableFlag extends Observable {
	boolean enabled = false;
	
	public ObservableFlag(boolean enabled){
		this.enabled=enabled;
	}
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		setChanged();
	}
}
