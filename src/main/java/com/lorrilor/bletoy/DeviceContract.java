/*
 * Content URIs for the device history table; StoreHistoryRunnable inserts rows through deviceUri.
 */
package com.lorrilor.bletoy;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DeviceContract implements BaseColumns
{
	public static final Uri deviceUri=Uri.parse("content://com.unm.trs.bttoy/device");
	public static final Uri deviceUriPath=Uri.parse("content://com.unm.trs.bttoy/device/");
}
