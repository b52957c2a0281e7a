/**
 * Membership function that is zero inside a band one unit wide around the center and rises toward
 * one outside it as x²/(1+x²). Here x is twice the distance past the nearer edge divided by
 * sharpness. The setters ignore changes under 0.01, clamp to at least 0.5 and set changed. For
 * example, with center 60, sharpness 3 and input 62, x = 2·1.5/3 = 1, so the output is 0.5.
 */
public class LorentzianCurve extends MembershipFunction
  {
  protected float center=60.0f;
  protected float sharpness=4.0f;
  protected float lowEdge=center-0.5f;
  protected float highEdge=center+0.5f;

  public LorentzianCurve()
    {
    setCenter(60.0f);
    setSharpness(3.0f);
    }
  
  public void setCenter(float center_)
    {
    if(Math.abs(center_-center)<0.01f)
      return;
    center=center_;
    center=Math.max(0.5f,center);
    lowEdge=center-0.5f;
    highEdge=center+0.5f;
    changed=true;
    }

  public void setSharpness(float sharpness_)
    {
    if(Math.abs(sharpness_-sharpness)<0.01f)
      return;
    sharpness=sharpness_;
    sharpness=Math.max(0.5f,sharpness);
    changed=true;
    }
  
  @Override
  public float response(float in)
    {
    float out=0.0f;

    if(in>=highEdge)
      {
      float x=2.0f*Math.abs(in-highEdge)/sharpness;
      out=x*x/(1.0f+x*x);
      }

    if(in<=lowEdge)
      {
      float x=2.0f*Math.abs(lowEdge-in)/sharpness;
      out=x*x/(1.0f+x*x);
      }

    return(out);
    }
  }
