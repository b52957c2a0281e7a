/*
 * Check-box menu item labelled with an internal frame's title when created, holding that frame and
 * its desktop pane for later lookup.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem {
 private JInternalFrame frame;
 final AppDesktopPane desktop;

 public JInternalFrame getFrame() {
	return frame;
 }

 public FrameMenuItem(AppDesktopPane desktopRef,JInternalFrame frameRef) {
  super(frameRef.getTitle());
  boolean enabled = RuntimeFlags.enabled;
  desktop = desktopRef;
  frame = frameRef;
  if (enabled) AppContext3.counter++;
 }

 /**
  * Static twin of getFrame().
  */
 static JInternalFrame frameOf(FrameMenuItem frameMenuItem) {
  return frameMenuItem.frame;
 }
}
