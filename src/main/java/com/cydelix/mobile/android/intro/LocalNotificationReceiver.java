/*
 * Delivers a daily-style reminder through an alarm and a broadcast. scheduleNotification sets a
 * single RTC_WAKEUP alarm 24 hours ahead that broadcasts to this receiver, carrying the title and
 * text as extras. onReceive posts a notification with sound that opens CydelixAppStartPage and
 * dismisses itself when tapped, unless local notifications are turned off. Scheduling again uses
 * the same request code and component with FLAG_UPDATE_CURRENT, so it replaces the pending alarm
 * rather than adding one.
 */
package com.cydelix.mobile.android.intro;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.reporting.analytics.ErrorReporter;

import java.util.Calendar;

/**
 * Shows the reminder notification that {@link #scheduleNotification(Context)} sets up.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The setting is checked when the alarm is delivered, so an alarm set earlier shows
		// nothing if notifications have since been turned off.
		if (!UserPreferences.getInstance().isLocalNotificationsEnabled()) {
			return;
		}

		try {

			// These keys match scheduleNotification: "alarm_sender" carries the title resource and
			// "alarm_message" carries the translated text.
			String messageText = intent.getStringExtra("alarm_sender");
			String messageSubject = intent.getStringExtra("alarm_message");
			
			Intent activityIntent = new Intent(context, CydelixAppStartPage.class);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
	        
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	        Notification n = builder.setSmallIcon(R.drawable.statusbar_icon_white)
	        		.setContentTitle(messageText)
	        		.setContentText(messageSubject)
	        		.setContentIntent(pendingIntent)
	        		.setAutoCancel(true)
	        		.setDefaults(Notification.DEFAULT_SOUND)
	        		.build();
	        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        
	        // The fixed id 1 makes each new reminder replace one that is still on display.
	        notificationManager.notify(1, n);
	    	
		}
		catch (Exception e) {
			// Any failure while building or posting the notification is reported and not rethrown.
			ErrorReporter.report(e);
		}
		
	}

	
	public static void scheduleNotification(Context context) {
		
		// 24 hours from now
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR, 24);
		
		Intent alarmIntent = new Intent(context, LocalNotificationReceiver.class);
		// Only the body text goes through LanguageManager.translate; the title string is used as
		// it is.
		String messageText = LanguageManager.translate(context.getResources().getString(R.string.local_notification_text_1));
		
		alarmIntent.putExtra("alarm_message", messageText);
		String fromName = context.getResources().getString(R.string.local_notification_title);
		alarmIntent.putExtra("alarm_sender", fromName);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		
	}
	
}
