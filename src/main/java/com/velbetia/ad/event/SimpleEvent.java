package com.velbetia.ad.event;

import java.util.EventObject;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners fire in the order added, each at most once. Copy-on-write lets a listener add or
 * remove listeners during a fire; the change applies from the next fire.
 */
public class SimpleEvent {

	private final CopyOnWriteArrayList<SimpleEventListener> listeners = new CopyOnWriteArrayList<SimpleEventListener>();

	public void addEventListener(SimpleEventListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeEventListener(SimpleEventListener listener) {
		listeners.remove(listener);
	}

	public void fireEvent(EventObject event) {
		for (SimpleEventListener listener : listeners) {
			listener.onEvent(event);
		}
	}
}
