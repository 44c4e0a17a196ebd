/*
 * Mutable point with float coordinates, an index and an integer tag that starts at zero.
 */
package com.lorrilor.bletoy.view;

class Point {
	public float x, y;
	public int index;
    public int tag = 0;

    public Point() {

    }

    public Point(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
