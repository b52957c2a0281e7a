import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * The scrollbar panel
 */
public class ScrollBarPanel extends BoxPanel implements ModelListener, AdjustmentListener {
	protected JScrollBar scrollBar;
	protected ScrollModel model;
	protected boolean updating = true;


	/**
	 * Construct a ScrollBarPanel
	 * @param model the model
	 */
	public ScrollBarPanel(DataSource2 model) {
		super(Orientation.Horizontal, 0, null);
		try {
			this.model = new ScrollModel(model);
			scrollBar = new JScrollBar(JScrollBar.VERTICAL);
			addComponent(this.model, 10);
			addComponent(scrollBar, 0);
			this.model.addListener(this);
			scrollBar.addAdjustmentListener(this);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Call when model changes
	 * @param model the model
	 */
	@Override
	public void modelChanged(ScrollModel model) {
		try {
			updating = true;
			if (this.model.total - this.model.extent <= 0) {
				// nothing to scroll: the bar stays disabled and adjustments stay ignored
				scrollBar.setEnabled(false);
				return;
			}
			if (!scrollBar.isEnabled()) {
				scrollBar.setEnabled(true);
			}
			scrollBar.setValues(this.model.position, this.model.extent, 0, this.model.total);
			updating = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Call during adjustment
	 * @param event the AdjustmentEvent
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent event) {
		try {
			if (updating) {
				return;
			}
			
			model.position = scrollBar.getValue();
			model.repaint();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

}
