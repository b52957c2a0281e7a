/*
 * Panel where the user types a name that is checked on every edit and written to target.name when
 * acceptable. validateName runs on text changes, checkbox clicks, refresh and isInputValid; it
 * clears target.name first, sets it only on success, and colours the status label to show the
 * outcome. A name that already exists is accepted only after the user ticks the confirm box, which
 * is shown only in that case. Activating the panel resets the target's anisotropy mode to Normal.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NamePanel extends BoxPanel implements ItemListener, ActionListener, Viewable, DocumentListener {

    /**
     * Shared holder whose name and anisotropyMode fields this panel writes.
     */
    protected ConfigHolder target;

    protected JTextField nameField = new JTextField(texts[1]);

    protected JLabel statusLabel = new JLabel("");

    /**
     * Visible only while the prefixed name already exists; ticking it accepts that existing name.
     */
    protected JCheckBox confirmBox = new JCheckBox(texts[2]);

    /**
     * Status colour for an accepted existing name; blue marks an accepted new name and red a
     * rejection.
     */
    protected Color highlightColor = new Color(150, 150, 0);

    public NamePanel(ConfigHolder target) {

        super(Orientation.Vertical, 3, null);

        try {

            this.target = target;

            // Replaces the field created by the initializer with the one that addTextField places
            // in the panel, so the document listener is attached to the field the user sees.
            this.nameField = this.addTextField(texts[0], texts[1], null);

            this.nameField.getDocument().addDocumentListener(this);

            this.addComponent(statusLabel, 0);

            this.addComponent(confirmBox, 0);

            this.confirmBox.setSelected(false);

            this.confirmBox.addActionListener(this);

            this.addSpace(10);
            // Runs once so that the status label and the confirm box match the initial text.
            this.validateName();

        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    @Override
    public void refresh() {
        try {
            this.validateName();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {

            if (event.getSource() == confirmBox) {

                this.validateName();
            }

        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    @Override
    public ChangeDispatcher getChangeDispatcher() {

        // No dispatcher is provided, so callers get null.
        return null;
    }

    @Override
    public boolean isInputValid() {

        // Validity is recomputed from the current text, which also updates the status label and
        // target.name.
        return this.validateName();
    }

    @Override
    public void activate() {

        try {
            // Sets the target's anisotropy mode to Normal each time the panel is activated.
            this.target.anisotropyMode = AnisotropyMode.Normal;
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    /**
     * Returns true only when target.name has been set to the prefixed name; every false path
     * leaves it empty because it is cleared first.
     */
    public boolean validateName() {

        try {

            this.target.name = "";
            String baseName = nameField.getText();

            statusLabel.setText("");

            // Text shorter than three characters fails at once: "ab" is rejected, while "abc" goes
            // on to the character check.
            if (baseName.length() < 3) {

                statusLabel.setForeground(Color.red);
                statusLabel.setText(texts[7]);

                return false;
            }

            if (!NameValidator.isValidName(baseName, true, false)) {

                statusLabel.setForeground(Color.red);
                statusLabel.setText(texts[4]);
                return false;
            }

            // Both the existence check and the stored name use the prefixed form, not the raw
            // text.
            String fullName = texts[6] + baseName;

            boolean exists;
            exists = Checks.exists(fullName, true, true);

            // The confirm box is hidden again as soon as the name no longer exists, but its ticked
            // state is not cleared.
            confirmBox.setVisible(exists);

            if (exists) {

                if (confirmBox.isSelected()) {

                    this.target.name = fullName;

                    statusLabel.setForeground(highlightColor);
                    statusLabel.setText(String.format(texts[8], fullName));

                    return true;

                } else {

                    statusLabel.setForeground(Color.red);
                    statusLabel.setText(String.format(texts[3], fullName));

                    return false;
                }

            } else {

                this.target.name = fullName;

                statusLabel.setForeground(Color.blue);
                statusLabel.setText(String.format(texts[5], fullName));

                return true;
            }

        } catch (Exception error) {

            ErrorLogger.log(error);
        }

        return false;
    }

    /**
     * Insertions, removals and attribute changes all revalidate, so the status label follows every
     * edit.
     */
    @Override
    public void insertUpdate(DocumentEvent event) {
        try {
            this.validateName();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        try {
            this.validateName();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        try {
            this.validateName();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    private static final String[] texts;

    static {
        // text strings are stored XOR-encoded
        String[] encoded = new String[] {"", "", "", "", "", "", "", "", ""};
        texts = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            texts[index] = new String(chars).intern();
        }
    }
}
