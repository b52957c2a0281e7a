/*
 * Builds a Swing menu, attaches it to the menu bar it is given, and routes item clicks to handlers
 * that open a retrieval view, show a file chooser, ask for a name to submit as a request, or show
 * an information dialog. The constructor creates items through addMenuItem, which registers this
 * object as their listener, so actionPerformed tells them apart by comparing the event source with
 * the stored item fields. Labels come from the strings table that the static initializer fills at
 * class load. Each instance method catches its own exceptions and passes them to ErrorLogger.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class AppMenu implements ActionListener
{
	/**
	 * This reads strings[0] during instance initialization, which works because the static
	 * initializer finishes before any instance field initializer runs.
	 */
	protected JMenu menu = new JMenu(strings[0]);
	
	protected JMenuItem aboutItem;
	protected JMenuItem submitItem;
	protected JMenuItem openItem;
	protected JMenuItem filesItem;
	
	private final static String[] strings;
	
	static
	{
		String[] encoded = new String[]{"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
		};
		String[] values = new String[encoded.length];
		// The array is assigned to the final field only after every entry has been decoded.
		for(int i = 0; i < encoded.length; i++)
		{
			values[i] = decode(encoded[i]);
		}
		strings = values;
	}
	
	// Reverses the XOR scrambling of the string constants; the first character is always processed
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		int i = 0;
		while(i < chars.length)
		{
			int mask;
			// The mask depends on the character's position modulo five, so a five-value key
			// repeats along the string, and applying the same XOR again restores the input.
			switch(i % 5)
			{
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 77;
					break;
				default:
					mask = 106;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
			i++;
		}
		// Interning returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
	
	public AppMenu(JMenuBar bar)
	{
		try
		{
			// The menu joins the bar before its items, and if any step throws, the items not yet
			// created stay null.
			bar.add(menu);
			openItem = addMenuItem(menu, strings[1]);
			filesItem = addMenuItem(menu, strings[1]);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected JMenuItem addMenuItem(JMenu menu, String name)
	{
		try
		{
			JMenuItem item = new JMenuItem(name);
			menu.add(item);
			// Registering this object sends every item's clicks to actionPerformed.
			item.addActionListener(this);
			return item;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}

	public void actionPerformed(ActionEvent ev)
	{
		try
		{
			Settings3 settings = AppContext3.getInstance().getSettings();
			// Comparison is by identity, so an item field that holds null never matches an event
			// source.
			if(ev.getSource() == openItem)
			{
				settings.openView(FileRetrievalPanel.class.getName(), strings[6], strings[6], true);
			}
			else if(ev.getSource() == submitItem)
			{
				promptForEntry();
			}
			else if(ev.getSource() == aboutItem)
			{
				showAboutDialog();
			}
			else if(ev.getSource() == filesItem)
			{
				new FileChooserDialog();
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected void promptForEntry()
	{
		try
		{
			String name = JOptionPane.showInputDialog(null, strings[10], strings[9], JOptionPane.PLAIN_MESSAGE);
			// Null means the user cancelled the dialog, and an empty string means they confirmed
			// without typing.
			if(name == null) return;
			if(name.length() < 1) return;
			name = NameValidator.sanitize(name);
			// This is checked again because sanitizing can remove every character.
			if(name.length() < 1) return;
			AppContext3 owner = AppContext3.getInstance();
			String fileName = owner.getBaseDirectory();
			// The sanitized name is appended to the base directory with no separator added here.
			fileName += "" + name;
			if(FileUtils.exists(fileName)) JOptionPane.showMessageDialog(null, strings[8], strings[8], JOptionPane.ERROR_MESSAGE);
			else
			{
				Request info = new Request();
				info.properties.set(strings[12], false);
				info.properties.set(strings[11], false);
				info.properties.set(strings[7], name);
				// The request carries two false flags and the name, and the context handles it
				// from here.
				owner.submitRequest(info);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected void showAboutDialog()
	{
		try
		{
			String msg = strings[3];
			msg += strings[4];
			msg += strings[2];
			JOptionPane op = new JOptionPane();
			op.setMessage(msg);
			op.setMessageType(JOptionPane.INFORMATION_MESSAGE);
			JDialog dialog = op.createDialog(null, strings[5]);
			dialog.setVisible(true);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

}
