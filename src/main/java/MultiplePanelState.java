/**
 * Groups three datasets, two layouts and several input helpers for one
 * BasicPickWidget_MultiplePanel. The constructor creates every field except preview and toolbar,
 * which start null, and sets selectedIndex to -9999. When AppContext3.debugFlag is nonzero, each
 * construction adds one to Config8.counter.
 */
public class MultiplePanelState
{
	public Dataset2 sourceList;
	public Dataset2 targetList;
	public Dataset2 pendingList;
	public Layout sourcePanel;
	public Layout targetPanel;
	public InputEventState sourceTree;
	public MousePressListener sourceToolbar;
	public MouseTracker sourceFilter;
	public MousePressListener targetToolbar;
	public SequenceView preview;
	public DataSource2 toolbar;
	public int selectedIndex;
	final BasicPickWidget_MultiplePanel owner;

	protected MultiplePanelState(BasicPickWidget_MultiplePanel instance)
	{
		if(AppContext3.debugFlag!=0)
		{
			Config8.counter+=1;
		}
		owner=instance;
		selectedIndex=-9999;
		sourceList=new Dataset2();
		targetList=new Dataset2();
		pendingList=new Dataset2();
		sourcePanel=new Layout();
		targetPanel=new Layout(true);
		sourceTree=new InputEventState();
		sourceToolbar=new MousePressListener(1);
		sourceFilter=new MouseTracker();
		targetToolbar=new MousePressListener(2);
	}
}
