/*
 * Puts each card's component into a CardLayout deck keyed by its index and steps through the cards
 * with Back and Next, updating the heading from each card's title and description. Next and Finish
 * both go through leave, which validates, commits and hides the current card when it is a
 * BoxPanel; any other card always passes. Finish then commits every BoxPanel card again before
 * setting accepted. Cancel calls cancel on each BoxPanel card and then disposes. The dialog is
 * application-modal, so showDialog blocks until it closes.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

// Shows the cards one after the other with Back/Next/Finish; a card is left only when its input is valid,
// and then takes it. Finish takes every card's input in order and sets accepted.
public class Wizard extends JDialog {
    public boolean accepted;
    protected final ArrayList<LabeledComponent> cards;
    protected final CardLayout layout = new CardLayout();
    protected final JPanel deck = new JPanel(layout);
    protected final JLabel titleLabel = new JLabel();
    protected final JLabel descriptionLabel = new JLabel();
    protected final JButton backButton = new JButton("<");
    protected final JButton nextButton = new JButton(">");
    protected final JButton finishButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    /**
     * Index of the card being shown; show only ever sets it to a valid index.
     */
    protected int current;

    public Wizard(ArrayList<LabeledComponent> cards, String title, int width, int height) {
        this.cards = cards;
        setTitle(title);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        for (int i = 0; i < cards.size(); i++) {
            // Each card is named by its index as a string, the same key that show later passes to
            // the CardLayout.
            deck.add(cards.get(i).component, String.valueOf(i));
        }
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 4));
        JPanel head = new JPanel(new BorderLayout());
        head.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        head.add(titleLabel, BorderLayout.NORTH);
        head.add(descriptionLabel, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        // Back neither validates nor commits the card being left; its edits are still taken when
        // Finish commits every card.
        backButton.addActionListener(e -> show(current - 1));
        nextButton.addActionListener(e -> {
            if (leave()) {
                show(current + 1);
            }
        });
        finishButton.addActionListener(e -> finish());
        cancelButton.addActionListener(e -> {
            for (LabeledComponent c : cards) {
                if (c.component instanceof BoxPanel) {
                    ((BoxPanel) c.component).cancel();
                }
            }
            dispose();
        });
        getContentPane().add(head, BorderLayout.NORTH);
        getContentPane().add(deck, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(width, height);
        setLocationRelativeTo(null);
    }

    public void showDialog() {
        // Shows the first card before the modal setVisible call, which blocks until the dialog is
        // disposed.
        show(0);
        setVisible(true);
    }

    protected void show(int index) {
        // Out-of-range indices are ignored, so a step past either end does nothing, even if a
        // button handler asks for one.
        if (index < 0 || index >= cards.size()) {
            return;
        }
        current = index;
        LabeledComponent card = cards.get(index);
        titleLabel.setText(card.title);
        descriptionLabel.setText(card.description);
        layout.show(deck, String.valueOf(index));
        // refresh runs every time a card is shown, so a card can reload values that earlier cards
        // committed to shared objects.
        if (card.component instanceof BoxPanel) {
            ((BoxPanel) card.component).refresh();
        }
        backButton.setEnabled(index > 0);
        nextButton.setEnabled(index < cards.size() - 1);
        // Finish is enabled only on the last card, so finish starts from the last card.
        finishButton.setEnabled(index == cards.size() - 1);
    }

    // Checks the current card and takes its input; false keeps it shown.
    protected boolean leave() {
        JComponent c = cards.get(current).component;
        if (c instanceof BoxPanel) {
            BoxPanel page = (BoxPanel) c;
            if (!page.validateInput()) {
                return false;
            }
            page.commit();
            page.onHide();
        }
        return true;
    }

    protected void finish() {
        // The current card is validated first; if it fails, nothing is committed and the dialog
        // stays open.
        if (!leave()) {
            return;
        }
        // Commits every card, so the current card is committed twice, once in leave and once here,
        // and earlier cards are committed again after their Next.
        for (LabeledComponent card : cards) {
            if (card.component instanceof BoxPanel) {
                ((BoxPanel) card.component).commit();
            }
        }
        accepted = true;
        dispose();
    }
}
