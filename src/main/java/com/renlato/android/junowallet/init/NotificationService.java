/*
 * Runs a background thread that posts a test status-bar notification about every 10 seconds while
 * the service lives. onCreate gets the NotificationManager, creates the closed wakeSignal and
 * starts a thread running NotificationLoop. That loop waits on wakeSignal with a timeout and calls
 * showTestNotification each time the wait times out. onDestroy removes the notification and opens
 * wakeSignal, which ends the loop. Every notification is posted under the same id, so each one
 * replaces the one before.
 */
package com.renlato.android.junowallet.init;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.IBinder;

import com.renlato.android.junowallet.Main;
import com.renlato.android.junowallet.R;

public class NotificationService extends Service{
	
	/**
	 * Used as the notification id as well as an icon; showNotification always posts under this id
	 * and onDestroy cancels it.
	 */
	private static int iconRes = R.drawable.info_circle_mini;
	
	private final int pollIntervalMs = 10*1000;
	
	private NotificationManager notificationManager;
	
	private Runnable loopRunnable = new NotificationLoop(this);
	
	private final IBinder binder = new NotificationBinder(this);
	
	ConditionVariable wakeSignal;
	
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		Thread thread = new Thread(null, loopRunnable, "NotifyingService");
		// Created before thread.start() so the loop never reads a null signal; it starts closed,
		// so each block waits the full timeout.
		wakeSignal = new ConditionVariable(false);
		thread.start();
	}

	@Override
	public void onDestroy() {
		// This is the same id that showNotification posts under, so it removes whatever
		// notification is showing.
		notificationManager.cancel(iconRes);
		wakeSignal.open();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	final void showTestNotification() {
		showNotification(R.drawable.info_circle_mini, "Testing Notification 1");
	}
	
	private void showNotification(int iconRes, String notifyText) {
		Notification notification = new Notification(iconRes, null, System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, Main.class), 0);
		notification.setLatestEventInfo(this, "Test Title", notifyText, pendingIntent);
		// Posts under the static field, not the parameter that shadows it, so the id stays fixed
		// whatever icon is passed.
		notificationManager.notify(NotificationService.iconRes, notification);
	}

}
