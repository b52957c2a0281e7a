/**
 * Callback for reporting a task's progress value, text updates and completion.
 */
public interface ProgressListener
{
	void setProgress(double value);
	void setStatus(String value);
	void setTitle(String value);
	void setDetail(String value);
	void setHint(String hint);
	void finish();
}
