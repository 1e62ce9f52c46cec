/*
 * Computes the rotation that turns one direction into another, as a quaternion from an angle and a
 * cross product, as a quaternion read off a 3x3 rotation matrix, or as that matrix itself. Each
 * method works only from its arguments and reads or writes no instance field, so calls can come in
 * any order.
 */
package com.altenor.math;

import org.apache.commons.math3.complex.Quaternion;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

public class RotationUtil extends Object {

	Quaternion quaternion;
	Vector3D origin;
	Vector3D destination;

	public RotationUtil() {

	}

	// get quaternion
	public Quaternion angleBetweenAxisAngle(PVector vec0, PVector vec1) {
		vec0.normalize();
		vec1.normalize();

		// Normalizing both vectors first keeps the dot product inside -1 to 1, so the arc cosine
		// gives an angle from 0 to pi; (1,0,0) and (0,1,0) give a dot product of 0 and r of pi/2.
		double r = (double) StrictMath.acos(vec0.dot(vec1));

		Quaternion q;
		// Nearly parallel vectors have almost no cross product, so a fixed quaternion with scalar
		// 0 and vector (0,1,0) is returned.
		if (StrictMath.abs(r) < .0001) {
			q = new Quaternion(0, 0, 1D, 0);
		} else {
			if (StrictMath.abs(StrictMath.abs(r) - StrictMath.PI) < 0.001) {
				// nearly opposite vectors: rotate the start vector a little, and tilt it towards x,
				// as a turn about z leaves a vector along z where it is
				vec0.rotate(.5f).add(vec0.z * .5f, 0, 0);
			}

			PVector vt = vec0;
			vt.cross(vec1);
			q = new Quaternion(r, vt.x, vt.y, vt.z);
		}

		return q;

	}

	// get quaternion
	public Quaternion angleBetweenMatrix(Vector3D fromAxis, Vector3D fromAngle) {

		fromAxis = fromAxis.normalize();
		fromAngle = fromAngle.normalize();
		Vector3D vs = new Vector3D(fromAxis.getX(), fromAxis.getY(), fromAxis.getZ());
		vs = vs.crossProduct(fromAngle);
		Vector3D v = new Vector3D(vs.getX(), vs.getY(), vs.getZ());

		v.getNorm();
		double ca = fromAxis.dotProduct(fromAngle);
		RealMatrix vt = MatrixUtils.createRealMatrix(new double[][] { { v.getX(), v.getY(), v.getZ() } });
		// For opposite directions ca is -1 and this double division by zero gives infinite entries
		// rather than an exception.
		vt = vt.scalarMultiply(1 / (1 + ca));

		RealMatrix rotM = MatrixUtils.createRealMatrix(3, 3);

		rotM.setEntry(0, 0, vt.getEntry(0, 0) * v.getX() + ca);
		rotM.setEntry(1, 1, vt.getEntry(0, 1) * v.getY() + ca);
		rotM.setEntry(2, 2, vt.getEntry(0, 2) * v.getZ() + ca);

		vt = MatrixUtils.createRealMatrix(new double[][] { { vt.getEntry(0, 0) * v.getY(), vt.getEntry(0, 1) * vs.getZ(),
				vt.getEntry(0, 2) * vs.getX() } });

		rotM.setEntry(0, 1, vt.getEntry(0, 0) - vs.getZ());
		rotM.setEntry(0, 2, vt.getEntry(0, 2) + vs.getY());

		rotM.setEntry(1, 0, vt.getEntry(0, 0) + vs.getZ());
		rotM.setEntry(1, 2, vt.getEntry(0, 1) - vs.getX());

		rotM.setEntry(2, 0, vt.getEntry(0, 2) - vs.getY());
		rotM.setEntry(2, 1, vt.getEntry(0, 1) + vs.getX());

		// The scalar part comes from the trace and the vector part from differences of mirrored
		// off-diagonal entries over 4w; equal directions give a zero cross product, ca of 1, the
		// identity matrix, trace 3, w of 1 and the quaternion (1, 0, 0, 0).
		double w = StrictMath.sqrt(1 + rotM.getTrace()) / 2;
		double quatCoordinates[] = new double[] { (rotM.getEntry(2, 1) - rotM.getEntry(1, 2)) / (4 * w),
				(rotM.getEntry(0, 2) - rotM.getEntry(2, 0)) / (4 * w),
				(rotM.getEntry(1, 0) - rotM.getEntry(0, 1)) / (4 * w) };
		Quaternion quaternion = new Quaternion(w, quatCoordinates);
		return quaternion;
	}

	/**
	 * Builds the same matrix entries as angleBetweenMatrix and returns the matrix instead of a
	 * quaternion.
	 */
	public RealMatrix angleBetweenMatrixMethod2(Vector3D fromAxis, Vector3D fromAngle) {
		fromAxis = fromAxis.normalize();
		fromAngle = fromAngle.normalize();

		Vector3D vs = fromAxis.crossProduct(fromAngle);
		vs.getNorm();
		double ca = fromAxis.dotProduct(fromAngle);

		Vector3D vt = new Vector3D(vs.getX(), vs.getY(), vs.getZ());
		vt = vt.scalarMultiply(1 / (1 + ca));

		double m00 = vt.getX() * vs.getX() + ca;
		double m11 = vt.getY() * vs.getY() + ca;
		double m22 = vt.getZ() * vs.getZ() + ca;

		Vector3D vt2 = new Vector3D(vt.getX() * vs.getY(), vt.getY() * vs.getZ(), vt.getZ() * vs.getX());

		double m01 = vt2.getX() - vs.getZ();
		double m02 = vt2.getZ() + vs.getY();

		double m10 = vt2.getX() + vs.getZ();
		double m12 = vt2.getY() - vs.getX();

		double m20 = vt2.getZ() - vs.getY();
		double m21 = vt2.getY() + vs.getX();

		RealMatrix matrix = MatrixUtils.createRealMatrix(new double[][] { new double[] { m00, m01, m02 },
				new double[] { m10, m11, m12 }, new double[] { m20, m21, m22 } });

		return matrix;
	}
	
}
