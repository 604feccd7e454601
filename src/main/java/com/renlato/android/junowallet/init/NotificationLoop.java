package com.renlato.android.junowallet.init;

class NotificationLoop implements Runnable {
	
	final NotificationService service;
	
	NotificationLoop(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (true) {
			// Returns true only when the signal is open, which onDestroy does to end this loop; after
			// a 10 s timeout it returns false.
			if (service.wakeSignal.block(10000L)) {
				return;
			}
			// Test data
			service.showTestNotification();
		}
	}

}
