/*
 * Chooses and binds the Bluetooth service that BtToyActivity uses, trying types in a fixed order:
 * BLE then SSP when the device reports BLE support, otherwise SSP alone. Each
 * startBluetoothService call binds the first type not yet marked started, so repeated calls step
 * through the fallbacks. stopCurrentService unbinds the current type but keeps it marked started;
 * stopBluetoothService unbinds all types and resets every mark. The started and bound marks live
 * on the ServiceType enum constants, which are shared across the process, while the isBind flags
 * belong to this instance.
 */
package com.lorrilor.bletoy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class ServiceSelectPolicy {
    /**
     * Type chosen by the latest startBluetoothService; it is null until the first call.
     */
    ServiceType current;
    /**
     * Holds the bindService result of this instance's last bind for each service; the matching
     * unbind clears it.
     */
    boolean isBindSSPService = false;
    boolean isBindBLEService = false;
    BtToyActivity activity;
    /**
     * Fallback order; index 0 is tried first.
     */
    ServiceType[] services;

    public ServiceSelectPolicy(BtToyActivity activity) {
        this.activity = activity;
        if (isBleSupported(this.activity)) {
            services = new ServiceType[]{ServiceType.BLE, ServiceType.SSP};
        } else {
            services = new ServiceType[]{ServiceType.SSP};
        }
    }

    public static boolean isBleSupported(Context context) {
        // Both conditions must hold: API level 19 or later, and the bluetooth_le system feature.
        return getSdkVersion() >= 19 && context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    // Falls back to 0 when the SDK string cannot be parsed.
    private static int getSdkVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK is the API level as a string; an unparsable value yields 0, which
            // fails the >= 19 test.
            version = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {}
        return version;
    }

    public ServiceType getCurrentService() {
        return current;
    }

    public boolean bindSSPService() {
        boolean bound;
        // Returns true only when this call bound successfully; a call while already bound returns
        // false without rebinding.
        if (!this.isBindSSPService) {
            Intent intent = new Intent(activity, BluetoothService.class);
            this.isBindSSPService = activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
            Log.w("ServiceSelectPolicy", "Try to bindService isBindSSPService=" + this.isBindSSPService);
            bound = this.isBindSSPService;
        } else {
            Log.w("ServiceSelectPolicy", "Try to bindService isBindSSPService fail");
            bound = false;
        }
        return bound;
    }

    public boolean unbindSSPService() {
        boolean unbound = false;
        // Returns true only when a bound SSP service was unbound; otherwise unbindService is not
        // called at all.
        if (isBindSSPService) {
            activity.unbindService(activity.serviceConnection);
            Log.w("ServiceSelectPolicy", "Try to unbindService isBindSSPService success");
            isBindSSPService = false;
            unbound = true;
        } else {
            Log.w("ServiceSelectPolicy", "Try to unbindService isBindSSPService fail");
        }
        return unbound;
    }

    public boolean bindBLEService() {
        boolean bound;
        // Same rule as bindSSPService: true only for a successful bind made by this call.
        if (!this.isBindBLEService) {
            Intent intent = new Intent(activity, BluetoothBLEService.class);
            this.isBindBLEService = activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
            Log.w("ServiceSelectPolicy", "Try to bindService isBindBLEService=" + this.isBindBLEService);
            bound = this.isBindBLEService;
        } else {
            Log.w("ServiceSelectPolicy", "Try to bindService isBindBLEService fail");
            bound = false;
        }
        return bound;
    }

    public boolean unbindBLEService() {
        boolean unbound = false;
        // Same rule as unbindSSPService, applied to the BLE binding.
        if (isBindBLEService) {
            activity.unbindService(activity.serviceConnection);
            Log.w("ServiceSelectPolicy", "Try to unbindService isBindBLEService success");
            isBindBLEService = false;
            unbound = true;
        } else {
            Log.w("ServiceSelectPolicy", "Try to unbindService isBindBLEService fail");
        }
        return unbound;
    }

    // Binds the first service type that has not been started yet.
    public void startBluetoothService() {
        Log.i("ServiceSelectPolicy", "startBluetoothService");
        int index = 0;
        // Example with BLE supported: the first call binds BLE, the second skips BLE and binds
        // SSP. The third finds both started, leaves current unchanged and binds nothing.
        while (index < this.services.length) {
            if (this.services[index].started) {
                Log.i("ServiceSelectPolicy",
                        "startBluetoothService have runed, run next:" + (index == this.services.length - 1));
                index++;
                continue;
            }
            current = this.services[index];
            if (this.services[index] == ServiceType.BLE) {
                bindBLEService();
            } else if (this.services[index] == ServiceType.SSP) {
                bindSSPService();
            }
            // bound and started are set whatever the bind call returned; that result is kept only
            // in the isBind flags.
            this.services[index].bound = true;
            current.started = true;
            break;
        }
    }

    public void stopBluetoothService() {
        Log.i("ServiceSelectPolicy", "stopBluetoothService");
        for (int index = 0; index < services.length; index++) {
            // Only types that are started and still bound are unbound. Every type's marks are then
            // cleared, so the next start begins again at index 0.
            if (services[index].started && services[index].bound) {
                if (services[index] == ServiceType.BLE) {
                    unbindBLEService();
                } else if (services[index] == ServiceType.SSP) {
                    unbindSSPService();
                }
            }
            services[index].bound = false;
            services[index].started = false;
        }
    }

    public void stopCurrentService() {
        // Requires an earlier startBluetoothService: with current null, the last line throws
        // NullPointerException. started stays true, so the next startBluetoothService moves on to
        // the following type.
        if (this.current == ServiceType.BLE) {
            unbindBLEService();
        } else if (this.current == ServiceType.SSP) {
            unbindSSPService();
        }
        this.current.bound = false;
    }

    public boolean allServicesStarted() {
        // True once every type has been started, meaning no fallback remains; it turns false again
        // after stopBluetoothService.
        for (int i = 0; i < services.length; i++) {
            if (!services[i].started) {
                return false;
            }
        }
        return true;
    }
}
