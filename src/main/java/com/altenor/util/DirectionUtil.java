/*
 * Converts acceleration samples and 3D vectors into three-float direction results whose first
 * entry is a magnitude. The spherical form adds the XY-plane angle from atan2 and the angle from
 * the Z axis, both in degrees; the 360 form shifts both by 180; the coefficient form gives
 * radians. The list methods find the sample whose force matches a given maximum and convert either
 * that sample's axes or a Bezier spline tangent at its position. Rounding goes through round, to
 * three decimals half up.
 */
package com.altenor.util;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.math.Bezier3D;
import com.altenor.math.BezierSpline;
import com.altenor.math.PVector;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;

public class DirectionUtil
{
	/**
	 * Uses the first packet for which maxLinearForce.equals(getLinearForce()) holds, then stops; a
	 * null maximum or no match leaves {0, 0, 0}. The first entry is the packet's stored force, not
	 * a length recomputed from its axes.
	 */
	public static float[] calculateSphericalDirection( ArrayList<BiometricAcceleration> array, Double maxLinearForce)
	{
		float[] direction = new float[]{0,0,0};
		
		for ( int index = 0; index < array.size(); index++ )
		{
			BiometricAcceleration packet = (BiometricAcceleration) array.get( index );
			
			if ( maxLinearForce != null && maxLinearForce.equals( packet.getLinearForce() ) )
			{
				float resultantAxis = packet.getLinearForce().floatValue();
				// The angle is rounded in radians before conversion, so the degrees carry that
				// error: for axes (0, 1), atan2 gives 1.5708, rounded to 1.571, and times 57.2958
				// that gives 90.012, not 90.
				float phiXY = round( StrictMath.atan2( packet.getLinearYAxis(), packet.getLinearXAxis() ), 3, BigDecimal.ROUND_HALF_UP);
				
				direction[ 0 ] = resultantAxis;
				// radians to degrees
				direction[ 1 ] = round( phiXY * 57.29577951308232, 3, BigDecimal.ROUND_HALF_UP);
				
				// A zero force leaves the polar angle at 0 and skips the division inside acos.
				if ( resultantAxis != 0 )
				{
					double phiZ = StrictMath.acos( packet.getLinearZAxis() / resultantAxis );
					direction[ 2 ] = round( 57.29577951308232 * phiZ, 3, BigDecimal.ROUND_HALF_UP);
				}
				else
				{
					direction[ 2 ] = 0f;
				}
				
				break;
			}
		}
		
		return direction;
	}
	
	/**
	 * Same conversion as the list version, for one packet; a null packet gives {0, 0, 0}.
	 */
	public static float[] calculateSphericalDirection( BiometricAcceleration packet)
	{
		float[] direction = new float[]{0,0,0};
		
		
		if ( packet != null )
		{
				float resultantAxis = packet.getLinearForce().floatValue();
				float phiXY = round(StrictMath.atan2( packet.getLinearYAxis(), packet.getLinearXAxis() ),3, BigDecimal.ROUND_HALF_UP);
				
				direction[ 0 ] = resultantAxis;
				direction[ 1 ] = round( phiXY * 57.29577951308232,3, BigDecimal.ROUND_HALF_UP);
				
				if ( resultantAxis != 0 )
				{
					double phiZ = StrictMath.acos( packet.getLinearZAxis() / resultantAxis );
					direction[ 2 ] = round( 57.29577951308232 * phiZ, 3, BigDecimal.ROUND_HALF_UP);
				}
				else
				{
					direction[ 2 ] = 0f;
				}
			
		}
		
		return direction;
	}
	
	/**
	 * The length is computed from the components and rounded to three decimals, and the polar
	 * angle divides by that rounded length. Example: (1, 0, 0) has length 1, XY angle 0 and polar
	 * angle acos(0) = 90 degrees, giving {1, 0, 90}.
	 */
	public static float[] calculateSphericalDirection( Vector3D directionVec)
	{
		float[] direction = new float[]{0,0,0};
		
		if ( directionVec != null )
		{

				float resultantAxis = round( StrictMath.sqrt( StrictMath.pow( directionVec.getX(), 2 ) + StrictMath.pow( directionVec.getY(), 2 ) + StrictMath.pow( directionVec.getZ(), 2 ) ),3, BigDecimal.ROUND_HALF_UP );
				float phiXY = round( StrictMath.atan2( directionVec.getY(), directionVec.getX() ),3, BigDecimal.ROUND_HALF_UP );
				
				direction[ 0 ] = resultantAxis;
				direction[ 1 ] = round( phiXY * 57.29577951308232,3, BigDecimal.ROUND_HALF_UP);
				
				if ( resultantAxis != 0 )
				{
					double phiZ = StrictMath.acos( directionVec.getZ() / resultantAxis );
					direction[ 2 ] = round( 57.29577951308232 * phiZ,3, BigDecimal.ROUND_HALF_UP);
				}
				else
				{
					direction[ 2 ] = 0;
				}
			
			
		}
		
		return direction;
	}
	
	/**
	 * Like calculateSphericalDirection(Vector3D), but 180 is added to both angles before rounding,
	 * moving atan2's -180 to 180 range to about 0 to 360. Example: (1, 0, 0) gives {1, 180, 270};
	 * a zero vector keeps 0 as its last entry, not 180.
	 */
	public static float[] calculate360Direction( Vector3D directionVec)
	{
		float[] direction = new float[]{0,0,0};
		
		if ( directionVec != null )
		{

				float resultantAxis = round( StrictMath.sqrt( StrictMath.pow( directionVec.getX(), 2 ) + StrictMath.pow( directionVec.getY(), 2 ) + StrictMath.pow( directionVec.getZ(), 2 ) ),3, BigDecimal.ROUND_HALF_UP );
				float phiXY = round( StrictMath.atan2( directionVec.getY(), directionVec.getX() ),3, BigDecimal.ROUND_HALF_UP );
				
				direction[ 0 ] = resultantAxis;
				direction[ 1 ] = round( phiXY * 57.29577951308232 + 180,3, BigDecimal.ROUND_HALF_UP);
				
				if ( resultantAxis != 0 )
				{
					double phiZ = StrictMath.acos( directionVec.getZ() / resultantAxis );
					direction[ 2 ] = round( 57.29577951308232 * phiZ + 180,3, BigDecimal.ROUND_HALF_UP);
				}
				else
				{
					direction[ 2 ] = 0;
				}
			
			
		}
		
		return direction;
	}
	
	/**
	 * Returns {length, angle from the Z axis in radians, atan(y/x) in radians}. atan covers only
	 * -pi/2 to pi/2, so opposite directions in the XY plane give the same last entry. Example: (1,
	 * 1, 0) gives {1.414, 1.571, 0.785}.
	 */
	public static float[] calculateDirectionCoeffecients( Vector3D directionVec)
	{
		float[] direction = new float[]{0,0,0};
		
		if ( directionVec != null )
		{

				float resultantAxis = round( StrictMath.sqrt( StrictMath.pow( directionVec.getX(), 2 ) + StrictMath.pow( directionVec.getY(), 2 ) + StrictMath.pow( directionVec.getZ(), 2 ) ),3, BigDecimal.ROUND_HALF_UP );
				float phiXY = round( StrictMath.acos( directionVec.getZ() / resultantAxis ),3, BigDecimal.ROUND_HALF_UP );
				
				direction[ 0 ] = resultantAxis;
				direction[ 1 ] = round( phiXY, 3, BigDecimal.ROUND_HALF_UP);
				
				if ( resultantAxis != 0 )
				{
					float phiZ = round( StrictMath.atan( directionVec.getY() / directionVec.getX() ),3, BigDecimal.ROUND_HALF_UP );
					direction[ 2 ] = phiZ;
				}
				else
				{
					direction[ 2 ] = 0;
				}
			
			
		}
		
		return direction;
	}
	
	/**
	 * Control points have the origin in the first and last slots and each packet after the first
	 * at its own index, so packet 0 supplies no point. magIndex is the last packet whose force,
	 * rounded to three decimals, equals maxLinearForce, or 0 if none does. The result is
	 * calculateSphericalDirection of tangentNormalized(0f) on that index's Bezier segment.
	 */
	public static float[] calculateDirection( ArrayList<BiometricAcceleration> array, float maxLinearForce)
	{
		float[] direction = new float[]{0,0,0};
		
		PVector[] pVectors = new PVector[array.size() + 1];  
		pVectors[0] = new PVector(0,0,0);
		pVectors[array.size()] = new PVector(0,0,0);
		
		// Any exception, such as an index past the end of bCurves, lands in the catch, and
		// direction is returned as it stands: {0, 0, 0} unless the chosen tangent was already
		// converted.
		try {
			int magIndex=0;
			PVector pVector = null;
			
			for ( int index = 0; index < array.size(); index++ )
			{
				BiometricAcceleration packet = (BiometricAcceleration) array.get( index );
				
				if(index>0){
					pVector = new PVector(packet.getLinearXAxis().floatValue(),packet.getLinearYAxis().floatValue(),packet.getLinearZAxis().floatValue());

					pVectors[index]=pVector;
				}
				
				// Both sides are floats, so a hit needs exact equality after rounding; the maximum
				// must have been rounded the same way.
				if(round(packet.getLinearForce().doubleValue(), 3, BigDecimal.ROUND_HALF_UP)==maxLinearForce){
					magIndex=index;
				}
				
			}
			
			BezierSpline spline=new BezierSpline(pVectors);
			
			Bezier3D[] bCurves=spline.getBcurve();
			
			PVector tangent ;
			
			for ( int index = 0; index < array.size(); index++ )
			{
				tangent=bCurves[index].tangentNormalized(0f);
				
				if(index==magIndex){
					direction = calculateSphericalDirection( new Vector3D(tangent.x,tangent.y,tangent.z )); 
				}				
			}
		
			return direction;
		
	
		}
		catch ( Exception e )
		{
			
		}
		
		return direction;
	}
	
	
	/**
	 * Same spline steps as calculateDirection, but the force is compared as an unrounded float and
	 * the tangent goes through calculateDirectionCoeffecients(Vector3D), giving radians.
	 */
	public static float[] calculateDirectionCoeffecients( ArrayList<BiometricAcceleration> array, float maxLinearForce)
	{
		float[] direction = new float[]{0,0,0};
		
		PVector[] pVectors = new PVector[array.size() + 1];  
		pVectors[0] = new PVector(0,0,0);
		pVectors[array.size()] = new PVector(0,0,0);
		
		try {
			int magIndex=0;
			PVector pVector = null;
			
			for ( int index = 0; index < array.size(); index++ )
			{
				BiometricAcceleration packet = (BiometricAcceleration) array.get( index );
				
				if(index>0){
					pVector = new PVector(packet.getLinearXAxis().floatValue(),packet.getLinearYAxis().floatValue(),packet.getLinearZAxis().floatValue());

					pVectors[index]=pVector;
				}
				
				if(packet.getLinearForce().floatValue()==maxLinearForce){
					magIndex=index;
				}
				
			}
			
			BezierSpline spline=new BezierSpline(pVectors);
			
			Bezier3D[] bCurves=spline.getBcurve();
			
			PVector tangent ;
			
			for ( int index = 0; index < array.size(); index++ )
			{
				tangent=bCurves[index].tangentNormalized(0f);
				
				if(index==magIndex){
					direction = calculateDirectionCoeffecients( new Vector3D(tangent.x,tangent.y,tangent.z )); 
				}				
			}
		
		return direction;
		
		
		
	
		}
		catch ( Exception e )
		{
			
		}
		
		return direction;
	}
	
	/**
	 * Same steps as the list form of calculateDirectionCoeffecients, with the tangent converted by
	 * calculate360Direction.
	 */
	public static float[] calculateAngles360( ArrayList<BiometricAcceleration> array, float maxLinearForce)
	{
		float[] direction = new float[]{0,0,0};
		
		PVector[] pVectors = new PVector[array.size() + 1];  
		pVectors[0] = new PVector(0,0,0);
		pVectors[array.size()] = new PVector(0,0,0);
		
		try {
			int magIndex=0;
			PVector pVector = null;
			
			for ( int index = 0; index < array.size(); index++ )
			{
				BiometricAcceleration packet = (BiometricAcceleration) array.get( index );
				
				if(index>0){
					pVector = new PVector(packet.getLinearXAxis().floatValue(),packet.getLinearYAxis().floatValue(),packet.getLinearZAxis().floatValue());

					pVectors[index]=pVector;
				}
				
				if(packet.getLinearForce().floatValue()==maxLinearForce){
					magIndex=index;
				}
				
			}
			
			BezierSpline spline=new BezierSpline(pVectors);
			
			Bezier3D[] bCurves=spline.getBcurve();
			
			PVector tangent ;
			
			for ( int index = 0; index < array.size(); index++ )
			{
				tangent=bCurves[index].tangentNormalized(0f);
				
				if(index==magIndex){
					direction = calculate360Direction( new Vector3D(tangent.x,tangent.y,tangent.z )); 
				}				
			}
		
			return direction;
		
	
		}
		catch ( Exception e )
		{
			
		}
		
		return direction;
	}
	
	/**
	 * precision is the number of decimals kept: 2.34567 with precision 3 and half up gives 2.346,
	 * which the float conversion may not hold exactly.
	 */
	public static float round( double unrounded, int precision, int roundingMode )
	{
		float result = 0;
		
		try
		{
			BigDecimal bd = new BigDecimal( unrounded );
			BigDecimal rounded = bd.setScale( precision, roundingMode );
			result = rounded.floatValue();
		}
		catch ( Exception e )
		{
			// Reached when the BigDecimal step throws, for example on NaN, which passes through as
			// NaN, or on a roundingMode that setScale rejects. This path ignores precision and
			// keeps two decimals: in 0.12567 the third decimal is 5, so the second rises from 2 to
			// 3, giving 0.13.
			String number = String.valueOf( unrounded );
			int dotIndex = number.indexOf( "." );
			
			if ( dotIndex + 4 < number.length() )
			{
				// More than 3 digits after the dot: keep two decimals,
				// rounding on the third one
				
				String roundChar = number.substring( dotIndex + 3, dotIndex + 4 );
				if ( Integer.valueOf( roundChar ).intValue() < 5 )
				{
					number = number.substring( 0, dotIndex + 3 );
				}
				else
				{
					String lastChar = number.substring( dotIndex + 2, dotIndex + 3 );
					int rounder = Integer.valueOf( lastChar ).intValue() + 1;
					if ( rounder < 10 )
					{
						number = number.substring( 0, dotIndex + 2 ) + String.valueOf( rounder );
					}
					else
					{
						// Carry when the second decimal is 9: 1.2961 keeps 1.2 and adds 0.1 to
						// give 1.3, and -1.2961 adds -0.1 to give -1.3.
						number = new BigDecimal( number.substring( 0, dotIndex + 2 ) )
								.add( new BigDecimal( number.startsWith( "-" ) ? "-0.1" : "0.1" ) )
								.toPlainString();
					}
				}
			}
			
			result = Float.parseFloat( number );
		}
		return result;
	}
	
	/**
	 * Float form of the double version. The float is widened exactly, so 0.1f rounds from
	 * 0.100000001490116... and gives 0.1 at three decimals.
	 */
	public static float round( float unrounded, int precision, int roundingMode )
	{
		float result = 0;
		
		try
		{
			BigDecimal bd = new BigDecimal( unrounded );
			BigDecimal rounded = bd.setScale( precision, roundingMode );
			result = rounded.floatValue();
		}
		catch ( Exception e )
		{
			String number = String.valueOf( unrounded );
			int dotIndex = number.indexOf( "." );
			
			if ( dotIndex + 4 < number.length() )
			{
				// More than 3 digits after the dot: keep two decimals,
				// rounding on the third one
				
				String roundChar = number.substring( dotIndex + 3, dotIndex + 4 );
				if ( Integer.valueOf( roundChar ).intValue() < 5 )
				{
					number = number.substring( 0, dotIndex + 3 );
				}
				else
				{
					String lastChar = number.substring( dotIndex + 2, dotIndex + 3 );
					int rounder = Integer.valueOf( lastChar ).intValue() + 1;
					if ( rounder < 10 )
					{
						number = number.substring( 0, dotIndex + 2 ) + String.valueOf( rounder );
					}
					else
					{
						number = new BigDecimal( number.substring( 0, dotIndex + 2 ) )
								.add( new BigDecimal( number.startsWith( "-" ) ? "-0.1" : "0.1" ) )
								.toPlainString();
					}
				}
			}
			
			result = Float.parseFloat( number );
		}
		return result;
	}
}
