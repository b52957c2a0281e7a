/**
 * Keeps a running 3D mean of points added one at a time, tests whether a 2D point lies near its
 * X/Y center, and projects that center onto a line. The constructor takes the first point as the
 * center with count 1, and each addSample call folds one more point into the mean. project fills
 * dot, projX, projY and distance, and callers read them from the public fields afterwards.
 */
public class ClusterCentroid
  {
  public double
    centerX,
    centerY,
    centerZ,
    dot,
    count,
    projX,
    projY;
  
  public double distance;
  
  public ClusterCentroid(       
    double x,
    double y,
    double z
  )      
  {
    centerX = x;
    centerY = y;
    centerZ = z;
    count = 1;
  }
  
  /**
   * The copy keeps only the center, so its count restarts at 1 and the projection fields are not
   * carried over.
   */
  @Override
  public ClusterCentroid clone()
  {    
    return new ClusterCentroid(        
      centerX, centerY, centerZ );
  }
  
  public boolean isNear(
    double x, 
    double y,
    double epsilon
  )
  {
    x -= centerX;
    y -= centerY;
    
    // The tiny constant keeps the square root's argument above zero. The test is strict, so a
    // point exactly epsilon away is not near.
    if( Math.sqrt(
      1e-80
    + x * x + y * y ) < epsilon )
      return true;
    
    return false;
  }
    
  public void addSample( 
    double x, 
    double y, 
    double z 
  )
  {
    // Incremental mean: with count 1, centerX 2 and a sample of 4, the result is (1*2+4)/2 = 3.
    // count is raised only after all three axes use the old value.
    centerX =       
      ( count * centerX + x )
    / ( count + 1 );
      
    centerY =       
      ( count * centerY + y )
    / ( count + 1 );
      
    centerZ =       
      ( count * centerZ + z )
    / ( count + 1 );
      
    count++;
  }
  
  public void project(       
    double rootX,
    double rootY,
    double vX,
    double vY 
  ) throws Exception
  {
    try
    {
      dot =       
        ( centerX - rootX ) * vX
      + ( centerY - rootY ) * vY;
            
      projX = rootX + vX * dot;      
      projY = rootY + vY * dot;      
                
      // vX and vY are reused as the offset from the center to its projection, so distance is the
      // center's perpendicular distance from the line.
      vX = projX - centerX;
      vY = projY - centerY;      
            
      distance = Math.sqrt(       
        1e-60
      + vX * vX + vY * vY );
    }      
              
    catch( Exception ex )
    {      
      ErrorLogger.report( ex );    
      throw ex;      
    }    
  }
  
  public static int instances = 0;
}
