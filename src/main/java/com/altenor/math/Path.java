package com.altenor.math;

/**
 *
 * Interface for geometric paths.
 * 
 *
 */
public interface Path {
  
  /**
   * Returns the point on the path at parameter s.
   */
  public PVector point(float s);
  
  
  public PVector tangent(float s);
  

}
