/*
 * Binder returned from onBind that gives bound clients in the same process the service instance
 * directly.
 */
package com.lorrilor.bletoy;

import android.os.Binder;

public class ServiceBinder extends Binder {
	
	final BaseBluetoothService service;

    public ServiceBinder(BaseBluetoothService service) {
		this.service = service;
	}

	BaseBluetoothService getService() {
        return service;
    }
}
