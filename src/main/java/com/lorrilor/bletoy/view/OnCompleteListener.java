package com.lorrilor.bletoy.view;

/**
 * Told by LockPattern when the finger lifts: the pattern as a string of dot indices, or the length
 * of a pattern that was too short.
 */
public interface OnCompleteListener {
	void onComplete(String password);

	void onTooShort(int length);
}
