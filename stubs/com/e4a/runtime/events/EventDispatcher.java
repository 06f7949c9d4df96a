// Stand-in for the host app's runtime, which can't be had: hands a component's events to the host.
package com.e4a.runtime.events;

public final class EventDispatcher {

	/** What the host registers to receive the events. */
	public interface EventHandler {
		void handleEvent(Object component, String eventName, Object[] args);
	}

	private static EventHandler handler;

	public static void registerEventHandler(EventHandler eventHandler) {
		handler = eventHandler;
	}

	public static void dispatchEvent(Object component, String eventName, Object... args) {
		if (handler != null) {
			handler.handleEvent(component, eventName, args);
		}
	}
}
