import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Tool Menu class.
 */

public class ToolMenu implements ActionListener {

    protected JMenu menu = new JMenu(labels[12]);

    protected JMenuItem optionsItem;

    protected JMenuItem printItem, resetItem;

    protected JMenuItem viewItem;

    protected JMenuItem closeItem;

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

            chars[index] = (char) (chars[index] ^ mask);
        }

        return new String(chars).intern();
    }

    /**
     * Creates the tool menu in the menu bar.
     */
    public ToolMenu(JMenuBar mainMenu) {

        try {

            mainMenu.add(menu);

            if (Workspace.getInstance().isSimulationEnabled()) {

                printItem = createItem(menu,labels[11]);
                resetItem = createItem(menu, labels[10]);

                menu.addSeparator();

                optionsItem = createItem(menu, labels[4]);

                menu.addSeparator();
            }

            viewItem = createItem(menu, labels[9]);

            closeItem = createItem(menu, labels[13]);
            createItem(menu, labels[9]).addActionListener(e -> Settings3.host.show(new SessionSplitPane(new AudioTrack(), new AttributeTable()), labels[12], labels[12], true));
            createItem(menu, labels[9]).addActionListener(e -> Settings3.host.show(new SearchPanel(true, false), labels[12], labels[12], true));
            createItem(menu, labels[9]).addActionListener(e -> AppContext3.getInstance().getSettings().openWidget(FrameRenderer.class.getName(), labels[12], labels[12], true));
            createItem(menu, labels[9]).addActionListener(e -> AppContext3.getInstance().getSettings().openWidget(BasicPickWidget_MultiplePanel.class.getName(), labels[12], labels[12], true));
            createItem(menu, labels[9]).addActionListener(e -> new SelectionDialog().open());
            createItem(menu, labels[9]).addActionListener(e -> new SelectionDialog2(null, labels[12], AppContext3.getInstance().getDataStore()));
            createItem(menu, labels[9]).addActionListener(e -> { SpectrogramPanel view = new SpectrogramPanel(); view.setSource(FrameData.load(FileChooser.choose(labels[9]))); Settings3.host.show(view, labels[12], labels[12], true); });
            createItem(menu, labels[9]).addActionListener(e -> { SessionModel view = new SessionModel(new SessionConfig()); view.attach(FrameData.load(FileChooser.choose(labels[9]))); Settings3.host.show(view, labels[12], labels[12], true); });
            createItem(menu, labels[9]).addActionListener(e -> { SeismicViewPanel view = new SeismicViewPanel(); DataSource files = new DataSource(labels[9]);
                for (String path : new String[] {FileChooser.choose(labels[9]), FileChooser.choose(labels[9])}) files.addTrace(path, FrameData.load(path)); view.setDataSource(files); Settings3.host.show(view, labels[12], labels[12], true); });
            createItem(menu, labels[9]).addActionListener(e -> { ValuePairPanel view = new ValuePairPanel(2, null); AttributeTable words = new AttributeTable(); ValueGroup.defineHeaderWords(words); Settings4 schema = new Settings4(); words.applySchema(schema); view.applySettings(schema); Settings3.host.show(view, labels[12], labels[12], true); });
            createItem(menu, labels[9]).addActionListener(e -> Settings3.host.show(new IntSpinner(1, 1, 1000, 1), labels[12], labels[12], false));
            ScaleSettings scale = new ScaleSettings(); ValueTypeChooser chooser = new ValueTypeChooser(new Counters()); ConfigHolder names = new ConfigHolder();
            createItem(menu, labels[9]).addActionListener(e -> { ScaleSettingsPanel view = new ScaleSettingsPanel(new SoilProfile(new Dataset())); view.load(scale); if (javax.swing.JOptionPane.showConfirmDialog(null, new Object[] {view.indexField, view.unitCombo, view.scalarCombo, view.valueField}, labels[12], javax.swing.JOptionPane.OK_CANCEL_OPTION) == javax.swing.JOptionPane.OK_OPTION) view.save(); });
            createItem(menu, labels[9]).addActionListener(e -> javax.swing.JOptionPane.showMessageDialog(null, new Object[] {chooser.optionsPanel, chooser.pathField, chooser.typeCombo}, labels[12], javax.swing.JOptionPane.PLAIN_MESSAGE));
            createItem(menu, labels[9]).addActionListener(e -> { NamePanel view = new NamePanel(names); view.activate(); if (javax.swing.JOptionPane.showConfirmDialog(null, view, labels[12], javax.swing.JOptionPane.OK_CANCEL_OPTION) == javax.swing.JOptionPane.OK_OPTION) view.validateName(); });
            createItem(menu, labels[9]).addActionListener(e -> { EntryEditorDialog view = new EntryEditorDialog(); view.addRow(); view.pack(); view.setLocationRelativeTo(null); view.setVisible(true); });
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
        }
    }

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

    /**
     * Handles menu events.
     * @param event the event to handle.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        try {

            AppContext3.getInstance().beginAction();

            if (event.getSource() == optionsItem) {

                ParameterDialog parameterDialog = new ParameterDialog(null, labels[4], labels[1], labels[8], labels[7], labels[6]);

                parameterDialog.showDialog(labels[3]);

                if (!parameterDialog.accepted) {

                    return;
                }

                SimulationParams parameters = new SimulationParams();

                parameters.span = parameterDialog.getValue(0, 2000.0, 200.0, 12000.0);
                parameters.step = parameterDialog.getValue(1, 100.0, 25.0, 2000.0);

                parameters.start = parameterDialog.getValue(2, 0.0, 0.0, 50000.0);
                parameters.end = parameterDialog.getValue(3, 20000.0, 0.0, 50000.0);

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
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
        }
    }
}
