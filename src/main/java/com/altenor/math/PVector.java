package com.altenor.math;

/**
 * A 3-D vector of floats with public coordinates. The add, normalize, rotate and cross methods
 * change this vector in place and return it.
 */
public class PVector {

	public float x;
	public float y;
	public float z;

	public PVector() {
	}

	public PVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public PVector add(float x, float y, float z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public float mag() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Scales to unit length; a zero vector stays zero.
	 */
	public PVector normalize() {
		float m = mag();
		if (m != 0) {
			x /= m;
			y /= m;
			z /= m;
		}
		return this;
	}

	public float dot(PVector v) {
		return x * v.x + y * v.y + z * v.z;
	}

	/**
	 * Rotates x and y by theta radians about the z axis.
	 */
	public PVector rotate(float theta) {
		float c = (float) Math.cos(theta);
		float s = (float) Math.sin(theta);
		float tx = x * c - y * s;
		y = x * s + y * c;
		x = tx;
		return this;
	}

	/**
	 * Sets this vector to this x v.
	 */
	public PVector cross(PVector v) {
		float cx = y * v.z - z * v.y;
		float cy = z * v.x - x * v.z;
		float cz = x * v.y - y * v.x;
		x = cx;
		y = cy;
		z = cz;
		return this;
	}

	@Override
	public String toString() {
		return "[ " + x + ", " + y + ", " + z + " ]";
	}
}
