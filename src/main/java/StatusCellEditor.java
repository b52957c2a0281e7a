/*
 * Edits a table cell through a button labeled with the cell's value, then acts on CellValue
 * entries when the edited value is read. For a CellValue in the Working state, a SafetyCheck runs
 * on its name, path and key, and its cache entry is removed if the check passes. Other states, and
 * Working when CellValue.mode is nonzero, end with an information dialog naming the state.
 * isPushed is set when the editor component is handed out and cleared whenever the value is read
 * or editing stops.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class StatusCellEditor extends DefaultCellEditor
{
	public StatusCellEditor(JCheckBox comp)
	{
		super(comp);
		button.setOpaque(true);
		button.addActionListener(new EditorButtonListener(this));
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		if(isSelected)
		{
			button.setForeground(table.getSelectionForeground());
			button.setBackground(table.getSelectionBackground());
			// A nonzero CellValue.mode keeps the table's normal colors even for a selected cell.
			if(CellValue.mode!=0)
			{
				button.setForeground(table.getForeground());
				button.setBackground(table.getBackground());
			}
		}
		else
		{
			button.setForeground(table.getForeground());
			button.setBackground(table.getBackground());
		}
		// A null value shows as an empty label.
		text=(value==null)?"":value.toString();
		button.setText(text);
		isPushed=true;
		this.value=value;
		return button;
	}

	@Override
	public Object getCellEditorValue()
	{
		if(isPushed)
		{
			if(value instanceof CellValue)
			{
				CellValue info=(CellValue)value;
				if(info.getState()==CacheQuery.Working)
				{
					SafetyCheck checker=new SafetyCheck(
							info.getName(),info.getPath(),info.getKey());
					checker.run();
					if(checker.isSafe())
					{
						CacheManager.getInstance().removeEntry(info.getKey());
					}
					if(CellValue.mode==0)
					{
						isPushed=false;
						// Returns a copy of the button text, so the edited value is the displayed
						// label.
						return new String(text);
					}
				}
				String message=strings[2]+info.getState().toString()+strings[1];
				JOptionPane.showMessageDialog(null,message+"\n"+strings[0],"",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		isPushed=false;
		return new String(text);
	}

	@Override
	public boolean stopCellEditing()
	{
		isPushed=false;
		return super.stopCellEditing();
	}

	@Override
	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String s)
	{
		char[] chars=s.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5)
			{
				case 0:
					key=43;
					break;
				case 1:
					key=116;
					break;
				case 2:
					key=23;
					break;
				case 3:
					key=79;
					break;
				default:
					key=75;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	protected JButton button=new JButton();
	private String text;
	private boolean isPushed;
	private Object value;
	private static final String[] strings=new String[] { decode(""), decode(""), decode("") };
}
