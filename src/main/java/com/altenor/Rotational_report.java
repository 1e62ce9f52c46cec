/*
 * Supplies the rotation-specific parts of the biometric replay report: detail-table labels and
 * values, chart titles, headers, the export name, and the vectors and value arrays drawn for each
 * sample. getPVectors loads the update's samples, sorts them and turns each into a rotation
 * vector, counting rotation only while linear force exceeds 2; getAccelValues applies the same
 * gate to a single sample. getMaxMagValue scans the raw samples and also the magnitudes of the
 * vectors from the last getPVectors call, so that call has to come first.
 */
package com.altenor;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acceleration report for rotation.
 */
public class Rotational_report extends BaseBiometric_report {

    @Override
    public String[] getReportDetailLabels() {
        String[] headerLabels = new String[] { "Sequence", "Rotation", "X Axis", "Y Axis", "Z Axis" };
        return headerLabels;
    }

    @Override
    public String[] getReportDetailValues(BiometricAcceleration accel) {
        // Column order matches getReportDetailLabels: sequence, rotational force, then X, Y and Z
        // rotation.
        String[] values = new String[] { accel.getSequenceId().toString(),
                accel.getRotationalForce().toString(), accel.getRotationXAxis().toString(),
                accel.getRotationYAxis().toString(), accel.getRotationZAxis().toString() };
        return values;
    }

    @Override
    public PVector[] getPVectors(AthleteUpdate update, long time) {
        try {
            // get list of serialized biometric objects (indexes come from the report's athlete update)
            int[] accelIndexes = athleteUpdate.getAccelIndexes();
            array = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager()
                    .getBiometricAccelerationsFromIndices(accelIndexes[0], accelIndexes[1],
                            athleteUpdate.isUploaded());
            // Sorting uses BiometricAcceleration's natural ordering, so vector i follows that
            // order rather than the database order.
            Collections.sort(array);

            // reduce acceleration particles to processing particle vectors
            pVectors = new PVector[array.size()];
            PVector vector = new PVector(0, 0, 0);
            // With no samples the array is empty, so this store throws; the catch block logs the
            // exception and the method returns an empty array.
            pVectors[0] = vector; // 0-based index

            // rotation only counts while linear force is above 2 Gs
            BiometricAcceleration accel;
            for (int i = 0; i < array.size(); i++) {
                accel = array.get(i);
                // Samples at or below 2 Gs of linear force become zero vectors; for example,
                // forces 3, 1 and 5 give a rotation vector, a zero vector, and a last slot that is
                // zeroed below.
                if (accel.getLinearForce() > 2) {
                    vector = new PVector();
                    vector.add(accel.getRotationXAxis().floatValue(),
                            accel.getRotationYAxis().floatValue(), accel.getRotationZAxis().floatValue());

                    pVectors[i] = vector;
                } else {
                    vector = new PVector(0, 0, 0);
                    pVectors[i] = vector;
                }
            }
            timeLong = time;
            vector = new PVector(0, 0, 0);
            // The last vector is always zero whatever its sample held, so the final curve point
            // has zero magnitude.
            pVectors[array.size() - 1] = vector; // last index
            return pVectors;
        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }
        return new PVector[0];
    }

    @Override
    public float[] getAccelValues(BiometricAcceleration accel) {
        float[] values = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
        // The order is rotational force, then X, Y and Z, each rounded with scale 3 and half-up
        // mode; a null sample, or one at or below 2 Gs, leaves all four at zero.
        if (accel != null && accel.getLinearForce() > 2) {
            values[0] = round(accel.getRotationalForce(), 3, BigDecimal.ROUND_HALF_UP);
            values[1] = round(accel.getRotationXAxis(), 3, BigDecimal.ROUND_HALF_UP);
            values[2] = round(accel.getRotationYAxis(), 3, BigDecimal.ROUND_HALF_UP);
            values[3] = round(accel.getRotationZAxis(), 3, BigDecimal.ROUND_HALF_UP);
        }
        return values;
    }

    @Override
    public String getMainHeader() {
        float maxRotation = athleteUpdate.getMaxRotation();
        String main = "Rotation Replay - " + title + " - Maximum Rotation [" + maxRotation
                + " Radians]";
        return main;
    }

    @Override
    public String getMainSubHeader() {
        float tbiRiskAssessment = athleteUpdate.getTbiRiskAssessment();
        float duration = athleteUpdate.getDuration();
        // Duration is multiplied by 1000 before rounding at scale 0; for example, 0.0125 becomes
        // 12.5 and then a whole millisecond count.
        int durationLong = (int) round(duration * 1000, 0, BigDecimal.ROUND_HALF_UP);
        String subHeading = "TBI Risk Assessment [" + tbiRiskAssessment + "%] - Duration ["
                + durationLong + "ms]";
        return subHeading;
    }

    @Override
    public String getSplineTitle() {
        return "Rotation S";
    }

    @Override
    public String getMagTitle() {
        return "Rotation R";
    }

    @Override
    public String getXSeriesTitle() {
        return "Yaw - X Rotate";
    }

    @Override
    public String getYSeriesTitle() {
        return "Pitch - Y Rotate";
    }

    @Override
    public String getZSeriesTitle() {
        return "Roll - Z Rotate";
    }

    @Override
    public float getMaxMagValue() {
        float max = 0.0f;

        // compare with raw values
        int[] accelIndexes = athleteUpdate.getAccelIndexes();
        BiometricAcceleration accel;
        // Reloads the samples instead of reusing the sorted list from getPVectors; order does not
        // matter for a maximum, and these raw values are not filtered by linear force.
        ArrayList<BiometricAcceleration> array = altenor_appDelegate.getDatabaseTaskService()
                .getDatabaseAccessManager()
                .getBiometricAccelerationsFromIndices(accelIndexes[0], accelIndexes[1],
                        athleteUpdate.isUploaded());

        for (int i = 0; i < array.size(); i++) {
            accel = array.get(i);
            // Keeps the largest absolute value among the X, Y and Z rotation and rotational force
            // of any sample; for example, X of -3.2 with a force of 3.0 gives 3.2.
            if (StrictMath.abs(accel.getRotationXAxis()) > max) {
                max = (float) StrictMath.abs(accel.getRotationXAxis());
            }
            if (StrictMath.abs(accel.getRotationYAxis()) > max) {
                max = (float) StrictMath.abs(accel.getRotationYAxis());
            }
            if (StrictMath.abs(accel.getRotationZAxis()) > max) {
                max = (float) StrictMath.abs(accel.getRotationZAxis());
            }
            if (StrictMath.abs(accel.getRotationalForce()) > max) {
                max = (float) StrictMath.abs(accel.getRotationalForce());
            }
        }

        // compare with curve point values
        float currentMagVal;
        // Also weighs each curve point's magnitude, so the result is never below any plotted
        // point.
        for (int i = 0; i < pVectors.length; i++) {
            currentMagVal = getCurvePointValue(pVectors[i]);
            if (currentMagVal > max) {
                max = currentMagVal;
            }
        }
        return max;
    }

    @Override
    public String getXAxisTitle() {
        return "Radians";
    }

    @Override
    public String getYAxisTitle() {
        return "Timestamp";
    }

    @Override
    public int getResourceId() {
        return R.layout.rotational_histogram;
    }

    @Override
    public String getExportFilename() {
        return "AlteNor_Rotation_Chart_";
    }

    // curve point value is the rounded vector magnitude
    @Override
    public float getCurvePointValue(PVector curvePoint) {
        // Vector magnitude rounded with scale 3 and half-up mode; getMaxMagValue uses it for each
        // curve point.
        return round(curvePoint.mag(), 3, BigDecimal.ROUND_HALF_UP);
    }
}
