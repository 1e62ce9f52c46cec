package com.altenor.math;

/**
 * A smooth chain of cubic Bezier curves through the given points: curve i runs from points[i] to
 * points[i+1], and neighbouring curves share their first and second derivatives at each point.
 * A null point counts as the origin. The parameter s of point and tangent runs from 0 to 1 over
 * the whole chain, each curve taking an equal share.
 */
public class BezierSpline implements Path {

	private PVector[] knots;
	private Bezier3D[] bcurve;

	public BezierSpline(PVector[] points) {
		knots = new PVector[points.length];
		for (int i = 0; i < points.length; i++) {
			knots[i] = points[i] == null ? new PVector(0, 0, 0) : new PVector(points[i].x, points[i].y, points[i].z);
		}
		int n = knots.length - 1;
		bcurve = new Bezier3D[n > 0 ? n : 0];
		if (n < 1) {
			return;
		}
		PVector[][] control = computeControlPoints(knots);
		for (int i = 0; i < n; i++) {
			bcurve[i] = new Bezier3D(knots[i], control[0][i], control[1][i], knots[i + 1]);
		}
	}

	public Bezier3D[] getBcurve() {
		return bcurve;
	}

	public PVector point(float s) {
		if (bcurve.length == 0) {
			return knots.length == 0 ? new PVector(0, 0, 0) : new PVector(knots[0].x, knots[0].y, knots[0].z);
		}
		int seg = segment(s);
		return bcurve[seg].point(local(s, seg));
	}

	/**
	 * The derivative with respect to s.
	 */
	public PVector tangent(float s) {
		if (bcurve.length == 0) {
			return new PVector(0, 0, 0);
		}
		int seg = segment(s);
		PVector t = bcurve[seg].tangent(local(s, seg));
		int n = bcurve.length;
		return new PVector(t.x * n, t.y * n, t.z * n);
	}

	private int segment(float s) {
		int n = bcurve.length;
		int seg = (int) Math.floor(clamp(s) * n);
		return seg > n - 1 ? n - 1 : seg;
	}

	private float local(float s, int seg) {
		float t = clamp(s) * bcurve.length - seg;
		return t < 0 ? 0 : (t > 1 ? 1 : t);
	}

	private static float clamp(float s) {
		return s < 0 ? 0 : (s > 1 ? 1 : s);
	}

	/**
	 * Returns {first[n], second[n]}, the two control points of each of the n curves.
	 */
	private static PVector[][] computeControlPoints(PVector[] k) {
		int n = k.length - 1;
		PVector[] first = new PVector[n];
		PVector[] second = new PVector[n];
		if (n == 1) {
			// one curve: a straight line from k[0] to k[1]
			first[0] = new PVector((2 * k[0].x + k[1].x) / 3, (2 * k[0].y + k[1].y) / 3, (2 * k[0].z + k[1].z) / 3);
			second[0] = new PVector(2 * first[0].x - k[0].x, 2 * first[0].y - k[0].y, 2 * first[0].z - k[0].z);
			return new PVector[][] { first, second };
		}
		float[] rx = new float[n];
		float[] ry = new float[n];
		float[] rz = new float[n];
		rx[0] = k[0].x + 2 * k[1].x;
		ry[0] = k[0].y + 2 * k[1].y;
		rz[0] = k[0].z + 2 * k[1].z;
		for (int i = 1; i < n - 1; i++) {
			rx[i] = 4 * k[i].x + 2 * k[i + 1].x;
			ry[i] = 4 * k[i].y + 2 * k[i + 1].y;
			rz[i] = 4 * k[i].z + 2 * k[i + 1].z;
		}
		rx[n - 1] = (8 * k[n - 1].x + k[n].x) / 2f;
		ry[n - 1] = (8 * k[n - 1].y + k[n].y) / 2f;
		rz[n - 1] = (8 * k[n - 1].z + k[n].z) / 2f;
		float[] fx = solveFirstControlPoints(rx);
		float[] fy = solveFirstControlPoints(ry);
		float[] fz = solveFirstControlPoints(rz);
		for (int i = 0; i < n; i++) {
			first[i] = new PVector(fx[i], fy[i], fz[i]);
			if (i < n - 1) {
				second[i] = new PVector(2 * k[i + 1].x - fx[i + 1], 2 * k[i + 1].y - fy[i + 1], 2 * k[i + 1].z - fz[i + 1]);
			} else {
				second[i] = new PVector((k[n].x + fx[n - 1]) / 2, (k[n].y + fy[n - 1]) / 2, (k[n].z + fz[n - 1]) / 2);
			}
		}
		return new PVector[][] { first, second };
	}

	/**
	 * Thomas algorithm for the rows (2 1), (1 4 1) ..., (1 3.5) with the given right-hand side.
	 */
	private static float[] solveFirstControlPoints(float[] rhs) {
		int n = rhs.length;
		double[] x = new double[n];
		double[] tmp = new double[n];
		double b = 2.0;
		x[0] = rhs[0] / b;
		for (int i = 1; i < n; i++) {
			tmp[i] = 1 / b;
			b = (i < n - 1 ? 4.0 : 3.5) - tmp[i];
			x[i] = (rhs[i] - x[i - 1]) / b;
		}
		for (int i = 1; i < n; i++) {
			x[n - i - 1] -= tmp[n - i] * x[n - i];
		}
		float[] result = new float[n];
		for (int i = 0; i < n; i++) {
			result[i] = (float) x[i];
		}
		return result;
	}
}
