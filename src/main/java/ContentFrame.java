/*
 * Wraps a given Swing component in an internal frame that can be resized, closed, maximized and
 * iconified. The component fills the center of the frame, and getContent returns it later.
 */
import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame {
	
	// the layout constraint is stored XOR-encoded with a five-value key
	private static final String CONSTRAINT;

	static {
		char[] chars = "".toCharArray();
		int[] key = { 18, 123, 40, 56, 79 };
		for (int pos = 0; pos < chars.length; pos++) {
			chars[pos] ^= key[pos % 5];
		}
		CONSTRAINT = new String(chars).intern();
	}

	protected JComponent content;

	public ContentFrame(JComponent panel, String name) {
		
		// The four flags make the frame resizable, closable, maximizable and iconifiable. Any
		// failure while sizing or adding the content is logged rather than thrown.
		super(name, true, true, true, true);
		try {
			content = panel;
			setSize(800, 700);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(content, BorderLayout.CENTER);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	public JComponent getContent() {
		return content;
	}

}
