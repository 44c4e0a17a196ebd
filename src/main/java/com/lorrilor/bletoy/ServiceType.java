/*
 * Bluetooth service kinds carrying mutable flags that ServiceSelectPolicy sets.
 */
package com.lorrilor.bletoy;

public enum ServiceType {
    BLE,
    SSP;

    public boolean started = false;
    public boolean bound = false;
}
