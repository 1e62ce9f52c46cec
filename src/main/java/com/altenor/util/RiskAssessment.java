/*
 * Scores a risk percentage for a (linear force, acceleration) pair by placing the point among ten
 * parallel boundary lines in the force/acceleration plane. Each boundary is an Apache Commons Math
 * Line built from two points, and the perpendicular gaps between neighbouring lines are computed
 * once, when the object is constructed. calculateRiskPercentage measures the point's distance to
 * every line and walks up the lines to find the nearest one. It then interpolates linearly within
 * the band on the matching side of that line, rounding through round. calculateRiskPercentage
 * reads the fields but never assigns them.
 */
package com.altenor.util;

import com.altenor.altenor_appDelegate;

import java.math.BigDecimal;

import org.apache.commons.math3.geometry.euclidean.twod.Line;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;

public class RiskAssessment {

	private Double acceleration;
	private Double linearForce;
	
	/**
	 * The two points of every line give a gradient of -48 (for example 2400 down over 50 across),
	 * so all ten lines are parallel. At force 0 their intercepts are 0, 6600, 8600, 9200, 10800,
	 * 12400, 13800, 15200, 15800 and 16800, in band order.
	 */
	private Vector2D zeroPercent1 = new Vector2D(0, 0);
	private Vector2D zeroPercent2 = new Vector2D(100, -4800); 
	private Double zeroPercentM = -48.0;
	private Line zeroPercentLine = new Line(zeroPercent1, zeroPercent2);
	
	
	// Core risk assessment maps linear force and acceleration onto parallel lines
	// (gradient M) separating the risk bands:
	// 0-1%; 1%-5%; 5%-10%; 10%-25%; 25%-50%; 50%-75%; 75%-90%; 90%-100%
	// Each line is defined by two points at 0; 1; 5; 10; 25; 50; 75; 90; 100; 110%
	private Vector2D onePercent1 = new Vector2D(50, 4200);
	private Vector2D onePercent2 = new Vector2D(100, 1800);
	private Double onePercentM = -48.0;
	private Line onePercentLine = new Line(onePercent1, onePercent2);
	
	private Vector2D fivePercent1 = new Vector2D(50, 6200);
	private Vector2D fivePercent2 = new Vector2D(100, 3800);
	private Double fivePercentM = -48.0;
	private Line fivePercentLine = new Line(fivePercent1, fivePercent2);

	private Vector2D tenPercent1 = new Vector2D(50, 6800);
	private Vector2D tenPercent2 = new Vector2D(150, 2000);
	private Double tenPercentM = -48.0;
	private Line tenPercentLine = new Line(tenPercent1, tenPercent2);

	private Vector2D twentyFivePercent1 = new Vector2D(50, 8400);
	private Vector2D twentyFivePercent2 = new Vector2D(150, 3600);
	private Double twentyFivePercentM = -48.0;
	private Line twentyFivePercentLine = new Line(twentyFivePercent1, twentyFivePercent2);
	
	private Vector2D fiftyPercent1 = new Vector2D(50, 10000);
	private Vector2D fiftyPercent2 = new Vector2D(150, 5200);
	private Double fiftyPercentM = -48.0;
	private Line fiftyPercentLine = new Line(fiftyPercent1, fiftyPercent2);

	private Vector2D seventyFivePercent1 = new Vector2D(100, 9000);
	private Vector2D seventyFivePercent2 = new Vector2D(150, 6600);
	private Double seventyFivePercentM = -48.0;
	private Line seventyFivePercentLine = new Line(seventyFivePercent1, seventyFivePercent2);
	
	private Vector2D ninetyPercent1 = new Vector2D(100, 10400);
	private Vector2D ninetyPercent2 = new Vector2D(150, 8000);
	private Double ninetyPercentM = -48.0;
	private Line ninetyPercentLine = new Line(ninetyPercent1, ninetyPercent2);
	
	private Vector2D oneHundredPercent1 = new Vector2D(100, 11000);
	private Vector2D oneHundredPercent2 = new Vector2D(150, 8600);
	private Double oneHundredPercentM = -48.0;
	private Line oneHundredPercentLine = new Line(oneHundredPercent1, oneHundredPercent2);
	
	private Vector2D oneHundredTenPercent1 = new Vector2D(100, 12000);
	private Vector2D oneHundredTenPercent2 = new Vector2D(150, 9600);
	private Double oneHundredTenPercentM = -48.0;
	private Line oneHundredTenPercentLine = new Line(oneHundredTenPercent1, oneHundredTenPercent2);

	/**
	 * Because the lines are parallel, the distance from one line to any point on the next is the
	 * band's constant width. For example, the 25% and 50% intercepts differ by 1600, giving
	 * 1600/sqrt(1+48²) ≈ 33.33. These initializers must stay below the Line fields, because Java
	 * runs field initializers in textual order. Widths are rounded to two places, like the point
	 * distances they are compared with.
	 */
	private Double distanceZeroToOneLines = round(zeroPercentLine.distance(onePercent1), 2, BigDecimal.ROUND_HALF_UP);
	private Double distanceOneToFiveLines = round(onePercentLine.distance(fivePercent1), 2, BigDecimal.ROUND_HALF_UP);
	private Double distanceFiveToTenLines = round(fivePercentLine.distance(tenPercent1), 2, BigDecimal.ROUND_HALF_UP);
	private Double distanceTenToTwentyFiveLines = round(tenPercentLine.distance(twentyFivePercent1), 2, BigDecimal.ROUND_HALF_UP);
	private Double distanceTwentyFiveToFiftyLines = round(twentyFivePercentLine.distance(fiftyPercent1), 2, BigDecimal.ROUND_HALF_UP);
	private Double distanceFiftyToSeventyFiveLines = round(fiftyPercentLine.distance(seventyFivePercent1), 2, BigDecimal.ROUND_HALF_UP);
	private Double distanceSeventyFiveToNinetyLines = round(seventyFivePercentLine.distance(ninetyPercent1), 2, BigDecimal.ROUND_HALF_UP);
	private Double distanceNinetyToOneHundredLines = round(ninetyPercentLine.distance(oneHundredPercent1), 2, BigDecimal.ROUND_HALF_UP);
	private Double distancOneHundredToOneHundredTenLines = round(oneHundredPercentLine.distance(oneHundredTenPercent1), 2, BigDecimal.ROUND_HALF_UP);


	/**
	 * @param unrounded      the double to be rounded.
	 * @param precision      the number of decimal places
	 * @param roundingMode   the rounding method
	 * @return the rounded double value.
	 */
	public double round(double unrounded, int precision, int roundingMode) {
		// Returned unchanged when rounding throws, so a failed rounding yields 0.0.
		double retValue = 0.0;
		try {
			// new BigDecimal(double) takes the exact binary value of the double. A NaN or infinite
			// input throws NumberFormatException, which is caught below.
			BigDecimal bd = new BigDecimal(unrounded);
			// An invalid int rounding mode throws IllegalArgumentException, which is also logged,
			// and 0.0 is returned.
			BigDecimal rounded = bd.setScale(precision, roundingMode);
			retValue = rounded.doubleValue();
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
		return retValue;
	}
	
	public Double calculateRiskPercentage(Double linearForce, Double acceleration) {
		// Force is the x axis and acceleration the y axis. Both Double arguments are unboxed here,
		// so a null throws NullPointerException.
		Vector2D testPoint = new Vector2D(linearForce, acceleration);
		// Line.distance is unsigned, so points on either side of a line give the same value. Which
		// side the point is on is settled only by comparing it with the neighbouring lines.
		double distanceZeroPercent = round(zeroPercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		double distanceOnePercent = round(onePercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		double distanceFivePercent = round(fivePercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		double distanceTenPercent = round(tenPercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		double distanceTwentyFivePercent = round(twentyFivePercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		double distanceFiftyPercent = round(fiftyPercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		double distanceSeventyFivePercent = round(seventyFivePercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		double distanceNinetyPercent = round(ninetyPercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		double distanceOneHundredPercent = round(oneHundredPercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		double distanceOneHundredTenPercent = round(oneHundredTenPercentLine.distance(testPoint), 2, BigDecimal.ROUND_HALF_UP);
		Double retVal = 0.0;
		// For two parallel lines, being closer to the higher line means the point lies past the
		// midline between them. Each nested test climbs one line while that holds, so the branch
		// reached marks the line nearest the point.
		if (distanceOnePercent < distanceZeroPercent) {
			if (distanceFivePercent < distanceOnePercent) {
				if (distanceTenPercent < distanceFivePercent) {
					if (distanceTwentyFivePercent < distanceTenPercent) {
						if (distanceFiftyPercent < distanceTwentyFivePercent) {
							if (distanceSeventyFivePercent < distanceFiftyPercent) {
								if (distanceNinetyPercent < distanceSeventyFivePercent) {
									if (distanceOneHundredPercent < distanceNinetyPercent) {
										if (distanceOneHundredTenPercent < distanceOneHundredPercent) {
											// Nearest to the 110% line, so the score is capped at
											// 100.
											retVal = 100.0;
										} else {
											// Every stop follows one pattern. When the walk stops
											// at a line, the distance to the line below is
											// compared with the gap between those two lines. If it
											// is smaller, the point sits between them, and the
											// score is that band's lower bound plus its range
											// times distance over gap. Otherwise the point lies
											// past the stop line, and the band above is
											// interpolated from the stop line. Here a point beyond
											// the 100% line scores 100.
											if (distanceNinetyPercent < distanceNinetyToOneHundredLines) {
												// 90 - 100%
												double offset = 90.0;
												double range = 10.0;
												double ratio = distanceNinetyPercent / distanceNinetyToOneHundredLines;
												double risk = (ratio * range) + offset;
												retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
											} else {
												retVal = 100.0;
											}
										}
									} else {
										// Stopped at the 90% line: the point is either between 75
										// and 90 or above 90.
										if (distanceSeventyFivePercent < distanceSeventyFiveToNinetyLines) {
											// 75 - 90%
											double offset = 75.0;
											double range = 15.0;
											double ratio = distanceSeventyFivePercent / distanceSeventyFiveToNinetyLines;
											double risk = (ratio * range) + offset;
											retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
										} else {
											// 90 - 100 (unusual situation wrong formula)
											// 90 - 100%
											double offset = 90.0;
											double range = 10.0;
											double ratio = distanceNinetyPercent / distanceNinetyToOneHundredLines;
											double risk = (ratio * range) + offset;
											retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
										}
									}
								} else {
									// Stopped at the 75% line: the point is either between 50 and
									// 75 or above 75.
									if (distanceFiftyPercent < distanceFiftyToSeventyFiveLines) {
										// 50 - 75%
										double offset = 50.0;
										double range = 25.0;
										double ratio = distanceFiftyPercent / distanceFiftyToSeventyFiveLines;
										double risk = (ratio * range) + offset;
										retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
									} else {
										// 75 - 90 (unusual situation wrong formula)
										// 75 - 90%
										double offset = 75.0;
										double range = 15.0;
										double ratio = distanceSeventyFivePercent / distanceSeventyFiveToNinetyLines;
										double risk = (ratio * range) + offset;
										retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
									}
								}
							} else {
								// Stopped at the 50% line. For example, (100, 7000) lies 1000 and
								// 600 intercept units above the 25% and 50% lines, giving
								// distances ≈20.83 and ≈12.50. Since 20.83 < 33.33, the score is
								// 25 + 25 × 20.83/33.33 ≈ 40.6.
								if (distanceTwentyFivePercent < distanceTwentyFiveToFiftyLines) {
									// 25 - 50%
									double offset = 25.0;
									double range = 25.0;
									double ratio = distanceTwentyFivePercent / distanceTwentyFiveToFiftyLines;
									double risk = (ratio * range) + offset;
									retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
								} else {
									// 50 - 75 (unusual situation wrong formula)
									// 50 - 75%
									double offset = 50.0;
									double range = 25.0;
									double ratio = distanceFiftyPercent / distanceFiftyToSeventyFiveLines;
									double risk = (ratio * range) + offset;
									retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
								}
								
							}
						} else {
							// Stopped at the 25% line: the point is either between 10 and 25 or
							// above 25.
							if (distanceTenPercent < distanceTenToTwentyFiveLines) {
								// 10 - 25%
								double offset = 10.0;
								double range = 15.0;
								double ratio = distanceTenPercent / distanceTenToTwentyFiveLines;
								double risk = (ratio * range) + offset;
								retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
							} else {
								// 25 - 50 (unusual situation wrong formula)
								// 25 - 50%
								double offset = 25.0;
								double range = 25.0;
								double ratio = distanceTwentyFivePercent / distanceTwentyFiveToFiftyLines;
								double risk = (ratio * range) + offset;
								retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
							}
						}
					} else {
						// Stopped at the 10% line. The 5–10 gap is only about 12.50, since the
						// intercepts differ by 600.
						if (distanceFivePercent < distanceFiveToTenLines) {
							// 5 - 10%
							double offset = 5.0;
							double range = 5.0;
							double ratio = distanceFivePercent / distanceFiveToTenLines;
							double risk = (ratio * range) + offset;
							retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
						} else {
							// 10 - 25 (unusual situation wrong formula)
							// 10 - 25%
							double offset = 10.0;
							double range = 15.0;
							double ratio = distanceTenPercent / distanceTenToTwentyFiveLines;
							double risk = (ratio * range) + offset;
							retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
						}
					}
				} else { // 1 - 5%
					// Stopped at the 5% line: the point is either between 1 and 5 or above 5.
					if (distanceOnePercent < distanceOneToFiveLines) {
						double offset = 1.0;
						double range = 4.0;
						double ratio = distanceOnePercent / distanceOneToFiveLines;
						double risk = (ratio * range) + offset;
						retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
					} else {
						// 5 - 10 (unusual situation wrong formula)
						double offset = 5.0;
						double range = 5.0;
						double ratio = distanceFivePercent / distanceFiveToTenLines;
						double risk = (ratio * range) + offset;
						retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
					}
					
				}
			} else {
				// Stopped at the 1% line. Any point within the 0–1 gap (≈137.47) of the zero line
				// scores 0 rather than being interpolated. For example, (40, 2000) sits at
				// intercept 3920, about 81.65 from the zero line, and scores 0.
				if (distanceZeroPercent < distanceZeroToOneLines) {
					// 0 - 1%
					retVal = 0.0;
				} else {
					// 1 - 5%
					double offset = 1.0;
					double range = 4.0;
					double ratio = distanceOnePercent / distanceOneToFiveLines;
					double risk = (ratio * range) + offset;
					retVal = round(risk, 2, BigDecimal.ROUND_HALF_UP);
				}
				
			}
		} else {
			// 0 - 1%
			retVal = 0.0;
		}

		return retVal;
	}
	
	/**
	 * Runs calculateRiskPercentage on a fresh instance for a spread of force/acceleration pairs
	 * and discards every result. The points span several bands, from (40, 2000) at 0 upward.
	 */
	public void main(String[] args) {
		
		RiskAssessment assess = new RiskAssessment();
		
		assess.calculateRiskPercentage(40.0, 2000.0);
		assess.calculateRiskPercentage(50.0, 3000.0); 
		assess.calculateRiskPercentage(60.0, 4000.0); 
		assess.calculateRiskPercentage(70.0, 5000.0); 
		assess.calculateRiskPercentage(80.0, 4000.0); 
		assess.calculateRiskPercentage(90.0, 6000.0); 
		assess.calculateRiskPercentage(100.0, 7000.0); 
		assess.calculateRiskPercentage(110.0, 4000.0); 
		assess.calculateRiskPercentage(120.0, 5000.0); 
		assess.calculateRiskPercentage(130.0, 6000.0); 
		assess.calculateRiskPercentage(140.0, 7000.0); 
		assess.calculateRiskPercentage(150.0, 8000.0); 
		assess.calculateRiskPercentage(160.0, 9000.0); 
		assess.calculateRiskPercentage(170.0, 3000.0); 
		assess.calculateRiskPercentage(180.0, 4000.0); 
		assess.calculateRiskPercentage(190.0, 5000.0); 
		assess.calculateRiskPercentage(200.0, 6000.0); 
		assess.calculateRiskPercentage(140.0, 7000.0); 
		assess.calculateRiskPercentage(160.0, 8000.0); 
		assess.calculateRiskPercentage(120.0, 9000.0); 
		
	}

}
