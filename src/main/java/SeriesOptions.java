/**
 * Holds a series' name, label, value range, order and five boolean flags for the RuleSet it
 * belongs to; the constructor clears all five flags.
 */
public class SeriesOptions
{
	public String name;
	public String label;
	public double minimum;
	public double maximum;
	public boolean enabled;
	public int order;
	public boolean visible;
	public boolean selected;
	public boolean locked;
	public boolean hidden;
	final RuleSet model;

    protected SeriesOptions(RuleSet model)
	{
		this.model = model;
		this.enabled = false;
		this.visible = false;
		this.selected = false;
		this.locked = false;
		this.hidden = false;
	}
}
