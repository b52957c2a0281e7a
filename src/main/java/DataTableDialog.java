/*
 * A modal dialog fills one column of a data table with values taken from a query result. For each
 * table row, it writes the value of the nearest query row, measured in the plane of the chosen x
 * and y columns, among the query rows whose value meets a threshold. The constructor builds the
 * form and registers the dialog as listener on the source box and both buttons. A source change
 * reaches onChanged, which reloads the three column boxes. OK runs applyFormula and closes only on
 * success. All labels and keywords come from the static strings table, which decode fills when the
 * class loads.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Both interfaces route events back into this instance: source-box changes through onChanged and
 * button clicks through actionPerformed.
 */
public class DataTableDialog extends JDialog implements ChangeListener3, ActionListener  {

	/**
	 * Picks which table names fill the table box, and applyFormula compares it, ignoring case,
	 * against two string-table entries to choose the primary or the secondary table.
	 */
	protected String mode;
	protected AppContext3 app;
	    
	/**
	 * These initializers can read strings even though it is declared further down, because the
	 * static initializer runs before any instance is built.
	 */
	protected JButton cancelButton = new JButton(strings[16]);
	protected JButton okButton = new JButton(strings[13]);
	  
	protected ItemComboBox sourceBox = new ItemComboBox();
	protected ItemComboBox valueColumn = new ItemComboBox();
	protected ItemComboBox xColumn = new ItemComboBox();
	protected ItemComboBox yColumn = new ItemComboBox();

	protected JTextField thresholdField = new JTextField(strings[11]);

	protected ItemComboBox tableBox = new ItemComboBox();
	  
	public DataTableDialog(String newMode){
	   super();
	   try {
		  mode = newMode;
		  app = AppContext3.getInstance();
	    
	      getContentPane().setLayout(new BorderLayout());
	      BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);
	  	  BoxPanel tablePanel = mainPanel.addBox(Orientation.Vertical,3,strings[18],0);
	  	  tablePanel.addComponent(tableBox,0);
	  	  tableBox.setItems(app.getDataStore().getTableNames(mode));
	  	  FormLayout optionsLayout = mainPanel.addTitledForm(3,strings[17],0);
	      int optionRowCount=0;
	      optionsLayout.addRow(optionRowCount++, new JLabel(strings[19]),sourceBox);
	      optionsLayout.addRow(optionRowCount++, new JLabel(strings[9]),xColumn);
	      optionsLayout.addRow(optionRowCount++, new JLabel(strings[8]),yColumn);
	      optionsLayout.addRow(optionRowCount++, new JLabel(strings[12]),valueColumn);
	      optionsLayout.addRow(optionRowCount++, new JLabel(strings[10]),thresholdField); 
	      // Registering before the items are set means the source box reports later selection
	      // changes to onChanged.
	      sourceBox.getListeners().addListener(this);
	      sourceBox.setItems(app.getQueryManager().getSourceNames());
	      String newSource = sourceBox.getSelectedValue();
	      app.getQueryManager().getColumnNames(newSource);
	     
	      BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal,3, null);
	      buttonPanel.addGap(10);
	      buttonPanel.addComponent(okButton,0);
	      buttonPanel.addComponent(cancelButton,0);
	      buttonPanel.addGap(10);
	      
	      okButton.addActionListener(this);
	      cancelButton.addActionListener(this);
	      
	      getContentPane().add(mainPanel, BorderLayout.CENTER);
	      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	      setDefaultCloseOperation(HIDE_ON_CLOSE);
	      pack();
	      // Columns are filled after pack, and then 200 pixels are added to the packed width.
	      refreshColumns();
	      setSize(getSize().width+200, getSize().height);
	      setTitle(strings[15]);
          setLocationRelativeTo(null);
	      } catch (Exception e){ ErrorLogger.log(e);}
	}
	
	/** Reloads the sources and shows the dialog **/
	public void refresh(){
	   try {
		  // Failures while reloading are ignored so that the dialog is still shown.
		  try {
		     sourceBox.setItems(app.getQueryManager().getSourceNames());
		     refreshColumns();
		     } catch (Exception ex1){}
		     setVisible(true);	
		     requestFocus();
		} catch (Exception e){ ErrorLogger.log(e);};
	 }
	  
	/** Reloads the column lists for the selected source **/
    protected void refreshColumns(){
       try {
	      String source = sourceBox.getSelectedValue();
		  ArrayList source2 = app.getQueryManager().getColumnNames(source);
		  valueColumn.setItems(source2);
		  xColumn.setItems(source2);
		  yColumn.setItems(source2);
		  } catch (Exception e) {ErrorLogger.log(e);}
	}
	  
    /** Returns the primary source data set **/
    protected DataStore getDataSet(){
      try {
	     return AppContext3.getInstance().getDataStore();
	     } catch (Exception e){ ErrorLogger.log(e);}
	  return null;
	 }
	  
    public void onChanged(Object source, Object newValue){
	   try {
	      // Only the source box drives a reload; changes from any other sender are ignored.
	      if (source != sourceBox){
		      return;
		      }
		 
	      refreshColumns();
		  } catch (Exception e){ ErrorLogger.log(e);}
	  }
	  
	  
	/** Fills the chosen column with the nearest source values; returns false if the column name is rejected or an error occurs **/
	protected boolean applyFormula(){
	  	{
	  	  try {
	  		String alias = tableBox.getSelectedValue();
	  	    // The chosen name is both the column written and the name the table is stored under.
	  	    // The rejected names include the two names whose columns hold each row's coordinates,
	  	    // so the output column cannot overwrite them. On rejection, false keeps the dialog
	  	    // open.
	  	    if (alias.equalsIgnoreCase(strings[6]) || 
	  	    	alias.equalsIgnoreCase(strings[1]) ||
	  	    	alias.equalsIgnoreCase(strings[3]) ||
	  	    	alias.equalsIgnoreCase(strings[5]))
	  	    {
	  	    	JOptionPane.showMessageDialog(null,	
	            		strings[4],
	                    " ", 
	                    JOptionPane.ERROR_MESSAGE);
	  	    	return false;
	  	    }
	  	    
	  	    // If mode matches neither entry, table stays null, and the first access below throws;
	  	    // the exception is caught and logged, and false is returned.
	  	    DataTable table = null;
	  	    
	  	    if (mode.equalsIgnoreCase(strings[2]))
	  	    {
	  	    	table = app.getPrimaryTable();
	  	    }
	  	    if (mode.equalsIgnoreCase(strings[7]))
	  	    {
	  	    	table = app.getSecondaryTable();
	  	    }
		  			
	  	    String source = sourceBox.getSelectedValue();
	  	    String xExpression = xColumn.getSelectedValue();
	  	    String yExpression = yColumn.getSelectedValue();
	  	    String zExpression = valueColumn.getSelectedValue();
	  	    double threshold = NumberParser.parse(thresholdField,-1000,-1e20,1e20);
			  	     	   
	  	    // The query text is built from a string-table template, with the three selected column
	  	    // names and the source name filled in in that order.
	  	    String formula = String.format(strings[0],xExpression,yExpression,zExpression,source);
	  	    
	  	    String zColumnName = strings[6];
			String ZColumnName = strings[1];
			DataTable resultTable = app.getQueryManager().runQuery(source, formula,
					LabelNames.DEFAULT_LABELS);
					
			// The query result is addressed by the same names that were selected in the column
			// boxes.
			int xColumn = resultTable.getColumnIndex(xExpression);
			int yColumn = resultTable.getColumnIndex(yExpression);
			int zColumn = resultTable.getColumnIndex(zExpression);
					
			// Each table row's x and y come from the columns named by entries 6 and 1 of the
			// string table.
			int resultX = table.getColumnIndex(zColumnName);
			int resultY = table.getColumnIndex(ZColumnName);
			int resultColumn = table.getColumnIndex(alias);
					
					
			for (int i=0;i<table.getRowCount();i++)
			{	        	  
			   // Starting at 1e80 lets the first qualifying query row win. If the query returns no
			   // rows, or every value is below the threshold, 0 is written.
			   double minimumDistanceSquared = 1e80;
			   double parameterAtDistance = 0;
							
			   double datumX = table.getValue(i, resultX); 
			   double datumY = table.getValue(i, resultY);
							
			   for (int j=0;j<resultTable.getRowCount();j++)
			   {
			      double xDistance = datumX - resultTable.getValue(j,xColumn);
			      double yDistance = datumY - resultTable.getValue(j,yColumn);
			      double parameter = resultTable.getValue(j,zColumn);
							        	 
			      double distance = xDistance*xDistance+yDistance*yDistance;
	        	     	         	    
	        	  // The comparison is strict, so on equal distance the earlier query row is kept.
	        	  // For example, a table row at (1,2) with query rows (0,0,5) and (1,3,7) and a
	        	  // threshold of 6 gives squared distances 5 and 1. The first row is skipped for 5
	        	  // < 6, so 7 is written.
	        	  if (distance < minimumDistanceSquared 
	        	      && parameter >= threshold) 
	        	  {
	        		  minimumDistanceSquared = distance;
	        		  parameterAtDistance = parameter;
	        		  }
			      }
							    
			    table.setValue(i,resultColumn, parameterAtDistance);
			    }

	  	    // The modified table is stored back under the chosen name.
	  	    app.getDataStore().putTable(table, alias);
	  	    
	  	    return true;
	  	    } catch (Exception e2){ ErrorLogger.log(e2);}
	  	}
	  	
	  	return false;
	  	}
	
	
  /** Handles user clicking one of the buttons */
  public void actionPerformed(ActionEvent e){
     try {
	 // The dialog is disposed only when applyFormula succeeds; otherwise it stays open for
	 // correction.
	 if (e.getSource() == okButton){
	    if (applyFormula() == false)
	    {
	    	return;
	    }
	    this.dispose();
	    return;
	    }
	 if (e.getSource() == cancelButton){
	     this.dispose();
	     return;
	     }
	  } catch (Exception ex) { ErrorLogger.log(ex);}
  }

  private static final String[] strings;

  static {
    // Each entry is decoded once at class initialization.
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", ""
    };
    String[] strs = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      strs[index] = decode(encoded[index]);
    }
    strings = strs;
  }

  /** Reverses the XOR encoding of the string table, with a key that repeats every five characters */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles by position, so index 7 gives 7 % 5 = 2 and is XORed with 107. Applying the
      // same XOR twice returns the original character.
      switch (i % 5) {
        case 0: key = 117; break;
        case 1: key = 24; break;
        case 2: key = 107; break;
        case 3: key = 46; break;
        default: key = 104; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
