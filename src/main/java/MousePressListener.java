/**
 * A generic listener for the mouse press event.
 */
public class MousePressListener extends ToolBase {
	/** The button number used for invoking the tool. */
	public int button = 1;
	/** Mouse pixel coordinates when tool invoked. */
	public int pixelX, pixelY;
	/** Mouse data coordinates when tool invoked. */
	public double dataX, dataY;
	/** Whether keys were down when tool invoked. */
	public boolean altDown, ctrlDown, shiftDown;
	
	/**
	 * Initialize the tool to respond to the given button.
	 */
	public MousePressListener(int button) {
		this.button = button;
	}
	
	/**
	 * Start the tool at mouse press.
	 */
	@Override
	public void handleEvent(InputEvent event) {
		try {
		if (event.type != EventType2.MousePressed)
			return;
		if (event.mouseEvent.getButton() != button)
			return;
		
		pixelX = event.x;
		pixelY = event.y;
		
		dataX = event.view.toDataX(pixelX);
		dataY = event.view.toDataY(pixelY);
		
		altDown = event.altDown;
		ctrlDown = event.ctrlDown;
		shiftDown = event.shiftDown;

		fireAction(this, null);
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
	}

	/**
	 * Not needed.
	 */
	@Override
	public void draw(PaintContext frame) {
	}
	
	/**
	 * Not needed.
	 */
	@Override
	public void reset() {
	}
}
