/*
 * Static 2D helpers: Euclidean distance, and a strict point-in-circle test on squared distances,
 * where a point exactly on the edge counts as outside.
 */
package com.lorrilor.bletoy.view;

class Geometry {
	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
	}
	
	public static boolean isInsideCircle(double x, double y, double r, double dX, double dY) {
		return (x-dX)*(x-dX) + (y-dY)*(y-dY) < r*r;
	}
}
