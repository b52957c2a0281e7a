/*
 * Each test runs the program's start on a daemon thread through StartupLauncher.runStartup and
 * gets its result, the frame opened or null, as a future. The test thread meanwhile drives the
 * modal dialogs by polling Window.getWindows and acting on the event thread. The seen set is
 * shared by await, choose, message and chooser, and a window is added to it when it is returned.
 * Before each test it is filled with every existing window, so a helper only ever returns a window
 * that is new and not yet handled. Projects are made directly as H2 databases, without the
 * program.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The start as Main runs it: the start dialog, opening a project, the imports (wizards, import jobs under the
// progress dialog) and the project window they end in. No test takes a path that ends in System.exit.
class StartupTest {

    // Runs the start as Main does, on a thread of its own (its dialogs are modal): the window it opens.
    static CompletableFuture<JFrame> start() {
        CompletableFuture<JFrame> result = new CompletableFuture<>();
        // The start blocks in modal dialogs until it returns. The thread is a daemon so that a
        // start left blocked does not keep the JVM alive.
        Thread t = new Thread(() -> result.complete(StartupLauncher.runStartup(null, 1, new String[0], null)));
        t.setDaemon(true);
        t.start();
        return result;
    }

    /**
     * Windows are compared by identity, so two windows that are equal by equals are still told
     * apart.
     */
    private static final java.util.Set<Window> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    // A window of that type newly shown (none returned before).
    static <W extends Window> W await(Class<W> type) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Gui.sleep(50)) {
            for (Window w : Window.getWindows()) {
                // seen.add both tests and marks the window, so two awaits for one type return two
                // different windows.
                if (type.isInstance(w) && w.isShowing() && seen.add(w)) return type.cast(w);
            }
        }
        // fail throws. Its generic return type only lets the call stand as the return value.
        return fail(type.getName() + " shows");
    }

    // Windows from before the test (other tests' leftovers) are not taken for the ones the test waits for.
    @BeforeEach
    void skipOlderWindows() {
        seen.addAll(java.util.Arrays.asList(Window.getWindows()));
    }

    // Answers the next new file chooser with that file.
    static void choose(File file) {
        // The watcher runs on its own thread, so callers start it first and then click the button
        // that opens the chooser. If no chooser appears within 10 s, the thread just ends, and a
        // later wait in the test fails instead.
        Thread t = new Thread(() -> {
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Gui.sleep(50)) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !seen.contains(w)
                            && !Gui.all((JDialog) w, javax.swing.JFileChooser.class).isEmpty()) {
                        seen.add(w);
                        javax.swing.JFileChooser c = Gui.all((JDialog) w, javax.swing.JFileChooser.class).get(0);
                        // Setting the file and approving run on the event thread; approving closes
                        // the chooser's dialog.
                        Gui.onEdt(() -> {
                            c.setSelectedFile(file);
                            c.approveSelection();
                        });
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    // The buttons of a window, in order (not the arrows of its spinners).
    static List<JButton> buttons(java.awt.Container c) {
        // Spinner arrows are BasicArrowButtons. Leaving them out keeps indexes such as
        // buttons(settings).get(0) pointing at the dialog's own buttons.
        return Gui.all(c, JButton.class, b -> !(b instanceof javax.swing.plaf.basic.BasicArrowButton));
    }

    static void click(AbstractButton b) {
        // The click is queued rather than awaited. A modal dialog opened by the click keeps its
        // event handler from returning, and waiting on it would block the test thread.
        SwingUtilities.invokeLater(b::doClick);
    }

    static JFrame opened(CompletableFuture<JFrame> started) throws Exception {
        // A start that returns null, or does not return within 30 s, fails here: assertInstanceOf
        // rejects null, and get throws on timeout.
        JFrame frame = started.get(30, TimeUnit.SECONDS);
        assertInstanceOf(ProjectFrame.class, frame);
        assertTrue(frame.isShowing());
        assertTrue(frame.getJMenuBar().getMenuCount() > 1, "the project window has the program's menus");
        return frame;
    }

    // The message of the next message box, which it closes.
    static String message() {
        JOptionPane pane = null;
        for (long end = System.currentTimeMillis() + 10000; pane == null && System.currentTimeMillis() < end; Gui.sleep(50)) {
            for (Window w : Window.getWindows()) {
                // seen.add comes last in the condition, so only dialogs holding a JOptionPane are
                // marked as used.
                if (w instanceof JDialog && w.isShowing() && !Gui.all((JDialog) w, JOptionPane.class).isEmpty() && seen.add(w)) {
                    pane = Gui.all((JDialog) w, JOptionPane.class).get(0);
                }
            }
        }
        assertNotNull(pane, "a message box shows");
        JOptionPane p = pane;
        // Setting the pane's value makes JOptionPane close the dialog it created. The message is
        // read afterwards through String.valueOf, so a non-string message is returned as its
        // toString.
        Gui.onEdt(() -> p.setValue(JOptionPane.OK_OPTION));
        return String.valueOf(p.getMessage());
    }

    static javax.swing.JFileChooser chooser() {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Gui.sleep(50)) {
            for (Window w : Window.getWindows()) {
                // The chooser is only found, not answered; the caller then cancels it or checks
                // it.
                if (w instanceof JDialog && w.isShowing() && !Gui.all((JDialog) w, javax.swing.JFileChooser.class).isEmpty() && seen.add(w)) {
                    return Gui.all((JDialog) w, javax.swing.JFileChooser.class).get(0);
                }
            }
        }
        return fail("a file chooser shows");
    }

    // The project window showing that project.
    static ProjectFrame projectWindow(String name) {
        // Windows are matched by title and the seen set is not used, so a window already returned
        // elsewhere can be found again. The wait is 20 s, longer than the other helpers' 10 s.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Gui.sleep(50)) {
            for (java.awt.Frame f : java.awt.Frame.getFrames()) {
                if (f instanceof ProjectFrame && f.isShowing() && name.equals(f.getTitle())) return (ProjectFrame) f;
            }
        }
        return fail("a project window on " + name);
    }

    static void waitUntil(java.util.function.BooleanSupplier done) {
        // done is evaluated on the event thread each time. After 10 s it is checked once more and
        // must hold.
        for (long end = System.currentTimeMillis() + 10000; !Gui.onEdt(done::getAsBoolean) && System.currentTimeMillis() < end; ) {
            Gui.sleep(50);
        }
        assertTrue(Gui.onEdt(done::getAsBoolean));
    }

    static File dataFolder() throws Exception {
        return Files.createTempDirectory("data").toFile();
    }

    // A project of the projects folder whose trace table has the given keys in its first column.
    static void project(String name, int... keys) throws Exception {
        // The folder is made under whatever the project directory is when this runs. Column "1"
        // holds the key and column "2" ten times it, so keys 4, 5, 6 give rows (4,40), (5,50),
        // (6,60).
        File folder = new File(AppContext3.getProjectDirectory(), name);
        folder.mkdirs();
        DataTable t = new DataTable();
        t.addColumn("1", ColumnType.Double);
        t.addColumn("2", ColumnType.Double);
        for (int k : keys) {
            int row = t.addRow();
            t.setDouble(row, 0, k);
            t.setDouble(row, 1, 10 * k);
        }
        // The H2 database is named after the project and placed in its folder. It is closed after
        // saving, before the program opens it.
        DataStore store = new DataStore("jdbc:h2:" + folder + File.separator + name);
        store.save(t, AppContext3.TABLES[0]);
        store.close();
    }

    // The trace table of the project open in the program.
    static DataTable traces() {
        return AppContext3.getInstance().getPrimaryTable();
    }

    static int column(DataTable t, int bytePosition) {
        // Columns are named by 1-based byte position. Byte 116, where Segy writes the sample
        // interval, is column "117", and byte 0 is column "1".
        return t.getColumnIndex(String.valueOf(bytePosition + 1));
    }

    // The button of the start dialog's import group after the synthetic 2D one: the full SEG-Y wizard (0) and
    // the single-file import (1).
    static JButton joinedButton(ImportChoiceDialog d, int n) {
        List<JButton> buttons = Gui.all(d, JButton.class);
        // The buttons are counted from synthetic2DButton, so n = 0 is the first button after it.
        return buttons.get(buttons.indexOf(d.synthetic2DButton) + 1 + n);
    }

    @Test
    void startDialogBrowseChangesTheProjectsFolderWhoseProjectsOpenProjectListsAndSettingsOpensSettings2() throws Exception {
        File browsed = dataFolder();
        AppContext3.getInstance().setWorkingDirectory(browsed.getPath());
        project("b", 1);
        project("a", 1);
        Gui.projectsFolder();
        String before = AppContext3.getProjectDirectory();
        CompletableFuture<JFrame> started = start();
        ImportChoiceDialog d = await(ImportChoiceDialog.class);
        assertEquals(before, d.pathLabel.getText());

        // a cancelled Browse keeps the folder
        click(d.browseButton);
        javax.swing.JFileChooser chooser = chooser();
        Gui.onEdt(() -> chooser.cancelSelection());
        waitUntil(() -> !chooser.isShowing());
        assertEquals(before, AppContext3.getProjectDirectory());

        // The chooser watcher is started before the click, so it answers the chooser that Browse
        // opens.
        choose(browsed);
        click(d.browseButton);
        waitUntil(() -> d.pathLabel.getText().startsWith(browsed.getPath()));
        // After Browse, the project directory is the chosen path with a trailing separator.
        assertEquals(browsed.getPath() + File.separator, AppContext3.getProjectDirectory());

        click(d.settingsButton);
        Settings2 settings = await(Settings2.class);
        Gui.onEdt(() -> {
            // The second spinner is set to 3 and the first button is pressed, and
            // AppContext3.threadCount must then be 3.
            Gui.all(settings, JSpinner.class).get(1).setValue(3);
            buttons(settings).get(0).doClick();
        });
        assertEquals(3, AppContext3.threadCount);
        assertTrue(d.isShowing(), "the start dialog stays after Settings");

        click(d.openProjectButton);
        OpenProjectDialog open = await(OpenProjectDialog.class);
        assertEquals(List.of("a", "b"), Gui.onEdt(() -> {
            List<String> names = new java.util.ArrayList<>();
            for (int i = 0; i < open.list.getModel().getSize(); i++) names.add(open.list.getModel().getElementAt(i));
            return names;
        }));
        Gui.onEdt(() -> {
            open.list.setSelectedIndex(0);
            buttons(open).get(0).doClick();
        });
        assertEquals("a", opened(started).getTitle());
    }

    @Test
    void openProjectListsTheFolderProjectsAndOpensTheChosenOneInTheProjectWindow() throws Exception {
        Gui.projectsFolder();
        project("first", 1, 2);
        project("second", 4, 5, 6);
        // A folder with no project database must not be listed.
        new File(AppContext3.getProjectDirectory(), "notAProject").mkdirs();
        CompletableFuture<JFrame> started = start();
        click(await(ImportChoiceDialog.class).openProjectButton);
        OpenProjectDialog open = await(OpenProjectDialog.class);
        assertEquals(2, open.list.getModel().getSize(), "only folders holding a project database are listed");

        JButton ok = buttons(open).get(0);
        Gui.onEdt(() -> ok.doClick());
        assertTrue(open.isShowing(), "OK without a project chosen keeps the dialog");

        Gui.onEdt(() -> {
            open.list.setSelectedValue("second", false);
            // Checking simpleCheck before OK must open the frame with simpleMode set.
            open.simpleCheck.setSelected(true);
            ok.doClick();
        });
        ProjectFrame frame = (ProjectFrame) opened(started);
        assertEquals("second", frame.getTitle());
        assertTrue(frame.simpleMode);
        assertEquals("second", AppContext3.getInstance().getCurrentName());
        // Project "second" was made with keys 4, 5, 6, so it has three rows and row 2's key is 6.
        assertEquals(3, traces().getRowCount());
        assertEquals(6.0, traces().getDouble(2, 0));
    }

    @Test
    void importSegyWizardRefusesANonSegyFileChecksTheFilesAndMakesAProjectOfThem() throws Exception {
        Gui.projectsFolder();
        File data = dataFolder();
        File a = Segy.write(new File(data, "a.sgy"), 3, 50, 1000);
        File b = Segy.write(new File(data, "b.sgy"), 4, 50, 1000);
        File bad = new File(data, "bad.txt");
        Files.writeString(bad.toPath(), "not seismic");
        CompletableFuture<JFrame> started = start();
        click(await(ImportChoiceDialog.class).importSegyButton);
        Wizard w = await(Wizard.class);
        assertEquals(4, w.cards.size());
        Gui.onEdt(() -> {
            w.nextButton.doClick();
            // Two Next clicks move from card 0 to the file-list card 2.
            w.nextButton.doClick();
        });
        assertEquals(2, w.current);
        ListValidatorPanel list = (ListValidatorPanel) w.cards.get(2).component;
        JButton add = buttons(list.items).get(0);

        choose(bad);
        click(add);
        assertTrue(message().contains(bad.getPath()), "the refused file is named");
        waitUntil(() -> list.items.getItems().isEmpty());
        Gui.onEdt(() -> w.nextButton.doClick());
        // Next must stay on card 2 while the list holds no accepted file.
        assertEquals(2, w.current, "the list card is not left without a SEG-Y file");

        for (File f : new File[] {a, b}) {
            choose(f);
            click(add);
            waitUntil(() -> list.items.getItems().contains(f.getPath()));
        }
        SimulationPanel check = (SimulationPanel) w.cards.get(3).component;
        Gui.onEdt(() -> {
            w.nextButton.doClick();
            check.runButton.doClick();
        });
        assertEquals(3, w.current);
        assertEquals(7, check.processedCount, "the check reads every trace of the files");
        // Segy numbers traces from 1 at byte 0. a.sgy holds 1 to 3 and b.sgy holds 1 to 4, so 7
        // traces are read and the three shared numbers 1, 2, 3 are repeats.
        assertEquals(3, check.primaryRecords.getRowCount(), "the trace numbers that the second file repeats");

        click(w.finishButton);
        await(ProgressDialog.class);
        JFrame frame = opened(started);
        // The project title is the first file's name without its dot, followed by 1, as "a.sgy"
        // gives "asgy1".
        assertEquals("asgy1", frame.getTitle());
        assertEquals(7, traces().getRowCount());
        assertTrue(new File(AppContext3.getProjectDirectory(), "asgy1/b.sgy").isFile(), "the files are copied in");
    }

    @Test
    void fullSegyWizardImportsTheTraceRangeUpToTheLimitAndSavesTheLookupTable() throws Exception {
        Gui.projectsFolder();
        File data = dataFolder();
        File a = Segy.write(new File(data, "full.sgy"), 6, 20, 1000);
        File lookup = new File(data, "cdp.txt");
        // The lookup rows use a space, a comma and a semicolon as separators, and all three must
        // be read.
        Files.writeString(lookup.toPath(), "1 100\n2,200\n3;300\n");
        CompletableFuture<JFrame> started = start();
        click(joinedButton(await(ImportChoiceDialog.class), 0));
        Wizard w = await(Wizard.class);
        assertEquals(10, w.cards.size());
        ListValidatorPanel list = (ListValidatorPanel) w.cards.get(2).component;
        TraceOptionsPanel options = (TraceOptionsPanel) w.cards.get(3).component;
        LookupPanel cdpLookup = (LookupPanel) w.cards.get(6).component;
        Gui.onEdt(() -> {
            list.items.setItems(new java.util.ArrayList<>(List.of(a.getPath())), false);
            options.startField.setText("1");
            options.endField.setText("4");
            options.thresholdCheck.setSelected(true);
            options.thresholdField.setText("3");
            options.sampleRateField.setText("500");
            cdpLookup.fileField.setText(new File(data, "missing.txt").getPath());
            // Six Next clicks would reach card 6; a missing lookup file must hold the wizard
            // there.
            for (int i = 0; i < 6; i++) w.nextButton.doClick();
        });
        assertEquals(6, w.current, "a lookup file that does not exist keeps its card");
        Gui.onEdt(() -> {
            cdpLookup.fileField.setText(lookup.getPath());
            for (int i = 0; i < 3; i++) w.nextButton.doClick();
        });
        assertEquals(9, w.current);
        click(w.finishButton);
        JFrame frame = opened(started);
        assertEquals("fullsgy1", frame.getTitle());
        DataTable t = traces();
        // Traces 1 to 4 of the file's 0 to 5 would be four traces, but the threshold of 3 limits
        // them to three. The first one's number is t + 1 = 2.
        assertEquals(3, t.getRowCount(), "traces 1..4 of 0..5, at most 3");
        assertEquals(2.0, t.getDouble(0, column(t, 0)), "the first trace imported is trace 1 (its number 2)");
        assertEquals(500.0, t.getDouble(2, column(t, 116)), "the sample interval typed in the wizard, not the file's 1000");
        DataTable cdp = AppContext3.getInstance().getDataStore().loadTable("cdp.txt", "", null);
        assertEquals(3, cdp.getRowCount());
        assertEquals(300.0, cdp.getDouble(2, 1));
    }

    @Test
    void singleFileImportRefusesANonSegyFileAndMakesAProjectOfASegyFile() throws Exception {
        Gui.projectsFolder();
        File data = dataFolder();
        File bad = new File(data, "bad.sgy");
        // One hundred zero bytes make a file that must be refused. The start then returns null,
        // and no project is left behind.
        Files.write(bad.toPath(), new byte[100]);
        CompletableFuture<JFrame> refused = start();
        choose(bad);
        click(joinedButton(await(ImportChoiceDialog.class), 1));
        message();
        assertNull(refused.get(10, TimeUnit.SECONDS));
        assertEquals(0, OpenProjectDialog.listProjects().size());

        File one = Segy.write(new File(data, "one.sgy"), 5, 30, 2000);
        // An existing folder named onesgy1, even without a database, makes the import take
        // onesgy2.
        new File(AppContext3.getProjectDirectory(), "onesgy1").mkdirs();
        CompletableFuture<JFrame> started = start();
        choose(one);
        click(joinedButton(await(ImportChoiceDialog.class), 1));
        await(ProgressDialog.class);
        JFrame frame = opened(started);
        assertEquals("onesgy2", frame.getTitle(), "the first free numbered name");
        assertEquals(5, traces().getRowCount());
        assertEquals(2000.0, traces().getDouble(0, column(traces(), 116)));
    }

    @Test
    void marine2DImportPutsTracesWithoutAReceiverPositionAtSourcePlusOffset() throws Exception {
        Gui.projectsFolder();
        File data = dataFolder();
        File f = Segy.write(new File(data, "marine.sgy"), 3, 20, 1000);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            for (int t = 0; t < 3; t++) {
                // Each trace's header starts at 3600 (3200 text bytes + 400 binary bytes) plus 320
                // bytes per earlier trace (a 240-byte header and 20 four-byte samples).
                long at = 3600 + t * (240 + 20 * 4L);
                raf.seek(at + 72);
                raf.writeInt(1000);
                // Trace 1 keeps the receiver x of 20 that Segy wrote. Traces 0 and 2 get 0, so
                // they are placed at source x 1000 plus the word 37 value of 10 or 30, giving 1010
                // and 1030.
                if (t != 1) {
                    raf.seek(at + 80);
                    raf.writeInt(0);
                }
            }
        }
        CompletableFuture<JFrame> started = start();
        click(await(ImportChoiceDialog.class).importMarineButton);
        Wizard w = await(Wizard.class);
        assertEquals(3, w.cards.size());
        ListValidatorPanel list = (ListValidatorPanel) w.cards.get(1).component;
        Gui.onEdt(() -> {
            list.items.setItems(new java.util.ArrayList<>(List.of(f.getPath())), false);
            w.nextButton.doClick();
            w.nextButton.doClick();
        });
        assertEquals(2, w.current);
        click(w.finishButton);
        JFrame frame = opened(started);
        assertEquals("marinesgy1", frame.getTitle());
        DataTable t = traces();
        int rx = column(t, 80);
        assertEquals(1010.0, t.getDouble(0, rx));
        assertEquals(20.0, t.getDouble(1, rx), "a receiver position given is kept");
        assertEquals(1030.0, t.getDouble(2, rx));
    }

    @Test
    void gliImportMakesAProjectOfTheRowsOfTheTextFile() throws Exception {
        Gui.projectsFolder();
        File gli = new File(dataFolder(), "line.gli");
        // The blank line gives no row, so four lines make three rows, and row 2's third value is
        // 15.5.
        Files.writeString(gli.toPath(), "1 0.0 12.5\n2 5.0 14.0\n\n3 10.0 15.5\n");
        CompletableFuture<JFrame> started = start();
        choose(gli);
        click(await(ImportChoiceDialog.class).importGliButton);
        await(ProgressDialog.class);
        JFrame frame = opened(started);
        assertEquals("linegli1", frame.getTitle());
        assertEquals(3, traces().getRowCount());
        assertEquals(15.5, traces().getDouble(2, 2));
    }

    @Test
    void mergeJoinsTheCheckedProjectsWithTheirKeyOffsetsIntoANewProject() throws Exception {
        Gui.projectsFolder();
        project("one", 1, 2, 3);
        project("two", 1, 2);
        project("three", 7);
        CompletableFuture<JFrame> started = start();
        click(await(ImportChoiceDialog.class).mergeButton);
        MergeDialog merge = await(MergeDialog.class);
        List<JCheckBox> checks = Gui.all(merge, JCheckBox.class);
        assertEquals(3, checks.size());
        List<JButton> buttons = buttons(merge);
        // OK is the second-to-last button of the merge dialog.
        JButton ok = buttons.get(buttons.size() - 2);
        Gui.onEdt(() -> {
            checks.get(0).setSelected(true); // one
            checks.get(2).setSelected(true); // two (sorted: one, three, two)
            // The third row is project "two", so its keys 1 and 2 become 101 and 102.
            merge.rows.get(2).valueField.setText("100");
            ok.doClick();
        });
        // OK with no name, and then with the name of an existing project, must leave the dialog
        // open.
        assertTrue(merge.isShowing(), "no name: the dialog stays");
        Gui.onEdt(() -> {
            merge.nameField.setText("one");
            ok.doClick();
        });
        assertTrue(merge.isShowing(), "the name of a project that exists: the dialog stays");
        Gui.onEdt(() -> {
            merge.nameField.setText(new File(AppContext3.getProjectDirectory(), "both").getPath());
            ok.doClick();
        });
        await(ProgressDialog.class);
        JFrame frame = opened(started);
        assertEquals("both", frame.getTitle(), "the new project is named after the last part of the path given");
        DataTable t = traces();
        // Keys 1, 2, 3 of "one" are followed by 101 and 102 from "two". Row 4's second column
        // keeps 10 × 2 = 20.
        assertEquals(5, t.getRowCount());
        assertEquals(3.0, t.getDouble(2, 0));
        assertEquals(101.0, t.getDouble(3, 0));
        assertEquals(102.0, t.getDouble(4, 0));
        assertEquals(20.0, t.getDouble(4, 1), "only the key column is offset");
    }

    @Test
    void importMultipleMakesAProjectForEachSegyFileThenOpensTheOneChosen() throws Exception {
        Gui.projectsFolder();
        File data = dataFolder();
        File a = Segy.write(new File(data, "m.sgy"), 2, 20, 1000);
        File b = Segy.write(new File(data, "n.sgy"), 3, 20, 1000);
        File bad = new File(data, "o.sgy");
        Files.writeString(bad.toPath(), "text");
        CompletableFuture<JFrame> started = start();
        click(await(ImportChoiceDialog.class).importMultipleButton);
        ImportMultipleDialog dlg = await(ImportMultipleDialog.class);
        JButton add = buttons(dlg).get(0);
        for (File f : new File[] {a, bad, b}) {
            choose(f);
            click(add);
            // The text file must produce a message naming it; each SEG-Y file must add a row for
            // its path.
            if (f == bad) {
                assertTrue(message().contains(bad.getPath()));
            } else {
                waitUntil(() -> dlg.rows.getRowCount() > 0 && f.getPath().equals(dlg.rows.getValueAt(dlg.rows.getRowCount() - 1, 0)));
            }
        }
        assertEquals(2, dlg.rows.getRowCount(), "the file that is not SEG-Y gets no row");
        click(buttons(dlg).get(1));
        await(ProgressDialog.class);
        OpenProjectDialog open = await(OpenProjectDialog.class);
        // Both projects are made before the list opens, each named from its file.
        assertEquals(List.of("msgy1", "nsgy1"), OpenProjectDialog.listProjects());
        Gui.onEdt(() -> {
            open.list.setSelectedValue("nsgy1", false);
            buttons(open).get(0).doClick();
        });
        assertEquals("nsgy1", opened(started).getTitle());
        assertEquals(3, traces().getRowCount());
    }

    @Test
    void synthetic2DWritesTheSurveyImportsItAndOpensTheProject() throws Exception {
        Gui.projectsFolder();
        File path = new File(dataFolder(), "synth.sgy");
        CompletableFuture<JFrame> started = start();
        click(await(ImportChoiceDialog.class).synthetic2DButton);
        // For this button, the start returns the Synthetic2DFrame itself rather than a project
        // window.
        Synthetic2DFrame synth = (Synthetic2DFrame) started.get(10, TimeUnit.SECONDS);
        choose(path);
        Gui.onEdt(() -> {
            synth.fields[0].setValue(2.0);
            synth.fields[1].setValue(4.0);
            synth.fields[7].setValue(100.0);
        });
        click(buttons(synth).get(0));
        await(ProgressDialog.class);
        projectWindow("synthsgy1");
        assertFalse(synth.isDisplayable());
        DataTable t = traces();
        assertEquals(8, t.getRowCount(), "2 shots of 4 receivers");
        // Row 4 is the first trace of the second shot, and its word 73 is 20.
        assertEquals(20.0, t.getDouble(4, column(t, 72)), "the second shot 20 m along");
        SegyFile track = new SegyFile();
        track.open(path.getPath());
        assertTrue(track.isValid());
        // The written file is opened again with SegyFile and must be valid with all eight traces.
        assertEquals(8, track.getTraceCount());
    }
}
