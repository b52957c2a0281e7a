// Hears how far a job has come (0..100).
public interface ProgressListener2 {
    void setProgress(double value);
}
