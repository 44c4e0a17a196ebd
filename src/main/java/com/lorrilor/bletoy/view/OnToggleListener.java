/*
 * Callback interface notified with the new on state of a toggle.
 */
package com.lorrilor.bletoy.view;

public interface OnToggleListener {
    void onToggle(boolean on);
}
