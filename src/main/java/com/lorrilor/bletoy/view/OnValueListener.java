/*
 * Callback interface for an integer value change and a text change.
 */
package com.lorrilor.bletoy.view;

public interface OnValueListener {
	void onValueChanged(int intensity);
	void onTextChanged(String string);
}
