import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CodeInputPanel extends FormLayout implements DocumentListener {

    // ============ Fields ============

    public CodeMode mode = CodeMode.Statics;

    protected ChangeDispatcher changeNotifier = new ChangeDispatcher();
    protected JTextField textField = new JTextField("");
    protected JLabel statusLabel = new JLabel("", JLabel.LEFT);
    protected JLabel previewLabel = new JLabel("", JLabel.LEFT);

    public static boolean verbose = false;

    // ============ Constructors ============

    public CodeInputPanel(int marginLeft) {
        super(marginLeft, strings[9]);
        try {
            textField.getDocument().addDocumentListener(this);
            int r = 0;
            addCellWeighted(new JLabel(strings[11]), r, 1, 0.0, 10.0); r++;
            addCellWeighted(new JLabel(strings[8]), r, 0, 0.0, 0.0); addCellWeighted(textField, r, 1, 0.0, 10.0); r++;
            addCell(new JLabel(strings[7]), r, 0); addCellWeighted(statusLabel, r, 1, 1.0, 10.0); r++;
            addCellWeighted(new JLabel(strings[10]), r, 0, 0.0, 0.0); addCellWeighted(previewLabel, r, 1, 1.0, 10.0);

            FontUtil.applyFontScale(previewLabel, -2);

            r++;
            validateInput();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ============ Methods ============

    public ChangeDispatcher getChangeNotifier() {
        return changeNotifier;
    }

    public String getValue() {
        return textField.getText();
    }

    public void setValue(String value) {
        try {
            textField.setText(value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean validateInput() {
        try {
            // Validate code

            String code = textField.getText();
            statusLabel.setText("");

            if (code.length() < 3) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[0]);
                return false;
            }

            if (!NameValidator.isValidName(code, true, true, true)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[4]);
                return false;
            }

            if (!NameValidator.isAllowedName(code)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[5]);
                return false;
            }

            // Compute full filename from the file code

            String folderPath = "";

            if (mode == CodeMode.Statics) {
                folderPath = AppContext3.getStaticsFolder();
            }

            if (mode == CodeMode.AVO) {
                folderPath = AppContext3.getAvoFolder();
            }

            if (mode == CodeMode.Velocity) {
                folderPath = AppContext3.getVelocityFolder();
            }

            if (mode == CodeMode.Geometry) {
                folderPath = AppContext3.getGeometryFolder();
            }

            if (mode == CodeMode.Residual) {
                folderPath = AppContext3.getResidualFolder();
            }

            String dsFullPath = folderPath + "" + code;
            previewLabel.setText(dsFullPath);


            // Validate folder and full path

            if (!FileUtils.exists(folderPath)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[2]);
                return false;
            }

            if (FileUtils.exists(dsFullPath)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[3]);
                return false;
            }

            statusLabel.setForeground(Color.blue);
            statusLabel.setText(strings[6]);
            return true;

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        statusLabel.setText(strings[1]);
        return false;
    }

    // ============ Events ============

    @Override
    public void insertUpdate(DocumentEvent e) {
        try {
            validateInput();
            changeNotifier.fireChanged(this, null);

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try {
            validateInput();
            changeNotifier.fireChanged(this, null);

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        try {
            validateInput();
            changeNotifier.fireChanged(this, null);

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Strings

	private static final String[] strings = decode(new String[] {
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
        "",
    });

    // Each stored string is XORed with a repeating five-value sequence
    private static String[] decode(String[] encoded) {
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0: mask = 72; break;
                    case 1: mask = 3; break;
                    case 2: mask = 79; break;
                    case 3: mask = 106; break;
                    default: mask = 119; break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }
}
