/*
 * A modal dialog that is built and shown in its constructor. Its spinners start from AppContext3's
 * font size delta and thread count. OK writes both back and closes the dialog, and Cancel closes
 * it without writing. setVisible(true) comes last and the dialog is application-modal, so the
 * constructor returns only after the dialog is disposed.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

// The program's settings dialog from the start dialog: font size step and number of worker threads.
public class Settings2 extends JDialog {
    public static boolean debugMode;

    public Settings2() {
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        AppContext3 context = AppContext3.getInstance();
        JSpinner fontSize = new JSpinner(new SpinnerNumberModel(context.fontSizeDelta, -6, 12, 1));
        // Raised to at least 1 so a stored count of 0 or less fits the minimum. SpinnerNumberModel
        // throws IllegalArgumentException when the initial value lies outside its bounds.
        JSpinner threads = new JSpinner(new SpinnerNumberModel(Math.max(1, AppContext3.threadCount), 1, 256, 1));
        JPanel form = new JPanel(new GridLayout(2, 2, 6, 6));
        form.add(new JLabel());
        form.add(fontSize);
        form.add(new JLabel());
        form.add(threads);
        JPanel buttons = new JPanel();
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        buttons.add(ok);
        buttons.add(cancel);
        ok.addActionListener(e -> {
            // An int-argument SpinnerNumberModel holds Integer values, so these casts hold;
            // settings change only here, on OK.
            context.fontSizeDelta = (Integer) fontSize.getValue();
            AppContext3.threadCount = (Integer) threads.getValue();
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
