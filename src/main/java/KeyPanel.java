import javax.swing.JComboBox;

// Import wizard card: picks the trace header word that holds a key. The key cards come in the wizard's
// order: the first sets the CDP word, the second the line word.
public class KeyPanel extends BoxPanel {
    protected final AppContext2 context;
    protected final int slot;
    protected final JComboBox<String> wordCombo = new JComboBox<>();

    public KeyPanel(String name, AppContext2 context) {
        super(Orientation.Vertical, 3, name);
        this.context = context;
        this.slot = context.keyCards++;
        for (AttributeTable.Attribute a : context.session.attributes) {
            wordCombo.addItem(a.name);
        }
        selectWord(slot == 0 ? context.cdpHeader : context.lineHeader);
        addComponent(wordCombo, 0);
        addGap(10);
    }

    protected void selectWord(int position) {
        wordCombo.setSelectedItem(String.valueOf(position + 1));
    }

    // The byte offset of the chosen word.
    protected int selectedWord() {
        return context.session.attributes.get(Math.max(0, wordCombo.getSelectedIndex())).position;
    }

    @Override
    public void commit() {
        if (slot == 0) {
            context.cdpHeader = selectedWord();
        } else {
            context.lineHeader = selectedWord();
        }
    }
}
