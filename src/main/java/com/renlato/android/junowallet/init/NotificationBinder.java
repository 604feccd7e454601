/*
 * Binder that NotificationService returns from onBind; it keeps a reference to the service and
 * passes every transaction to the default Binder handling, adding no codes of its own.
 */
package com.renlato.android.junowallet.init;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

class NotificationBinder extends Binder {
	
	final NotificationService service;
	
	NotificationBinder(NotificationService service) {
		this.service = service;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		return super.onTransact(code, data, reply, flags);
	}

}
