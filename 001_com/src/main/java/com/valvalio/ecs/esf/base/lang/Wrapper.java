/*
 * Mutable holder whose initialized flag tells a value set to null apart from one never set.
 */
package com.valvalio.ecs.esf.base.lang;

public class Wrapper<T> {

	private T object;
	
	private boolean initialized;

	public Wrapper(T obj) {
		set(obj);
		setInitialized(true);
	}

	/**
	 * Leaves the holder uninitialized until set is called.
	 */
	public Wrapper() {
		setInitialized(false);
	}
	
	public void set(T object) {
		this.object = object;
		setInitialized(true);
	}
	
	public T get() {
		return object;
	}
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
}
