import javax.swing.JComboBox;

// Import wizard card: the trace header word that holds the offset, and an optional offset lookup table.
public class OffsetPanel extends LookupPanel {
    protected final JComboBox<String> wordCombo = new JComboBox<>();

    public OffsetPanel(AppContext2 context) {
        super(null, context);
        context.lookupCards--;
        for (AttributeTable.Attribute a : context.session.attributes) {
            wordCombo.addItem(a.name);
        }
        wordCombo.setSelectedItem(String.valueOf(context.offsetHeader + 1));
        addComponent(wordCombo, 0);
        addGap(10);
    }

    @Override
    public void commit() {
        context.offsetHeader = context.session.attributes.get(Math.max(0, wordCombo.getSelectedIndex())).position;
        context.offsetLookup = readTable();
    }
}
