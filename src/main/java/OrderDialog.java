/*
 * Builds and shows a modal dialog that collects five numeric limits and an output file path, then
 * hands them to AppContext3 as a ResultExporter. Labels and default texts come from the strings
 * table filled in the static block. The constructor reads an axis range to show the range and seed
 * two fields, then blocks in setVisible until the dialog closes. actionPerformed routes the
 * buttons: browse fills the read-only name field, OK parses and submits, and cancel disposes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class OrderDialog extends JDialog implements ActionListener, ChangeListener3
{

	// cancel & accept buttons
	protected JButton okButton = new JButton(OrderDialog.strings[19]);
	/**
	 * Field initializers can read strings because the static block runs when the class
	 * initializes, before any instance is built.
	 */
	protected JButton cancelButton = new JButton(OrderDialog.strings[2]);

	// limit parameters
	protected JTextField firstLimitField = new JTextField(OrderDialog.strings[8]);
	protected JTextField secondLimitField = new JTextField(OrderDialog.strings[10]);
	protected JTextField thirdLimitField = new JTextField(OrderDialog.strings[21]);
	protected JTextField fourthLimitField  = new JTextField(OrderDialog.strings[13]);
	protected JTextField fifthLimitField = new JTextField( OrderDialog.strings[14]);

	// other fields/components
	protected JTextField nameField = new JTextField("");
	protected DataBinding dataBinding;
	protected JButton browseButton;
	/**
	 * Found in the constructor. The OK handler reads its range start again, so submit-time bounds
	 * follow the axis as it is at click time.
	 */
	protected Axis marketData;
	
	private static final String[] strings;
	
	static
	{
		// Twenty-three slots, each assigned by index; an index read elsewhere but not set here
		// yields null.
		String[] items = new String[23];
		items[8] = OrderDialog.decodeString((new char[] { 86, 49, 22, 35, 16, 60, 25, '>', 31, 51, 1, 27, 14 }));
		items[10] = OrderDialog.decodeString((new char[] { 93, 63, 89, 53, '!', 33, '!', 6 }));
		items[9] = OrderDialog.decodeString((new char[] { 'K', 46, 76, 61, 75, 6, 18 }));
		items[19] = OrderDialog.decodeString((new char[] { 58, 53, 93, 63, 24, 60 }));
		items[5] = OrderDialog.decodeString((new char[] { 'T', 46, 7, 101, 93, 121, 43, 93, 34 }));
		items[17] = OrderDialog.decodeString((new char[] { 'P', 35, 27, 117, 25, 71, 4, 103, 47, 7, 0 }));
		items[14] = OrderDialog.decodeString((new char[] { 'R', 54, 54, 115, 89, 88, 10, 115, 29, 6, 25, 80, 25 }));
		items[18] = OrderDialog.decodeString((new char[] { 60, 32, 64, 43 }));
		items[7] = OrderDialog.decodeString((new char[] { '[', 117, 74, 22, 93, 119, 69 }));
		items[15] = OrderDialog.decodeString((new char[] { 'S', 96 }));
		items[12] = OrderDialog.decodeString((new char[] { 'S', 33, 30 }));
		items[20] = OrderDialog.decodeString((new char[] { 30, 19, 53 }));
		items[2] = OrderDialog.decodeString((new char[] { 29, 52, 23, 43, 56 }));
		items[21] = OrderDialog.decodeString((new char[] { '&', 23, 39, 102, 16, 98, 7 }));
		items[4] = OrderDialog.decodeString((new char[] { 'B', 51, 2, 32, 10, 125, 47 }));
		items[3] = OrderDialog.decodeString((new char[] { 'M', 35, 75, 53, 93, 38 }));
		items[22] = OrderDialog.decodeString((new char[] { '_', 40, 9, 104, 44, 116 }));
		items[0] = OrderDialog.decodeString((new char[] {
			'\\'
		, 28
		, '(', 34
		, '>', 102
		, 31
		, 83
		, 1
		, 94
		, 7
		, 26
		, 105
		, 35
		, 27
		, 121
		, '/', 26, '1'
		, 122
		, '#'
		, 55, 10
		, 93
		, 10
		, 118
		, '.', 4
		, 96
		, 63
		, 81
		, 33
		, 94
		, 38
		, 45, 11
		, 75
		, 30
		, 120
		, ' ', 84
		, 3
		, '\'', 22
		, 21
		, 126
		, ','
		, 94
		, '\t', 46
		}));
		items[1] = OrderDialog.decodeString((new char[] { 28, 50, 15, 44, 84, 116, 28, 33, 28, 48, 85, 123 }));
		items[6] = OrderDialog.decodeString((new char[] { '\r', ' ', 53, 104, 31, 99, 3, 43, 119, 86, 38 }));
		items[16] = OrderDialog.decodeString((new char[] { 'S', 33, 27, 117, 16, 87, 7, 100, 24, 6 }));
		items[11] = OrderDialog.decodeString((new char[] { 'S', '/', 24, 41, 57, 97, 11, '6', 57, 81, 5 }));
		items[13] = OrderDialog.decodeString((new char[] { 'H', 52, 30, 27, 21, 93, 7, 107 }));
		strings = items;
	}
	
	public OrderDialog()
	{
		try
		{
		
			// -default the content pane's layout manager
			
			getContentPane().setLayout(new BorderLayout());
			
			// The result is used without a null check. If the lookup yields null, the next line
			// throws, the catch below logs it, and the dialog is never laid out or shown.
			marketData = Checks.findAxis(OrderDialog.strings[18], true, true);
			
			// -current value and range text

			double close = marketData.getRangeStart();

			// Both ends are cast to int, so the label drops fractions; for example, 4999.7 and
			// 5200.2 show as 4999 and 5200, joined by strings[20].
			String range = "" +
				(int) marketData.getRangeStart()
			+ OrderDialog.strings[20] +
				(int) marketData.getRangeEnd();
			
			// -construct the center panel

			BoxPanel center = new BoxPanel(Orientation.Vertical, 0, null);
			
			center.addLabel(OrderDialog.strings[1], 0, 0).setForeground(Color.blue);
			
			FormLayout formLayout = center.addForm(3, OrderDialog.strings[17], 0);

			// Row counter. The order of the addRow calls below sets the top-to-bottom order of the
			// six rows.
			int i = 0;

			formLayout.addRow(i++, new JLabel(OrderDialog.strings[16]), firstLimitField);

			// This row shows the axis range as plain text, not as an editable field.
			formLayout.addRow(i++, new JLabel(OrderDialog.strings[11]), new JLabel(range));
			formLayout.addRow(i++, new JLabel(OrderDialog.strings[7]), fourthLimitField);
			formLayout.addRow(i++, new JLabel(OrderDialog.strings[15]), secondLimitField);
			formLayout.addRow(i++, new JLabel(OrderDialog.strings[9]), fifthLimitField);
			formLayout.addRow(i++, new JLabel(OrderDialog.strings[3]), thirdLimitField);

			// These defaults, derived from the range start, replace the text set when the fields
			// were created. With a start of 5000 they read 4800.0 and 4200.0, which lie inside the
			// bounds the OK handler passes (3000 to 4900, then 2800 to 4700).
			fourthLimitField.setText("" + (close - 200));
			fifthLimitField.setText("" + (close - 800));
			
			BoxPanel namePanel = center.addSection(3, OrderDialog.strings[5], 0);
			
			namePanel.addComponent(nameField, 10);
			// Disabled so the path can be set only through the browse button.
			nameField.setEnabled(false);
			
			
			browseButton = namePanel.addButton(OrderDialog.strings[4], this, 0);
			
			// -construct the south panel
			
			BoxPanel southPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			southPanel.addComponent(okButton, 0);
			southPanel.addComponent(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			
			southPanel.addSpacing(10);
			
			getContentPane().add(center, BorderLayout.CENTER);
			getContentPane().add(southPanel, BorderLayout.SOUTH);
			
			FontUtil.applyFontToChildren(southPanel,-2, null, true);
			FontUtil.applyFontToChildren(center,-2, null, true);
			
			// Set before setVisible. With APPLICATION_MODAL, setVisible(true) blocks until the
			// dialog is hidden or disposed, so the constructor returns only after the user closes
			// it.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			
			pack();
			
			// pack computes the height; the width is then fixed at 400 while that height is kept.
			setSize(400, getSize().height);
			
			setTitle(OrderDialog.strings[6]);
			
			setLocationRelativeTo(null);
		
			setVisible(true);
			
			requestFocus();
		
		}
		catch(Exception e)
		{
			
			ErrorLogger.log(e);
		}
	}

	public void onChanged(Object oldValue, Object newValue)
	{
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		try
		{
		
		if(arg0.getSource() == browseButton)
		{

			// A null result leaves the current path unchanged.
			String name = FileChooser.choose(OrderDialog.strings[0]);
			
			if(name == null)
				return;
			
			nameField.setText(name);

			return;
		}
		
		if(arg0.getSource() == okButton)
		{

			AppContext3 notifier = AppContext3.getInstance();

			double close = marketData.getRangeStart();

			ResultExporter order = new ResultExporter();

			// Each limit is parsed with a default and a pair of bounds, and later bounds depend on
			// earlier parsed values, so this order matters. Example: a low of 3000 gives mid
			// bounds of 3300 to 13000, and a mid of 6000 gives high bounds of 6300 to 16000.
			order.lowLimit = NumberParser.parseDouble(firstLimitField, 3000.0,
					300.0, 10000.0);

			order.midLimit = NumberParser.parseDouble(secondLimitField, 6000.0,
					order.lowLimit + 300, order.lowLimit + 10000);

			order.highLimit = NumberParser.parseDouble(thirdLimitField, 8000.0,
					order.midLimit + 300, order.midLimit + 10000);

			// The last two limits sit below the range start. With a close of 5000, the reference
			// bounds are 3000 to 4900, and a reference of 4800 gives margin bounds of 2800 to
			// 4700.
			order.reference = NumberParser.parseDouble(fourthLimitField, -2000.0,
					close - 2000, close - 100);

			order.margin = NumberParser.parseDouble(fifthLimitField, -4000.0, 
					order.reference - 2000, order.reference - 100);

			order.outputPath = nameField.getText();
			order.includeDerived = true;

			// An empty path returns before submit and dispose, so nothing is sent and the dialog
			// stays open.
			if(order.outputPath.isEmpty() == true)
				return;

			notifier.submit(order);

			// After dispose, control falls through the cancel check, which fails for the OK
			// source, and reaches the final return.
			dispose();
		}
		
		if(arg0.getSource() == cancelButton)
		{
			dispose();
			
			return;
		}
		
		return;
		
		}
		
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected boolean canClose()
	{
		// Places no condition on closing.
		return true;
	}
	
	// -xor each char with a rotating five-value key
	private static String decodeString(char[] encoded) {
		// Rewrites the array in place, XOR-ing index i with the key for i % 5; index 6, for
		// example, uses 93. These keys differ from the other classes' decoders, so the arrays in
		// this class must go through this method.
		for (int i = 0; i < encoded.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 122;
					break;
			}
			encoded[i] = (char) (encoded[i] ^ key);
		}
		return new String(encoded).intern();
	}
}
