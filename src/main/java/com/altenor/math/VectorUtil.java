package com.altenor.math;

public class VectorUtil {

        /**
         * Per-component tolerance for both same overloads; a difference must be strictly below it.
         */
        private static final float ACCURACY = 1e-5f;

        /**
         * Returns a vector normal to {@code v} with a magnitude of one.
         *
         * @param v
         *            vector
         * @return vector normal to {@code v} with a magnitude of one, {@code null} if
         *         {@code v} has zero magnitude
         */
        public static PVector orthogonal(PVector v) {
                // If |x| is within 0.6|v|, then y²+z² is at least 0.64|v|², so the root below is
                // at least 0.8|v| and never zero; the y branch works the same way.
                float threshold = 0.6f * v.mag();

                // Only a zero-length vector gets here; a NaN component fails every comparison and
                // falls to the last branch.
                if (threshold == 0) {
                        System.out.println(Messages.build("Vector {0} has zero magnitude",
                                        v));
                        return null;
                }

                if ((v.x >= -threshold) && (v.x <= threshold)) {
                        float inverse = 1.0f / (float) Math.sqrt(v.y * v.y + v.z
                                        * v.z);
                        // Example: (0,3,4) gives (0,0.8,-0.6); its dot with v is 2.4-2.4=0.
                        return new PVector(0, v.z * inverse, -v.y * inverse);
                } else if ((v.y >= -threshold) && (v.y <= threshold)) {
                        float inverse = 1.0f / (float) Math.sqrt(v.x * v.x + v.z
                                        * v.z);
                        return new PVector(-v.z * inverse, 0, v.x * inverse);
                } else {
                        float inverse = 1.0f / (float) Math.sqrt(v.x * v.x + v.y
                                        * v.y);
                        return new PVector(v.y * inverse, -v.x * inverse, 0);
                }
        }

        /**
         * Determines if a vector is the same as the components passed.
         *
         * @param v0
         *            first vector
         * @param x
         *            x component to match
         * @param y
         *            y component to match
         * @param z
         *            z component to match
         * @return true if the two are the same within the accuracy
         */
        public static boolean same(PVector v0, float x, float y, float z) {
                return (Math.abs(v0.x - x) < ACCURACY) &&
                        (Math.abs(v0.y - y) < ACCURACY) &&
                        (Math.abs(v0.z - z) < ACCURACY);
        }
        
        /**
         * Determines if two vectors are the same.
         *
         * @param v0
         *            first vector
         * @param v1
         *            second vector
         * @return true if the two are the same within the accuracy
         */
        public static boolean same(PVector v0, PVector v1) {
                return (Math.abs(v0.x - v1.x) < ACCURACY) &&
                        (Math.abs(v0.y - v1.y) < ACCURACY) &&
                        (Math.abs(v0.z - v1.z) < ACCURACY);
        }
        
        public static PVector getCopy(PVector v) {
    	  	return v == null ? null : new PVector(v.x, v.y, v.z);
    	  }
        

}
