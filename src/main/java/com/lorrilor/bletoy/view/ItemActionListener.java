/*
 * Reports an action on a list item: its view, text, position and selection.
 */
package com.lorrilor.bletoy.view;

import android.view.View;

public interface ItemActionListener {

	void onItemAction(View view, String text, int position, boolean selected);
}
