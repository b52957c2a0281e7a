/*
 * Edits one ScaleSettings object through two text fields and two combo boxes. load copies its
 * values into the widgets and remembers the object, and save writes the widget values back into
 * that same object, so load must run before save.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ScaleSettingsPanel{
  public ScaleSettings settings;
  public JTextField    indexField;
  public JComboBox<String>    unitCombo;
  public JComboBox<String>    scalarCombo;
  public JTextField    valueField;
  final SoilProfile owner;

  public ScaleSettingsPanel( SoilProfile profile){
    owner=profile;

    this.indexField=new JTextField( "");

    this.unitCombo=new JComboBox<String>();
    this.scalarCombo=new JComboBox<String>();
    this.valueField=new JTextField( "");

    this.unitCombo.addItem(ColumnType.Short.Description);
    this.unitCombo.addItem(ColumnType.Int.Description);
    this.unitCombo.addItem(ColumnType.Float.Description);

    this.scalarCombo.addItem(EdgeMode.CoordScalar.Description);
    this.scalarCombo.addItem(EdgeMode.FactorDivide.Description);

  }

  public void load( ScaleSettings scale){
    this.settings=scale;

    // The stored index is zero-based but shown one-based, so index 4 appears as 5.
    this.indexField.setText( Integer.toString( 1+scale.index));
    this.valueField.setText( Integer.toString( scale.value));

    // The combo index is used as the ColumnType ordinal here and in save, so the item order Short,
    // Int, Float must match the enum's declaration order.
    this.unitCombo.setSelectedIndex( scale.dataType.ordinal());

    // Only CoordScalar selects item 0; every other mode is shown as item 1.
    if(scale.scaleMode==EdgeMode.CoordScalar)
      this.scalarCombo.setSelectedIndex( 0);
    else
      this.scalarCombo.setSelectedIndex( 1);
  }

  public void save(){
    // Parses the one-based text and subtracts one, so an entered 5 is stored as index 4.
    this.settings.index
      =NumberParser.parse( this.indexField, 1, 1, 237)-1;
    this.settings.value
      =NumberParser.parse( this.valueField, 0, -10000000, 10000000);

    settings.dataType=ColumnType.values()[
        unitCombo.getSelectedIndex()];

    if(this.scalarCombo.getSelectedIndex()==0)
      this.settings.scaleMode
        =EdgeMode.CoordScalar;
    else
      this.settings.scaleMode
        =EdgeMode.FactorDivide;
  }
}
