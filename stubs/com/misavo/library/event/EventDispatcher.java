// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: hands each event to the listeners of its type, in the order they
// were added, with the source set.
package com.misavo.library.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDispatcher {
	private final EventSource source;
	private final Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

	public EventDispatcher(EventSource source) {
		this.source = source;
	}

	public void dispatch(Event event) {
		event.source = source;
		List<EventListener> list = listeners.get(event.type);
		if (list != null) {
			for (EventListener l : new ArrayList<EventListener>(list)) {
				l.a(event);
			}
		}
	}

	public void addListener(String type, EventListener listener) {
		if (!listeners.containsKey(type)) {
			listeners.put(type, new ArrayList<EventListener>());
		}
		if (!hasListener(type, listener)) {
			listeners.get(type).add(listener);
		}
	}

	public boolean hasListener(String type, EventListener listener) {
		return listeners.containsKey(type) && listeners.get(type).contains(listener);
	}

	public void removeListener(String type, EventListener listener) {
		if (listeners.containsKey(type)) {
			listeners.get(type).remove(listener);
		}
	}
}
