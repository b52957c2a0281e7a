/**
 * Tracks a mouse drag as a small state machine fed by input events. While idle it waits only for a
 * press of the chosen button, records the pixel point and its world coordinates through the
 * event's view, and arms the drag without notifying anyone. While armed, each drag or release
 * event refreshes both positions and the modifier flag, then notifies listeners; release also
 * disarms. Other events are ignored, and exceptions are logged.
 */
public class DragTool extends ToolBase  {
    public boolean dragging=false;
    public boolean active=true;
    public boolean extendSelection;
    public int button=1;//left mouse button
    public int pixelX;
    public int pixelY;
    public double worldX;
    public double worldY;

    @Override
    public void draw(PaintContext context)  {}

    @Override
    public void reset() {}

    @Override
    public void handleEvent(InputEvent event) {
        try {if (!this.dragging)   {
                if (event.type!=EventType2.MousePressed) {return;}
                if (event.mouseEvent.getButton()!=this.button) {return;}
                this.pixelX=event.x;
                this.pixelY=event.y;
                this.worldX=event.view.toWorldX(this.pixelX);
                this.worldY=event.view.toWorldY(this.pixelY);
                this.dragging=true;
                return;}
            if (event.type==EventType2.MouseDragged)   {this.pixelX=event.x;
                this.pixelY=event.y;
                this.worldX=event.view.toWorldX(this.pixelX);
                this.worldY=event.view.toWorldY(this.pixelY);
                this.dragging=true;
                this.extendSelection=event.modifierDown;
                notifyListeners(this,null);
                return;}
            // Listeners can tell the final release from intermediate drags because dragging is
            // already false when they are notified here.
            if (event.type==EventType2.MouseReleased)   {this.dragging=false;
                this.pixelX=event.x;
                this.pixelY=event.y;
                this.worldX=event.view.toWorldX(this.pixelX);
                this.worldY=event.view.toWorldY(this.pixelY);
                this.extendSelection=event.modifierDown;
                notifyListeners(this,null);
                return;}} catch(Exception err) {ErrorLogger.log(err);}
    }
}
