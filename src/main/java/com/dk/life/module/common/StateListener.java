/*
 * Listener for state changes, state events and errors, each passing one int.
 */
package com.dk.life.module.common;

public interface StateListener {

	void onStateChanged(int oldState);

	void onStateEvent(int what);

	void onStateError(final int error);

}
