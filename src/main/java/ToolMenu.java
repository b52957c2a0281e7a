/*
 * Builds a tools menu, adds it to a given menu bar, and answers every item's clicks with this one
 * listener. The constructor makes each item through createItem, which registers this object on it;
 * the print, reset and options items exist only when the workspace reports simulation enabled, and
 * otherwise stay null. actionPerformed first marks the start of an action in the application
 * context. It then compares the event source with each item field and runs the matching branch,
 * mostly opening a panel through the host or a dialog. The settings panels are built once with the
 * menu and reused on every click.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Tool Menu class.
 */

public class ToolMenu implements ActionListener {

    /**
     * The static labels array is filled when the class initializes, before any instance field, so
     * index 12 is already set when the menu is built.
     */
    protected JMenu menu = new JMenu(labels[12]);

    protected JMenuItem optionsItem;

    protected JMenuItem printItem, resetItem;

    protected JMenuItem viewItem;

    protected JMenuItem closeItem;

    protected JMenuItem sessionItem, searchItem, framesItem, picksItem, selectionItem, tablesItem, spectrogramItem, sessionModelItem, seismicViewItem;

    protected JMenuItem valuePairItem, scaleItem, typeItem, nameItem;

    // The panels of the settings items, kept with the menu so that what was applied shows next time.
    protected ValuePairPanel valuePairPanel = headerWordPairs();

    protected ScaleSettings scale = new ScaleSettings();

    protected ScaleSettingsPanel scalePanel = new ScaleSettingsPanel(new SoilProfile(new Dataset()));

    protected ValueTypeChooser chooser = new ValueTypeChooser(new Counters());

    protected ConfigHolder names = new ConfigHolder();

    protected NamePanel namePanel = new NamePanel(names);

    /**
     * Fourteen labels, indices 0 to 13, each restored by decode once when the class loads.
     */
    private static final String[] labels = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Restores an encoded label.
     * @param text the encoded text.
     * @return the label.
     */
    private static String decode(String text) {

        char[] chars = text.toCharArray();

        for (int index = 0; index < chars.length; index++) {

            int mask;

            // The mask cycles through five values by position: index 7 gives 7 % 5 = 2, so that
            // character is XORed with 18.
            switch (index % 5) {

                case 0:
                    mask = 121;
                    break;

                case 1:
                    mask = 125;
                    break;

                case 2:
                    mask = 18;
                    break;

                case 3:
                    mask = 56;
                    break;

                default:
                    mask = 27;
                    break;
            }

            // XOR with the same mask is its own inverse, so running decode over its own output
            // gives the input back.
            chars[index] = (char) (chars[index] ^ mask);
        }

        // intern returns the pooled instance of the result, so equal labels share one String
        // object.
        return new String(chars).intern();
    }

    /**
     * Creates the tool menu in the menu bar.
     */
    public ToolMenu(JMenuBar mainMenu) {

        try {

            // The menu joins the bar before any item exists; if a later step throws, the bar still
            // holds the menu with whatever items were created so far.
            mainMenu.add(menu);

            // When simulation is off, printItem, resetItem and optionsItem remain null; an
            // ActionEvent source cannot be null, so their branches in actionPerformed never match.
            if (Workspace.getInstance().isSimulationEnabled()) {

                printItem = createItem(menu,labels[11]);
                resetItem = createItem(menu, labels[10]);

                menu.addSeparator();

                optionsItem = createItem(menu, labels[4]);

                menu.addSeparator();
            }

            viewItem = createItem(menu, labels[9]);

            closeItem = createItem(menu, labels[13]);
            sessionItem = createItem(menu, labels[9]);
            searchItem = createItem(menu, labels[9]);
            framesItem = createItem(menu, labels[9]);
            picksItem = createItem(menu, labels[9]);
            selectionItem = createItem(menu, labels[9]);
            tablesItem = createItem(menu, labels[9]);
            spectrogramItem = createItem(menu, labels[9]);
            sessionModelItem = createItem(menu, labels[9]);
            seismicViewItem = createItem(menu, labels[9]);
            valuePairItem = createItem(menu, labels[9]);
            scaleItem = createItem(menu, labels[9]);
            typeItem = createItem(menu, labels[9]);
            nameItem = createItem(menu, labels[9]);
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
        }
    }

    /**
     * Adds a new item to the given menu and registers this listener on it; on an exception it logs
     * and returns null, so the constructor carries on with the next item.
     */
    protected JMenuItem createItem(JMenu menu, String text) {

        try {

            JMenuItem item = new JMenuItem(text);

            menu.add(item);

            item.addActionListener(this);

            return item;
        }
        catch (Exception error) {

            ErrorLogger.handle(error);

            return null;
        }
    }

    // The pair panel of the trace header words.
    private static ValuePairPanel headerWordPairs() {

        ValuePairPanel view = new ValuePairPanel(2, null);

        AttributeTable words = new AttributeTable();

        // The header words go into the table first, then the schema is applied to the table and
        // only after that to the panel.
        ValueGroup.defineHeaderWords(words);

        Settings4 schema = new Settings4();

        words.applySchema(schema);

        view.applySettings(schema);

        return view;
    }

    // The traces of two chosen files in one seismic view.
    private void showSeismicView() {

        SeismicViewPanel view = new SeismicViewPanel();

        DataSource files = new DataSource(labels[9]);

        // The chooser opens twice, left element first, and each chosen path is loaded and added as
        // a trace under that path.
        for (String path : new String[] {FileChooser.choose(labels[9]), FileChooser.choose(labels[9])})
            files.addTrace(path, FrameData.load(path));

        view.setDataSource(files);

        Settings3.host.show(view, labels[12], labels[12], true);
    }

    /**
     * Handles menu events.
     * @param event the event to handle.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        try {

            // Runs on every event, before any source comparison, including events that match no
            // item.
            AppContext3.getInstance().beginAction();

            if (event.getSource() == optionsItem) {

                ParameterDialog parameterDialog = new ParameterDialog(null, labels[4], labels[1], labels[8], labels[7], labels[6]);

                parameterDialog.showDialog(labels[3]);

                // Cancelling returns here, so the workspace parameters stay as they were.
                if (!parameterDialog.accepted) {

                    return;
                }

                SimulationParams parameters = new SimulationParams();

                parameters.span = parameterDialog.getValue(0, 2000.0, 200.0, 12000.0);
                parameters.step = parameterDialog.getValue(1, 100.0, 25.0, 2000.0);

                parameters.start = parameterDialog.getValue(2, 0.0, 0.0, 50000.0);
                parameters.end = parameterDialog.getValue(3, 20000.0, 0.0, 50000.0);

                // No return follows, so the remaining source checks still run, but none of them
                // equals optionsItem.
                Workspace.getInstance().setParameters(parameters);
            }

            if (event.getSource() == resetItem) {

                Workspace.getInstance().reset();

                return;
            }

            if (event.getSource() == closeItem) {

                Workspace.getInstance().close();

                return;
            }

            if (event.getSource() == viewItem) {

                ExternalSorter dataViewer = new ExternalSorter(labels[2], null);

                Workspace.getInstance().setSorter(dataViewer);

                Workspace.getInstance().refresh();

                return;
            }

            if (event.getSource() == printItem) {

                ExternalSorter dataReport = new ExternalSorter(labels[0], labels[5]);

                Workspace.getInstance().setSorter(dataReport);

                Workspace.getInstance().refresh();

                return;
            }

            if (event.getSource() == sessionItem) {

                Settings3.host.show(new SessionSplitPane(new SegyFile(), new AttributeTable()), labels[12], labels[12], true);

                return;
            }

            if (event.getSource() == searchItem) {

                Settings3.host.show(new SearchPanel(true, false), labels[12], labels[12], true);

                return;
            }

            if (event.getSource() == framesItem) {

                AppContext3.getInstance().getSettings().openWidget(FrameRenderer.class.getName(), labels[12], labels[12], true);

                return;
            }

            if (event.getSource() == picksItem) {

                AppContext3.getInstance().getSettings().openWidget(BasicPickWidget_MultiplePanel.class.getName(), labels[12], labels[12], true);

                return;
            }

            if (event.getSource() == selectionItem) {

                new SelectionDialog().open();

                return;
            }

            if (event.getSource() == tablesItem) {

                new SelectionDialog2(null, labels[12], AppContext3.getInstance().getDataStore());

                return;
            }

            if (event.getSource() == spectrogramItem) {

                SpectrogramPanel view = new SpectrogramPanel();

                view.setSource(FrameData.load(FileChooser.choose(labels[9])));

                Settings3.host.show(view, labels[12], labels[12], true);

                return;
            }

            if (event.getSource() == sessionModelItem) {

                SessionModel view = new SessionModel(new SessionConfig());

                view.attach(FrameData.load(FileChooser.choose(labels[9])));

                Settings3.host.show(view, labels[12], labels[12], true);

                return;
            }

            if (event.getSource() == seismicViewItem) {

                showSeismicView();

                return;
            }

            if (event.getSource() == valuePairItem) {

                Settings3.host.show(valuePairPanel, labels[12], labels[12], true);

                return;
            }

            if (event.getSource() == scaleItem) {

                // The kept panel is refilled from the kept scale settings before each showing.
                scalePanel.load(scale);

                // save is called only when OK is pressed; any other answer skips it.
                if (JOptionPane.showConfirmDialog(null, new Object[] {scalePanel.indexField, scalePanel.unitCombo, scalePanel.scalarCombo, scalePanel.valueField}, labels[12], JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
                    scalePanel.save();

                return;
            }

            if (event.getSource() == typeItem) {

                // The dialog's result is not read; the chooser's components are shown in it and
                // kept for the next click.
                JOptionPane.showMessageDialog(null, new Object[] {chooser.optionsPanel, chooser.pathField, chooser.typeCombo}, labels[12], JOptionPane.PLAIN_MESSAGE);

                return;
            }

            if (event.getSource() == nameItem) {

                // activate runs before each showing, and validateName runs only after OK.
                namePanel.activate();

                if (JOptionPane.showConfirmDialog(null, namePanel, labels[12], JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
                    namePanel.validateName();

                return;
            }
        }
        catch (Exception error) {

            // An exception in any branch is logged and that click ends there.
            ErrorLogger.handle(error);
        }
    }
}
