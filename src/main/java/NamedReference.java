/**
 * Pairs a string key with a Callback2 value given at construction.
 */
public class NamedReference
{
	public String key = "";
	Callback2 value = null;

	public NamedReference(String key, Callback2 value)
	{
		this.key = key;
		this.value = value;
	}
}
