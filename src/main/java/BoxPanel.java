/*
 * Builds Swing forms on a GridBagLayout by putting each child in the next cell of a single row or
 * column. Every add helper, and each of the many aliases, ends in addComponent, which uses the
 * running count as the grid index and turns the int weight into that child's share of extra space.
 * Sub boxes, forms and gaps are added the same way, so panels nest. The panel also carries
 * do-nothing view and wizard hooks that call one another in chains, so a subclass overrides only
 * the last step. showDialog and showFrame put the panel on screen.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

// Panel that lines its children up in a row or a column; the int of an add call is the child's share of extra space.
@SuppressWarnings("serial")
public class BoxPanel extends JPanel {

    /**
     * Decides whether each new child moves down a row (Vertical) or across a column (Horizontal).
     */
    protected final Orientation orientation;
    protected final int spacing;
    /**
     * Number of children added so far, which is also the grid cell the next child gets; only
     * addComponent changes it.
     */
    protected int count;

    public BoxPanel(Orientation orientation, int spacing, String title) {
        super(new GridBagLayout());
        this.orientation = orientation;
        this.spacing = spacing;
        // Empty margin of spacing on all four sides; when a title is given, the titled border goes
        // outside that margin.
        Border border = BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing);
        setBorder(title == null ? border : BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), border));
    }

    /**
     * The plain factories make a vertical box, and createPanel, createRoot and createVertical all
     * lead here.
     */
    public static BoxPanel create(int spacing, String title) {
        return new BoxPanel(Orientation.Vertical, spacing, title);
    }

    public static BoxPanel createPanel(int spacing, String title) { return create(spacing, title); }
    public static BoxPanel createRoot(int spacing, String title) { return create(spacing, title); }
    public static BoxPanel createVertical(int spacing, String title) { return create(spacing, title); }
    public static BoxPanel createHorizontal(int spacing, String title) { return new BoxPanel(Orientation.Horizontal, spacing, title); }

    // -- add a component
    public void addComponent(Component c, int weight) {
        boolean vertical = orientation == Orientation.Vertical;
        GridBagConstraints g = new GridBagConstraints();
        // Children go down column 0 or along row 0. Across the box they always have weight 1, so
        // each one spans the full width (or height).
        g.gridx = vertical ? 0 : count;
        g.gridy = vertical ? count : 0;
        // Along the box the weight shares out the extra space: in a vertical box, children of
        // weight 1 and 3 get a quarter and three quarters of any spare height.
        g.weightx = vertical ? 1 : weight;
        g.weighty = vertical ? weight : 1;
        // With weight 0 the child stretches only across the box, for example to full width in a
        // vertical box, and keeps its preferred length along it.
        g.fill = weight > 0 ? GridBagConstraints.BOTH : vertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL;
        // The post-increment makes the first child have no inset, so spacing falls only between
        // children and not before the first one.
        if (count++ > 0) {
            g.insets = vertical ? new Insets(spacing, 0, 0, 0) : new Insets(0, spacing, 0, 0);
        }
        super.add(c, g);
        // Needed so that a panel already on screen lays out the new child again.
        revalidate();
    }

    @Override
    public Component add(Component c, int weight) { addComponent(c, weight); return c; }
    public void addItem(Component c, int weight) { addComponent(c, weight); }
    public void addRow(Component c, int weight) { addComponent(c, weight); }

    public void addLabeledField(Component label, int labelWeight, Component field, int fieldWeight) {
        addComponent(label, labelWeight);
        addComponent(field, fieldWeight);
    }

    /**
     * Label and field become two separate cells, side by side in a horizontal box and on two rows
     * in a vertical one.
     */
    public void add(Component label, int labelWeight, Component field, int fieldWeight) { addLabeledField(label, labelWeight, field, fieldWeight); }

    public JLabel addLabel(String text, int alignment, int weight) {
        JLabel label = new JLabel(text, alignment);
        addComponent(label, weight);
        return label;
    }

    public JButton addButton(String text, ActionListener listener, int weight) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        addComponent(button, weight);
        return button;
    }

    /**
     * The label has weight 0 and the combo weight 10, so the combo takes the extra space. The
     * label is added before the combo box is created.
     */
    public JComboBox<Object> addCombo(String label, ItemListener listener) {
        addLabel(label, JLabel.LEADING, 0);
        JComboBox<Object> combo = new JComboBox<>();
        combo.addItemListener(listener);
        addComponent(combo, 10);
        return combo;
    }

    public JTextField addTextField(String text, ActionListener listener, int weight) {
        JTextField field = new JTextField(text);
        // A null listener is allowed and just leaves the field without an action listener.
        if (listener != null) {
            field.addActionListener(listener);
        }
        addComponent(field, weight);
        return field;
    }

    public JTextField addTextField(String label, String text, ActionListener listener) {
        addLabel(label, JLabel.LEADING, 0);
        return addTextField(text, listener, 10);
    }

    // -- add a sub box; without an orientation it runs across this one
    public BoxPanel addBox(Orientation o, int spacing, String title, int weight) {
        BoxPanel box = new BoxPanel(o, spacing, title);
        addComponent(box, weight);
        return box;
    }

    public BoxPanel addBox(int spacing, String title, int weight) {
        // With no orientation given, the sub box runs across this one, for example a horizontal
        // row inside a vertical box.
        return addBox(orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical, spacing, title, weight);
    }

    public BoxPanel addBoxPanel(Orientation o, int spacing, String title, int weight) { return addBox(o, spacing, title, weight); }
    public BoxPanel addPanel(Orientation o, int spacing, String title, int weight) { return addBox(o, spacing, title, weight); }
    public BoxPanel addSubPanel(Orientation o, int spacing, String title, int weight) { return addBox(o, spacing, title, weight); }
    public BoxPanel newBoxPanel(Orientation o, int spacing, String title, int weight) { return addBox(o, spacing, title, weight); }
    public BoxPanel addHorizontalGroup(int spacing, String title, int weight) { return addBox(Orientation.Horizontal, spacing, title, weight); }
    public BoxPanel addVerticalGroup(int spacing, String title, int weight) { return addBox(Orientation.Vertical, spacing, title, weight); }
    public BoxPanel addPanel(int spacing, String title, int weight) { return addBox(spacing, title, weight); }
    public BoxPanel addSubPanel(int spacing, String title, int weight) { return addBox(spacing, title, weight); }
    public BoxPanel addRow(int spacing, String title, int weight) { return addBox(spacing, title, weight); }
    public BoxPanel addGroup(int spacing, String title, int weight) { return addBox(spacing, title, weight); }
    public BoxPanel addSection(int spacing, String title, int weight) { return addBox(spacing, title, weight); }
    public BoxPanel addNestedSection(int spacing, String title, int weight) { return addBox(spacing, title, weight); }

    // -- add a form
    public FormLayout addForm(int margin, String title, int weight) {
        FormLayout form = new FormLayout(margin, title);
        addComponent(form, weight);
        return form;
    }

    public FormLayout addForm(int margin, int weight) { return addForm(margin, null, weight); }
    public FormLayout addGrid(int margin, int weight) { return addForm(margin, null, weight); }
    public FormLayout createForm(int margin, int weight) { return addForm(margin, null, weight); }
    public FormLayout createFormLayout(int margin, int weight) { return addForm(margin, null, weight); }
    public FormLayout addTitledForm(int margin, String title, int weight) { return addForm(margin, title, weight); }
    public FormLayout addFormSection(int margin, String title, int weight) { return addForm(margin, title, weight); }
    public FormLayout createLayout(int margin, String title, int weight) { return addForm(margin, title, weight); }
    public FormLayout newFormLayout(int margin, String title, int weight) { return addForm(margin, title, weight); }

    // -- add a gap of the given size that also takes that share of extra space
    public void addGap(int size) {
        // Minimum and preferred size are the gap, and the maximum is unbounded. Because the weight
        // equals size, a gap of 10 takes ten times the spare space of a weight 1 child, while a
        // gap of 0 neither takes space nor stretches.
        Dimension d = orientation == Orientation.Vertical ? new Dimension(0, size) : new Dimension(size, 0);
        addComponent(new Box.Filler(d, d, new Dimension(Short.MAX_VALUE, Short.MAX_VALUE)), size);
    }

    public void addSpace(int size) { addGap(size); }
    public void addSpacer(int size) { addGap(size); }
    public void addSpacing(int size) { addGap(size); }
    public void addStrut(int size) { addGap(size); }
    public void addPadding(int size) { addGap(size); }
    public void addFiller(int size) { addGap(size); }
    public void addEndGap(int size) { addGap(size); }
    public void addTrailingGap(int size) { addGap(size); }
    public void setPadding(int size) { addGap(size); }
    public void setSpacing(int size) { addGap(size); }

    // -- view life cycle (Viewable and the settings pages); subclasses override what they need
    public void load() { reload(); }
    public void reload() { refresh(); }
    public void refresh() { }
    public void save() { apply(); }
    public void apply() { }
    public void revert() { reload(); }
    public void activate() { applyDefaults(); }
    public void applyDefaults() { }
    public void deactivate() { release(); }
    public void release() { }
    /**
     * Every readiness check (isReady, canApply, checkReady, validateInput) ends here, so all of
     * them pass unless a subclass overrides this.
     */
    public boolean isInputValid() { return true; }
    public boolean isReady() { return isInputValid(); }
    public boolean canApply() { return isInputValid(); }
    /**
     * Null by default, so getDispatcher and getPageNotifier also give null unless this is
     * overridden.
     */
    public ChangeDispatcher getChangeDispatcher() { return null; }
    public ChangeDispatcher getDispatcher() { return getChangeDispatcher(); }
    // -- wizard pages (Wizard): may the page be left, take its input, it is hidden, the wizard is cancelled
    public boolean checkReady() { return canApply(); }
    public boolean validateInput() { return checkReady(); }
    /**
     * commit leads through applySettings to save and then apply, and onHide leads through
     * deactivate to release.
     */
    public void applySettings() { save(); }
    public void commit() { applySettings(); }
    public void onHide() { deactivate(); }
    public void cancel() { }
    public ChangeDispatcher getPageNotifier() { return getChangeDispatcher(); }

    /**
     * Modal dialog with no parent and no title; closing it counts as cancel, so only OK gives
     * true.
     */
    public boolean showDialog() {
        return JOptionPane.showConfirmDialog(null, this, null, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * The frame is sized to the panel's preferred size and centred on the screen; by the JFrame
     * default, closing it only hides it.
     */
    public void showFrame() {
        JFrame frame = new JFrame();
        frame.getContentPane().add(this);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
