package com.altenor.math;

/**
 * Defines common vectors.
 *
 *
 */
public interface VectorConstants {

        /**
         * The (0, 0, 0) vector
         */
        public final PVector ZERO = new PVector(0.0f, 0.0f, 0.0f);

        /**
         * The (1, 0, 0) vector
         */
        public final PVector PLUS_I = new PVector(1.0f, 0.0f, 0.0f);

        /**
         * The (-1, 0, 0) vector
         */
        public final PVector MINUS_I = new PVector(-1.0f, 0.0f, 0.0f);

        /**
         * The (0, 1, 0) vector
         */
        public final PVector PLUS_J = new PVector(0.0f, 1.0f, 0.0f);

        /**
         * The (0, -1, 0) vector
         */
        public final PVector MINUS_J = new PVector(0.0f, -1.0f, 0.0f);

        /**
         * The (0, 0, 1) vector
         */
        public final PVector PLUS_K = new PVector(0.0f, 0.0f, 1.0f);

        /**
         * The (0, 0, -1) vector
         */
        public final PVector MINUS_K = new PVector(0.0f, 0.0f, -1.0f);

        /**
         * The (NaN, NaN, NaN) vector
         */
        public final PVector NaN = new PVector(Float.NaN, Float.NaN, Float.NaN);

        /**
         * A vector with positive infinite coordinates.
         *
         */
        public final PVector POSITIVE_INFINITY = new PVector(
                        Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                        Float.POSITIVE_INFINITY);

        /**
         * A vector with negative infinite coordinates
         *
         */
        public final PVector NEGATIVE_INFINITY = new PVector(
                        Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY,
                        Float.NEGATIVE_INFINITY);

}
