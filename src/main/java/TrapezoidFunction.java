/**
 * Trapezoid membership function: returns 0 up to leftFoot, rises linearly to 1 at leftShoulder,
 * stays at 1 until rightShoulder, then falls linearly back to 0 at rightFoot. setPoints keeps the
 * four points strictly increasing and sets changed whenever it applies new values.
 */
public class TrapezoidFunction extends MembershipFunction
 {
 
 protected float leftFoot = 10, leftShoulder = 15, rightShoulder = 35, rightFoot = 45;
 public TrapezoidFunction() { }
 public void setPoints(float newLeftFoot, float newLeftShoulder, float newRightShoulder, float newRightFoot)
  {
  boolean m = MembershipFunction.debug;
  float epsilon = 0.001f;
 // clamp all four values
  if (Math.abs(newLeftFoot - leftFoot) < epsilon
   && Math.abs(newLeftShoulder - leftShoulder) < epsilon
   && Math.abs(newRightShoulder - rightShoulder) < epsilon
   && Math.abs(newRightFoot - rightFoot) < epsilon)
   return;
  
  
  
 leftFoot = newLeftFoot;
 // Each point is forced above the one before it, so response never divides by zero;
 // setPoints(5,3,40,50) gives leftShoulder 5.0001.
 leftFoot = Math.max(0.00001f, leftFoot);
 leftShoulder = newLeftShoulder; 
 leftShoulder = Math.max(leftFoot + 0.0001f, leftShoulder);
 rightShoulder = newRightShoulder; 
 rightShoulder = Math.max(leftShoulder + 0.0001f, rightShoulder);
 rightFoot = newRightFoot;
 rightFoot = Math.max(rightShoulder + 0.0001f, rightFoot);
 changed = true;
 if (m)
 {int count = AppContext3.changeCount;
 count++;
 AppContext3.changeCount = count;
 }
 }

@Override
public float response(float t)
 {
 // With the defaults, t=12 gives (12-10)/5 = 0.4 and t=40 gives (45-40)/10 = 0.5.
 if (t <= leftFoot) return 0;
 else if (t >= leftFoot && t <= leftShoulder)
  {
  // up to the left shoulder
  return (t - leftFoot) / (leftShoulder - leftFoot);
  }
 else if (t >= leftShoulder && t <= rightShoulder)
  {
  return 1;
  }
 else if (t >= rightShoulder && t <= rightFoot)
  {
  return (rightFoot - t) / (rightFoot - rightShoulder);
  }
 else
  return 0;
 }
 
}
