/*
 * Records analytics events and ships them in the background. init builds the single instance and
 * starts a worker thread. track and trackWithProperties set each event's priority from its name
 * and save it through the shared EventStorage. run loops forever: each minute it loads all stored
 * events, sends them through TrackerClient, and deletes them only when the send succeeds. init
 * must run before any track call, because storage and instance are set only there.
 */
package com.cydelix.mobile.android.en.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;

public final class EventTracker implements Runnable {
    //defaults to 1
    private static final HashMap categories;
    static {
        // Maps a category, which is the event name up to its last colon, to a priority; a category
        // not in the map gets 1.
        categories = new HashMap();
        categories.put("app", 3);
        categories.put("login", 3);
        categories.put("registration", 3);
        categories.put("question", 3);
        categories.put("in_app_purchase", 2);

        // Keys are compared with the name minus its last colon part, so an event named
        // mobile:vocabulary_review:started looks up mobile:vocabulary_review.
        categories.put("mobile:vocabulary_review:started", 3);
        categories.put("mobile:vocabulary_review:ended", 3);
        categories.put("mobile:vocabulary_review", 3);

        categories.put("mobile:rate_us:item", 2);
    }
	private static volatile EventTracker instance = null;
	/**
	 * Static but assigned in the constructor, so each init call replaces the storage that all
	 * track calls use.
	 */
	private static EventStorage storage;
	private Context context;
    private boolean global;
    private String source;
	
	private EventTracker(Context context, boolean global, String source) {
		this.context = context;
        this.global = global;
        this.source = source;

		storage = new EventStorage(this.context);
		
		// Each construction starts a new worker thread that runs this instance's run loop.
		startWorker();
	}
	
	protected static EventTracker getInstance() {
		return instance;
	}
	
	public static void init(Context context, boolean global, String source) {
		instance = new EventTracker(context, global, source);
	}

    public static void initDefault(Context context, boolean global) {
        init(context, global, "MULTI");
    }
		
	public static void track(String eventName) {
		EventTracker.trackWithProperties(eventName, new HashMap<String, JsonValue>());
	}
	
	public static void trackWithProperties(String name, HashMap<String, JsonValue> properties) {
		Event event = new Event(name, properties);

        // set priority
        String category = event.name;
        // For mobile:rate_us:item:shown the last colon leaves mobile:rate_us:item, which maps to
        // 2; a name with no colon, such as login, is looked up whole and gets 3.
        int index = category.lastIndexOf(":");
        if(index >= 0) category = category.substring(0, index);
        new StringBuilder("EventCategory: ").append(category);
        Integer priority = (Integer)EventTracker.categories.get(category);
        event.priority = (priority != null) ? priority : 1;

		// Only stores the event; sending happens later in run.
		EventTracker.storage.save(event);
	}

    // helper functions
    protected final Context getContext() {
        return this.context;
    }
    protected final String getSource() {
        return this.source;
    }
    protected final boolean isGlobal() {
        return this.global;
    }
    protected final boolean isMulti() {
        // MULTI is the source initDefault passes; in that case TrackerClient leaves the source out
        // of the User-Agent.
        return this.source.equals("MULTI");
    }
    /**
     * Returns an empty string when the package cannot be found.
     */
    protected final String getAppVersion() {
        String result = "";
        try {
            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            result = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) { }
        return result;
    }
    protected final String getLocale() {
        return this.context.getResources().getConfiguration().locale.toString();
    }
    // worker thread
	private void startWorker() {
		new Thread(this).start();
	}
	
	@Override
	public final void run() {
		// The first round runs as soon as the thread starts, and then one round runs after each
		// 60-second sleep.
		while (true) {
			// Events saved after this load are not in the list, so clearAll leaves their files for
			// the next round.
			List<Event> allEvents = EventTracker.storage.loadAll();
			if (!allEvents.isEmpty()) {
				String events = EventSerializer.serialize(allEvents);
				TrackerClient client = TrackerClient.getInstance();
				boolean result = client.sendEvents(events);
				// On failure nothing is deleted, and the same events are resent in a later round
				// along with any new ones.
				if (result) {
					EventTracker.storage.clearAll(allEvents);
				}
			}
			
			try {
				Thread.sleep(60 * 1000);
			} catch (InterruptedException e) {
				startWorker();
			}
		}
	}
	
}
