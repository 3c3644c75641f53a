/*
 * Wraps a list of events in one JSON object whose events array holds each Event.toJson result in
 * list order.
 */
package com.cydelix.mobile.android.en.tracker;

import java.util.List;

public final class EventSerializer {
	public static String serialize(List<Event> allEvents) {
		String result = "";
		// A null list and an empty list both give {"events":[]}.
		if (allEvents == null || allEvents.isEmpty()) {
			result = "{" + "\"events\":" + "[" + "]}";
			return result;
		}
		
		StringBuilder eventsBuilder = new StringBuilder();
		eventsBuilder.append("{" + "\"events\":" + "[");
		for (int i = 0; i < allEvents.size(); i++) {
			Event event = allEvents.get(i);
			String jsonEvent = event.toJson();
			eventsBuilder.append(jsonEvent);
			// Commas go only between elements, so a single event leaves no trailing comma.
			if (i < (allEvents.size() - 1)) {
				eventsBuilder.append(",");
			}
		}
		
		eventsBuilder.append("]}");
		result = eventsBuilder.toString();
		return result;
	}
}
