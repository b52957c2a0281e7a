/*
 * Lets the user pick one option from a combo box, writes the choice into a shared ReadoutLabel,
 * and shows a status text derived from the resulting settings. reload rebuilds the options, one
 * fixed first entry plus three per level up to settings.depth, and reselects the entry that
 * matches the stored selection key, so setSelectionKey must come before reload to take effect.
 * Each rebuild and each user change goes through refreshStatus, which calls apply first, so
 * settings mirror the combo box before the label is updated. The updating flag keeps item events
 * fired during a rebuild from reaching refreshStatus.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class TypeSelectorPanel extends BoxPanel implements ItemListener, Viewable {
    protected ReadoutLabel settings;
    protected JComboBox<String> optionCombo;
    /**
     * True while the combo box is being built, so item events are ignored; reload clears it when
     * it finishes.
     */
    protected boolean updating;
    protected JLabel statusLabel;
    protected String selectedKey;

    public TypeSelectorPanel(final ReadoutLabel settings) {
        super(Orientation.Vertical, 3, null);
        this.optionCombo = new JComboBox<String>();
        this.updating = true;
        this.statusLabel = new JLabel();
        this.selectedKey = "";
        try {
            this.settings = settings;
            this.addGap(10);
            final BoxPanel boxPanel = this.addSubPanel(Orientation.Horizontal, 3, null, 0);
            boxPanel.addComponent(new JLabel(TypeSelectorPanel.strings[5]), 0);
            boxPanel.addComponent(this.optionCombo, 10);
            this.optionCombo.addItemListener(this);
            this.addGap(10);
            this.addComponent(this.statusLabel, 0);
            this.reload();
            this.optionCombo.addItemListener(this);
            this.addEndGap(10);
            this.refreshStatus();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void reload() {
        try {
            this.updating = true;
            this.optionCombo.removeAllItems();
            this.optionCombo.addItem(TypeSelectorPanel.strings[8]);
            this.optionCombo.setSelectedIndex(0);
            // Per-level entries are added only when this check passes; otherwise the list holds
            // just the first entry.
            if (Checks.isValid(LabelNames.labelFor(0), true, true)) {
                for (int i = 1; i <= this.settings.depth; ++i) {
                    // Each level adds three entries in a fixed order, placing level j at indices
                    // 1+3(j−1) to 3+3(j−1); for example, level 2 occupies 4, 5 and 6.
                    this.optionCombo.addItem(String.format(TypeSelectorPanel.strings[6], i));
                    this.optionCombo.addItem(String.format(TypeSelectorPanel.strings[7], i));
                    this.optionCombo.addItem(String.format(TypeSelectorPanel.strings[9], i));
                }
                for (int j = 1; j <= this.settings.depth; ++j) {
                    // A key that matches none of the labels leaves entry 0 selected, and when
                    // several match, the last call wins.
                    if (this.selectedKey.equalsIgnoreCase(LabelNames.labelFor(j))) {
                        this.optionCombo.setSelectedIndex(1 + 3 * (j - 1));
                    }
                    if (this.selectedKey.equalsIgnoreCase(LabelNames.alternateLabelFor(j))) {
                        this.optionCombo.setSelectedIndex(2 + 3 * (j - 1));
                    }
                    if (this.selectedKey.equalsIgnoreCase(LabelNames.extendedLabelFor(j))) {
                        this.optionCombo.setSelectedIndex(3 + 3 * (j - 1));
                    }
                }
            }
            this.updating = false;
            this.refreshStatus();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void refreshStatus() {
        try {
            this.apply();
            // The tests run in rising priority, so enabled overrides locked and locked overrides
            // visible. apply sets only one of them, and entry 0 counts as enabled with count 0.
            String text = TypeSelectorPanel.strings[2];
            if (this.settings.visible) {
                text = TypeSelectorPanel.strings[3];
            }
            if (this.settings.locked) {
                text = TypeSelectorPanel.strings[0];
            }
            if (this.settings.enabled) {
                if (this.settings.count >= 1) {
                    text = TypeSelectorPanel.strings[4];
                }
                else {
                    text = TypeSelectorPanel.strings[1];
                }
            }
            this.statusLabel.setText(text);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void setSelectionKey(final String selectedKey) {
        // A null key becomes empty so the case-insensitive comparisons in reload never see null;
        // the combo box changes only on the next reload.
        try {
            this.selectedKey = selectedKey;
            if (this.selectedKey == null) {
                this.selectedKey = "";
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
        try {
            if (this.updating) {
                return;
            }
            this.refreshStatus();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public ChangeDispatcher getChangeDispatcher() {
        return null;
    }

    @Override
    public boolean canApply() {
        return true;
    }

    @Override
    public void apply() {
        try {
            this.settings.text = (String) this.optionCombo.getSelectedItem();
            this.settings.locked = false;
            this.settings.enabled = false;
            this.settings.visible = false;
            final int selectedIndex = this.optionCombo.getSelectedIndex();
            // Entries after the first map by their offset: remainder 0 enables, 1 makes visible
            // and 2 locks, and count is the level. Example: index 5 gives offset 4, so visible
            // with count 2.
            if (selectedIndex >= 1) {
                final int option = selectedIndex - 1;
                this.settings.enabled = (option % 3 == 0);
                this.settings.visible = (option % 3 == 1);
                this.settings.locked = (option % 3 == 2);
                this.settings.count = 1 + option / 3;
            }
            else {
                this.settings.enabled = true;
                this.settings.count = 0;
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void revert() {
    }

    // label texts are stored XOR-encoded and decoded once at class load
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[10];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            int position = 0;
            while (position < charArray.length) {
                final int keyIndex = position % 5;
                charArray[position] = (char) (charArray[position] ^ ((keyIndex == 0) ? 75 : ((keyIndex == 1) ? 25 : ((keyIndex == 2) ? 80 : ((keyIndex == 3) ? 124 : 104)))));
                ++position;
            }
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }

    /**
     * Entries 0 to 4 are status texts, 5 is the combo box caption, 6, 7 and 9 are format patterns
     * that take the level number, and 8 is the first combo entry.
     */
    private static final String[] strings;
}
