import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

// Rectangle drag selection tool: press→drag→release defines a rubber-band selection region.
// A release within 5px of the press on either axis counts as a click.  Optionally the
// region spans the full view width.  Filling is optional.
public class RectangleSelectionTool extends ToolBase {
	public boolean showOutline = false;
	public Color outlineColor = Color.BLUE;
	public Stroke outlineStroke = new BasicStroke(3.0f);
	public boolean filled = true;           // draw filled rectangle
	public Color fillColor = new Color(192, 192, 255, 128);

	// Drag state.
	public boolean dragActive = false;
	public boolean repeatNotify = true;     // fire notifyListeners on every drag step
	public int dragButton = 3; // right mouse button

	// Start/current screen coordinates.
	public int startX;
	public int startY;
	public int currentX;
	public int currentY;
	// Start/current model coordinates.
	public double startModelX;
	public double startModelY;
	public double currentModelX;
	public double currentModelY;

	// True after a release within 5px of the press on either axis (a click rather than a drag).
	public boolean selectionCommitted = true;

	// Fill a band across the whole view width instead of a two-corner rectangle.
	public boolean spanFullHeight = false;

	// Mouse event handler: drag lifecycle state machine.
	@Override
	public void handleEvent(InputEvent event) {
		try {
			if (!dragActive) {
				// Not dragging: waiting for press on drag button.
				selectionCommitted = false;
				this.dragging = false;
				if (event.type != EventType2.MousePressed) return;
				if (event.mouseEvent.getButton() != dragButton) return;

				// Set anchor: start and current at same position.
				startX = event.x;
				startY = event.y;
				startModelX = event.view.toModelX(startX);
				startModelY = event.view.toModelY(startY);
				currentY = event.y;
				currentX = event.x;
				currentModelX = event.view.toModelX(currentX);
				currentModelY = event.view.toModelY(currentY);
				dragActive = true;

			} else if (event.type == EventType2.MouseDragged) {
				// Dragging: update current position.
				selectionCommitted = false;
				this.dragging = true;
				currentY = event.y;
				currentX = event.x;
				currentModelX = event.view.toModelX(currentX);
				currentModelY = event.view.toModelY(currentY);
				if (repeatNotify) {
					// Notify callbacks on every drag step.
					notifyListeners(this, null);
				}

			} else if (event.type == EventType2.MouseReleased) {
				// Released: end the drag.
				this.dragging = false;
				dragActive = false;
				currentY = event.y;
				currentX = event.x;
				currentModelX = event.view.toModelX(currentX);
				currentModelY = event.view.toModelY(currentY);

				// Less than 5px on either axis counts as a click.
				selectionCommitted = Math.abs(currentX - startX) < 5
						|| Math.abs(currentY - startY) < 5;
				notifyListeners(this, null);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// Paint handler: render rubber-band rectangle.
	@Override
	public void draw(PaintContext paintContext) {
		try {
			if (!dragActive) return;

			// Compute rectangle bounds (left=min x, top=min y, inclusive size).
			Graphics2D g = paintContext.graphics;

			if (spanFullHeight) {
				// Full-width variant: band across the view between the two y positions.
				int maxX = paintContext.transform.getWidth();
				int topY = Math.min(startY, currentY);
				int dragY = Math.abs(startY - currentY);

				if (filled) {
					// Render filled band.
					g.setColor(fillColor);
					g.fillRect(0, topY, maxX, dragY + 1);
				}
				// In mode 0 only the band is drawn; otherwise the rectangle follows.
				if (ToolBase.mode == 0) return;
			}

			// Standard variant: two-corner rectangle.
			int leftX = Math.min(startX, currentX);
			int width = Math.abs(startX - currentX);
			int topY = Math.min(startY, currentY);
			int height = Math.abs(startY - currentY);

			if (filled) {
				// Render filled rectangle.
				g.setColor(fillColor);
				g.fillRect(leftX, topY, width + 1, height + 1);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// Reset: clear drag-active state.
	@Override
	public void reset() {
		try {
			dragActive = false;
			dragging = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
