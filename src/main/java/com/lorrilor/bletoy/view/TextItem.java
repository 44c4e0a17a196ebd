/*
 * Mutable list entry whose equals compares only id, ignoring text, selection and position.
 */
package com.lorrilor.bletoy.view;

public class TextItem {
	public String text;
	public boolean selected = false;
	public int position;

	@Override
	public boolean equals(Object o) {
		return ((TextItem) o).id == id;
	}

	@Override
	public String toString() {
		return "text:" + text + " id:" + id;
	}

	public int id;
}
