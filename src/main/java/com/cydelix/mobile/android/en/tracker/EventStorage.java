/*
 * Persists each event as its own Java-serialized file in the app's private files directory. save
 * writes the file named by Event.getFileName. loadAll reads back every file whose name starts with
 * btracker. clearAll deletes the files for the given events and empties that list. Errors inside
 * each file operation go to ErrorReporter rather than being thrown.
 */
package com.cydelix.mobile.android.en.tracker;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.reporting.analytics.ErrorReporter;

public final class EventStorage {
	private Context context;
	
	public EventStorage(Context context) {
		this.context = context;
	}
	
	public final void save(Event event) {
		String filename = event.getFileName();
		
		try {
			// MODE_PRIVATE replaces any file of the same name, so two events with equal name and
			// timestamp keep only the later one.
			FileOutputStream fos = this.context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(event);
				oos.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	public final List<Event> loadAll() {
		List<Event> allEvents = new ArrayList<Event>();
		
		File[] files = this.context.getFilesDir().listFiles();
		for (File file : files) {
			String filename = file.getName();
			// Every file written by save begins with this prefix, so other files in the directory
			// are skipped.
			if (!filename.startsWith("btracker")) {
				continue;
			}
			// A file that fails to open or deserialize is reported and skipped; it stays on disk
			// and is tried again on the next load.
			try {
				FileInputStream fis;
				fis = this.context.openFileInput(filename);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					Event event = (Event) ois.readObject();
					allEvents.add(event);
				} finally {
					fis.close();
				}
			} catch (Exception e) {
				String path = file.getPath();
				ErrorReporter.report(e);
			}
		}
		
		return allEvents;
	}

	public final void clearAll(List<Event> allEvents) {
		String absolutePath = this.context.getFilesDir().getAbsolutePath();
		for (Event event : allEvents) {
			try {
				// The path is rebuilt from the event's name and timestamp, both serialized with
				// it, so it names the same file save wrote.
				String filepath = absolutePath + "/" + event.getFileName();
				File file = new File(filepath);
				file.delete();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
		// Empties the caller's list in place, so that list must be mutable.
		allEvents.clear();
	}
}
