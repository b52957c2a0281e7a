/**
 * Smooths float sample arrays in place in one of two ways. smooth applies a fixed three-point
 * 0.25/0.5/0.25 average. convolve applies a symmetric kernel that recomputeKernel builds as a
 * cosine series over the membership function's values, sampled at a spacing derived from cutoff
 * and window size. The setters mark the kernel dirty and inactive, and convolve rebuilds it before
 * use when it is dirty, inactive, or the source reports a change. Both methods ignore null arrays
 * and lengths under 10, and they stage results in a shared buffer before copying them back.
 */
public class SmoothingFilter
{

  protected boolean active;

  protected MembershipFunction source;

  protected boolean dirty;

  protected float cutoff;

  protected int windowSize;

  /**
   * kernel[0] weights the centre sample and kernel[j] weights both samples j away; setWindowSize
   * sizes it to 1 + windowSize/2.
   */
  protected float[] kernel;

  /**
   * Scratch array shared by both methods, grown to length+100 when too small; writing here keeps
   * every neighbour read on unchanged input.
   */
  protected float[] buffer;


  public SmoothingFilter()
  {
    boolean flag = MembershipFunction.flag;
    active = false;
    source = null;
    dirty = true;
    cutoff = 4.0f;
    windowSize = 1;
    kernel = new float[1];
    buffer = new float[300];
    if (AppContext3.guardCounter != 0) {
      MembershipFunction.flag = !flag;
    }
  }


  public void smooth(float[] samples, int length)
  {
    boolean flag = MembershipFunction.flag;
    try {
      if (samples != null) {
        int len = Math.min(length, samples.length);
        if (len >= 10) {
          if (len > buffer.length) {
            buffer = new float[len + 100];
          }
          for (int i = 0; i < len; i++) {
            // At the ends only the existing neighbour is added, so the first and last outputs use
            // total weight 0.75 rather than 1.
            float s = 0.5f * samples[i];
            if (i - 1 >= 0) {
              s += 0.25f * samples[(i - 1)];
            }
            if (i + 1 < len) {
              s += 0.25f * samples[(i + 1)];
            }
            buffer[i] = s;
            if (flag) {
              break;
            }
          }
          for (int i = 0; i < len; i++) {
            samples[i] = buffer[i];
            if (flag) {
              break;
            }
          }
          return;
        }
      }
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  public void convolve(float[] samples, int length)
  {
    boolean flag = MembershipFunction.flag;
    try {
      if (source == null) {
        return;
      }
      if (samples != null) {
        int len = Math.min(length, samples.length);
        if (len >= 10) {
          refresh: do {
            try {
              // the kernel is rebuilt when the source changed, it is marked dirty or not yet built
              if (!source.hasChanged()) {
                if (!dirty) {
                  if (active) {
                    break refresh;
                  }
                }
              }
              recomputeKernel();
            }
            catch (Exception e) {
              throw e;
            }
          }
          while (false);

          // A failed rebuild leaves active false, so the samples are left untouched.
          if (!active) {
            return;
          }
          if (len > buffer.length) {
            buffer = new float[len + 100];
          }
          for (int i = 0; i < len; i++) {
            float s = kernel[0] * samples[i];
            for (int j = 1; j < kernel.length; j++) {
              if (i - j >= 0) {
                s += kernel[j] * samples[(i - j)];
              }
              if (i + j < len) {
                s += kernel[j] * samples[(i + j)];
              }
              if (flag) {
                break;
              }
            }
            buffer[i] = s;
            if (flag) {
              break;
            }
          }
          for (int i = 0; i < len; i++) {
            samples[i] = buffer[i];
            if (flag) {
              break;
            }
          }
          return;
        }
      }
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  protected void recomputeKernel()
  {
    boolean flag = MembershipFunction.flag;
    try {
      active = false;
      dirty = true;
      if (source == null) {
        return;
      }
      // Example: windowSize 21 and cutoff 4 give k = 10 and sigma = 1000/84 ≈ 11.9, so the source
      // is evaluated at 0, 11.9, up to about 119.
      int k = windowSize / 2;
      float sigma = 1000.0f / (cutoff * windowSize);
      for (int n = 0; n < kernel.length; n++) {
        // acc is 2π·n/windowSize, making kernel[n] = f(0) + 2·Σ f(sigma·l)·cos(acc·l) for l from 1
        // to k.
        float acc = 6.2831855f * n / windowSize;
        float sum = source.evaluate(0.0f);
        for (int l = 1; l <= k; l++) {
          sum += 2.0f * source.evaluate(sigma * l) * (float)Math.cos(acc * l);
          if (flag) {
            break;
          }
        }
        kernel[n] = sum;
        if (flag) {
          break;
        }
      }
      // Clearing the source's change mark stops convolve from rebuilding again until the source
      // changes or a setter marks the kernel dirty.
      source.resetChanged();
      active = true;
      dirty = false;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  public void setSource(MembershipFunction func)
  {
    try {
      source = func;
      dirty = true;
      active = false;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  public void setCutoff(float value)
  {
    try {
      // Changes under 0.001 keep the current kernel.
      if (Math.abs(value - cutoff) < 0.001f) {
        return;
      }
      cutoff = value;
      dirty = true;
      active = false;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  public void setWindowSize(int size)
  {
    try {
      // The comparison uses the stored clamped value, so repeating an out-of-range size still
      // resets the kernel.
      if (windowSize == size) {
        return;
      }
      dirty = true;
      active = false;
      // Clamped to 11..121 and forced odd: 20 becomes 21, 4 becomes 11, 200 becomes 121.
      windowSize = Math.max(11, size);
      windowSize = Math.min(121, windowSize);
      if (windowSize % 2 == 0) {
        windowSize += 1;
      }
      // The kernel is reset to a single centre tap of 1; the other taps are filled when convolve
      // triggers recomputeKernel.
      kernel = new float[1 + (windowSize / 2)];
      kernel[0] = 1.0f;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
}
