package com.velbetia.ad.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Called on whatever thread fires the event, which may not be the main thread.
 */
public interface SimpleEventListener extends EventListener {
	void onEvent(EventObject event);
}
