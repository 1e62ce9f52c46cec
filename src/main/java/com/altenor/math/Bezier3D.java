package com.altenor.math;

/**
 * One cubic Bezier segment from p0 to p1 with the control points c1 and c2; t runs from 0 to 1.
 */
public class Bezier3D implements Path {

	private PVector p0;
	private PVector c1;
	private PVector c2;
	private PVector p1;

	public Bezier3D(PVector p0, PVector c1, PVector c2, PVector p1) {
		this.p0 = p0;
		this.c1 = c1;
		this.c2 = c2;
		this.p1 = p1;
	}

	// B(t) = (1-t)^3 p0 + 3(1-t)^2 t c1 + 3(1-t) t^2 c2 + t^3 p1
	public PVector point(float t) {
		float u = 1 - t;
		float b0 = u * u * u;
		float b1 = 3 * u * u * t;
		float b2 = 3 * u * t * t;
		float b3 = t * t * t;
		return new PVector(b0 * p0.x + b1 * c1.x + b2 * c2.x + b3 * p1.x,
				b0 * p0.y + b1 * c1.y + b2 * c2.y + b3 * p1.y,
				b0 * p0.z + b1 * c1.z + b2 * c2.z + b3 * p1.z);
	}

	// B'(t) = 3(1-t)^2 (c1-p0) + 6(1-t)t (c2-c1) + 3t^2 (p1-c2)
	public PVector tangent(float t) {
		float u = 1 - t;
		float d0 = 3 * u * u;
		float d1 = 6 * u * t;
		float d2 = 3 * t * t;
		return new PVector(d0 * (c1.x - p0.x) + d1 * (c2.x - c1.x) + d2 * (p1.x - c2.x),
				d0 * (c1.y - p0.y) + d1 * (c2.y - c1.y) + d2 * (p1.y - c2.y),
				d0 * (c1.z - p0.z) + d1 * (c2.z - c1.z) + d2 * (p1.z - c2.z));
	}

	/**
	 * The tangent at t with length one, or the zero vector where the tangent is zero.
	 */
	public PVector tangentNormalized(float t) {
		return tangent(t).normalize();
	}
}
