import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem {
 private JInternalFrame frame;
 final DesktopPane desktop;

 public JInternalFrame getFrame() {
	return frame;
 }

 public FrameMenuItem(DesktopPane desktopRef,JInternalFrame frameRef) {
  super(frameRef.getTitle());
  boolean enabled = RuntimeFlags.enabled;
  desktop = desktopRef;
  frame = frameRef;
  if (enabled) AppContext3.counter++;
 }

 static JInternalFrame frameOf(FrameMenuItem frameMenuItem) {
  return frameMenuItem.frame;
 }
}
