package com.lorrilor.bletoy.wave;

public class WaveData {

	 String name;
	 boolean enabled;
	 float[] points;

	 public WaveData() {
	 }

	/**
	 * 
	 * @param name
	 *            the wave name; two waves are equal when their names are equal
	 * @param enabled
	 *            whether the wave is enabled
	 * @param points
	 *            the wave point data
	 */
	 public WaveData(String name, boolean enabled,
			float[] points) {
		super();
		this.name = name;
		this.points = points;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public float[] getPoints() {
		return points;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Equality depends only on name; enabled and points are ignored. A wave with a null name
	 * equals nothing but itself.
	 */
	@Override
	public boolean equals(Object rhs) {
		boolean equal = false;
		if(rhs != null){
			if(this == rhs){
				equal = true;
			}else{
				if(rhs instanceof WaveData){
					WaveData another = (WaveData) rhs;
					if(this.name != null && this.name.equals(another.getName()) ){
						equal = true;
					}
				}
			}
		}
		return equal;
	}

	/**
	 * Follows equals: the name's hash, 0 without a name.
	 */
	@Override
	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}
	
	
}
