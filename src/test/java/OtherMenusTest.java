/*
 * Exercises menu items of the project window through the listener objects behind them: menu finds
 * the listener of a given class, whose fields are the items, and tests click those fields on the
 * EDT. Several tests swap the AppContext3 singleton by writing its private instance field through
 * reflection; null makes the next Gui.projectWindow start on a new context, which acts as a
 * restart, and restoreContext puts the first context back after all tests. Other tests call the
 * models directly: ExternalSorter is driven by setting its buffers and chunks by hand, and the
 * developer menu's float writer is round-tripped through FloatCodec.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

// The project window's file, view, tools, second tools and developer menus: the jobs their items start.
class OtherMenusTest {
    /**
     * Captured when the class loads, before any test swaps the singleton.
     */
    static final AppContext3 original = AppContext3.getInstance();

    @AfterAll
    static void restoreContext() throws Exception {
        // Removes the preference the view menu writes and flushes it, so later runs start without
        // a saved theme.
        Preferences.userRoot().remove("");
        Preferences.userRoot().flush();
        setContext(original);
    }

    static void setContext(AppContext3 context) throws Exception {
        // The singleton field is private, so it is set through reflection.
        Field f = AppContext3.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, context);
    }

    // The menu object of that class behind the window's menu items (its items are its fields).
    static <M> M menu(ProjectFrame frame, Class<M> type) {
        // Searches each item's action listeners for one of the menu's class; the first found is
        // returned, null when none is.
        for (JMenuItem item : Gui.itemsOf(frame.getJMenuBar(), type)) {
            for (java.awt.event.ActionListener l : item.getActionListeners()) {
                if (type.isInstance(l)) return type.cast(l);
            }
        }
        return null;
    }

    @Test
    void fileMenuOpenListsTheProjectsAndOpensTheChosenOneInANewWindow() throws Exception {
        String dir = Gui.projectsFolder();
        AppContext3 context = AppContext3.getInstance();
        // Opening two projects makes their folders; the plain folder "notes" made next must not be
        // listed.
        context.openProject("beta");
        context.openProject("alpha");
        new File(dir, "notes").mkdir();
        // A window made by hand and registered with the context, so the test can check it closes
        // once another project is opened.
        ProjectFrame frame = Gui.onEdt(() -> new ProjectFrame(false));
        context.addFrame(frame);
        Gui.onEdt(() -> frame.setVisible(true));

        Gui.onEdt(() -> menu(frame, AppMenu.class).openItem.doClick());
        FileRetrievalPanel panel = Gui.awaitWidget(FileRetrievalPanel.class, 5000);
        assertNotNull(panel);
        // The names come sorted, alpha before beta, without notes.
        assertEquals("[alpha, beta]", panel.names.toString());
        JList<String> list = panel.list;
        Gui.onEdt(() -> {
            list.setSelectedIndex(1);
            // A MOUSE_CLICKED event with click count 2 on the selected row opens that project.
            list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, 5, 2, false));
        });
        assertEquals("beta", context.getCurrentName());
        assertEquals(dir + "beta" + File.separator, context.getFolder());
        assertNotSame(frame, context.getMainWindow());
        assertTrue(context.getMainWindow().isShowing());
        assertFalse(frame.isDisplayable(), "the window of the project left is closed");
    }

    @Test
    void viewMenuThemeAndSizeAreKeptAcrossARestartUnderTheirSharedKey() throws Exception {
        Preferences.userRoot().remove("");
        // A null context makes the next window start afresh and read the saved preference.
        setContext(null);
        ProjectFrame frame = Gui.projectWindow();
        ViewMenu view = menu(frame, ViewMenu.class);
        assertNotNull(view.newItem, "standard theme without a saved one");
        Gui.onEdt(() -> view.compactItem.doClick());
        // The saved value is read from the user preference file under user.home.
        String saved = new String(Files.readAllBytes(new File(System.getProperty("user.home"), ".java/.userPrefs/prefs.xml").toPath()));
        // Choosing compact stores the value 2.
        assertTrue(saved.contains("<entry key=\"\" value=\"2\"/>"), saved);

        setContext(null);
        ViewMenu compact = menu(Gui.projectWindow(), ViewMenu.class);
        // After the restart the compact theme is active and the menu offers only the item to go
        // back to standard.
        assertEquals(AppContext3.COMPACT_THEME, AppContext3.getInstance().getMode());
        assertNull(compact.newItem);
        assertNull(compact.compactItem);
        assertNotNull(compact.standardItem);

        // size: the item chosen is marked after a restart; its value stands for the theme too (one blank key)
        Gui.onEdt(() -> compact.noneItem.doClick());
        // The size choice overwrites the same value, so after this restart the theme is no longer
        // compact and standardItem is absent again.
        setContext(null);
        ViewMenu none = menu(Gui.projectWindow(), ViewMenu.class);
        // None reads back as size mode -2; Auto, below, as 0.
        assertEquals(-2, AppContext3.getInstance().sizeMode);
        assertTrue(none.noneItem.isSelected());
        assertFalse(none.autoItem.isSelected());
        assertNull(none.standardItem);
        Gui.onEdt(() -> none.autoItem.doClick());
        setContext(null);
        assertEquals(0, AppContext3.getInstance().sizeMode);
        assertTrue(menu(Gui.projectWindow(), ViewMenu.class).autoItem.isSelected());
    }

    @Test
    void viewMenuHelpShowsTheSystemProperties() {
        ProjectFrame frame = Gui.projectWindow();
        Gui.onEdt(() -> menu(frame, ViewMenu.class).helpItem.doClick());
        SystemWidget widget = Gui.awaitWidget(SystemWidget.class, 5000);
        assertNotNull(widget);
        JTable table = Gui.all(widget, JTable.class).get(0);
        // One row per system property name.
        assertEquals(System.getProperties().stringPropertyNames().size(), table.getRowCount());
        boolean found = false;
        for (int r = 0; r < table.getRowCount(); r++) {
            if ("user.home".equals(table.getValueAt(r, 0))) {
                assertEquals(System.getProperty("user.home"), table.getValueAt(r, 1));
                found = true;
            }
            // Each name sorts strictly after the one before.
            if (r > 0) assertTrue(((String) table.getValueAt(r - 1, 0)).compareTo((String) table.getValueAt(r, 0)) < 0, "sorted by name");
        }
        assertTrue(found);
    }

    // Answers the simulation parameter dialog: types the texts and presses its n-th button (0 OK, 1 Cancel).
    static void answer(ToolMenu tools, int button, String... texts) {
        // Gui.whenShown starts a thread that fills and answers the dialog once it shows; the item
        // is clicked later because the dialog is modal, and join waits up to 10 s for the answer.
        Thread t = Gui.whenShown(JDialog.class, d -> {
            List<JTextField> fields = Gui.all(d, JTextField.class);
            for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
            Gui.all(d, JButton.class).get(button).doClick();
        });
        Gui.clickLater(tools.optionsItem);
        try {
            t.join(10000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // An empty EDT task lets events queued by the closing dialog run before the caller checks
        // the result.
        Gui.onEdt(() -> { });
    }

    @Test
    void toolMenuSetsTheSimulationParametersWithinTheirRangesAndResetClearsThem() {
        ProjectFrame frame = Gui.projectWindow();
        ToolMenu tools = menu(frame, ToolMenu.class);
        Workspace workspace = Workspace.getInstance();
        // Span 5000 is kept; step 10 is raised to 25; "abc" leaves start at 0; end 60000 is
        // lowered to 50000.
        answer(tools, 0, "5000", "10", "abc", "60000");
        SimulationParams p = workspace.parameters;
        assertNotNull(p);
        assertEquals(5000.0, p.span);
        assertEquals(25.0, p.step, "below its minimum");
        assertEquals(0.0, p.start, "not a number: the default");
        assertEquals(50000.0, p.end, "above its maximum");

        answer(tools, 1, "300", "30", "1", "2");
        assertSame(p, workspace.parameters, "cancel keeps the parameters");

        Gui.onEdt(() -> tools.resetItem.doClick());
        assertNull(workspace.parameters);
    }

    @Test
    void secondToolMenuSurfaceWidgetSamplesTheLayeredModelAlongTheLine() {
        String name = "surface" + System.nanoTime();
        // A name unique to this run, so the combo selection finds this model.
        Dataset model = new Dataset(name);
        DataTable points = model.getFirstTable();
        for (String column : new String[] {"x", "y"}) points.addColumn(column, ColumnType.Double);
        // the layers bring their columns: Elevation1, Velocity1, Elevation2, Velocity2
        model.addLayer(new Layer(ColumnType2.Free, model));
        model.addLayer(new Layer(ColumnType2.Base, model));
        // Two points 100 apart along x; each row holds x, y, then elevation and velocity for each
        // layer.
        double[][] rows = {{0, 0, 10, 500, -20, 1500}, {100, 0, 12, 700, -30, 2500}};
        for (int r = 0; r < rows.length; r++) {
            points.addRow();
            for (int c = 0; c < rows[r].length; c++) points.setDouble(r, c, rows[r][c]);
        }
        ProjectFrame frame = Gui.projectWindow();
        Gui.onEdt(() -> menu(frame, ToolMenu2.class).launchItem.doClick());
        SurfaceData widget = Gui.awaitWidget(SurfaceData.class, 5000);
        assertNotNull(widget);
        Gui.onEdt(() -> widget.modelBox.setSelectedItem(name));
        LayeredSurface section = widget.section;
        assertTrue(section.ready);
        // layerCount is one fewer than the model's layers: two give 1, ten give 9.
        assertEquals(1, section.layerCount);
        assertEquals(100.0, section.length, 1e-9);
        int last = section.sampleCount - 1;
        assertEquals(10f, section.sampleHeights[0][0], 1e-4);
        assertEquals(-30f, section.sampleHeights[1][last], 1e-4);
        assertEquals(2500f, section.sampleValues[1][last], 1e-3);
        // between the points the values are weighted by inverse squared distance
        float x = (float) (section.startLocalX + section.deltaX * 100);
        float w0 = 1 / (x * x), w1 = 1 / ((100 - x) * (100 - x));
        assertEquals((500 * w0 + 700 * w1) / (w0 + w1), section.sampleValues[0][100], 1e-2);
        // 10% of the spread above the top and below the base
        assertEquals(12 + 4.2f, section.upperBound, 1e-4);
        assertEquals(-30 - 4.2f, section.lowerBound, 1e-4);
        // a model of ten layers is sampled too
        for (int i = 0; i < 8; i++) model.addLayer(new Layer(ColumnType2.Free, model));
        // Selecting the same name again rebuilds the section from the grown model.
        Gui.onEdt(() -> widget.modelBox.setSelectedItem(name));
        assertTrue(widget.section.ready);
        assertEquals(9, widget.section.layerCount);
    }

    // The sort behind the tools menu's sorted view and print (its job stops early: see README), on three chunks
    // of records written by ChunkGroup, merged through small run and output buffers, then indexed by key pair.
    @Test
    void sortMergesChunksIntoKeyOrderAndIndexesTheKeyPairs() throws Exception {
        File dir = Files.createTempDirectory("sort").toFile();
        // The sorter's fields are set by hand, chunk by chunk, instead of reading input.
        ExternalSorter sorter = new ExternalSorter("a", null);
        sorter.keyLength = 3;
        // The entry size grows by two bytes for each of the keyLength short samples.
        sorter.entrySize = 8 + 2 * sorter.keyLength + 32;
        sorter.chunkPrefix = new File(dir, "chunk").getPath();
        // Ten records keyed by (group, channel) with duplicates 2/9 and 5/1; sizes splits them
        // into chunks of 4, 4 and 2.
        int[][] keys = {{5, 1}, {2, 9}, {5, 0}, {2, 9}, {7, 3}, {1, 4}, {5, 1}, {3, 3}, {1, 2}, {9, 9}};
        int[] sizes = {4, 4, 2};
        for (int c = 0, row = 0; c < sizes.length; c++) {
            // sortBuffers is cleared before each chunk, so each ChunkGroup takes only the records
            // added since.
            sorter.sortBuffers.clear();
            for (int i = 0; i < sizes[c]; i++, row++) {
                PackedRecord r = new PackedRecord(sorter.keyLength);
                r.groupId = keys[row][0];
                r.channelId = keys[row][1];
                r.sampleId = row;
                r.count = sorter.keyLength;
                // The samples derive from the row, so each record's payload can be checked against
                // its sampleId after sorting.
                r.samples = new short[] {(short) row, (short) (10 * row), (short) -row};
                sorter.sortBuffers.add(r);
            }
            sorter.chunks.add(new ChunkGroup(sorter, "c", c, sizes[c]));
        }
        sorter.totalCount = keys.length;
        // Run buffers of 3 entries and an output buffer of 4, smaller than the chunks, make the
        // merge refill them several times.
        sorter.runBufferEntries = 3;
        sorter.runBufferBytes = 3 * sorter.entrySize;
        sorter.outBufferEntries = 4;
        sorter.outBufferBytes = 4 * sorter.entrySize;
        sorter.output.buffer = java.nio.ByteBuffer.allocate(sorter.outBufferBytes);
        sorter.bufferBytes = 4 * sorter.entrySize;
        sorter.readBuffer = java.nio.ByteBuffer.allocate(sorter.bufferBytes);
        sorter.workFile = new File(dir, "work").getPath();
        sorter.indexFile = new File(dir, "index").getPath();
        ProgressListener progress = new Owner().progress;
        sorter.mergeAllChunks(progress);
        sorter.writeIndex(progress);

        java.nio.ByteBuffer work = java.nio.ByteBuffer.wrap(Files.readAllBytes(new File(sorter.workFile).toPath()));
        assertEquals(keys.length * sorter.entrySize, work.capacity());
        StringBuilder order = new StringBuilder();
        java.util.TreeSet<Integer> rows = new java.util.TreeSet<>();
        for (int i = 0; i < keys.length; i++) {
            PackedRecord r = new PackedRecord(0);
            r.readFrom(work, i * sorter.entrySize);
            order.append(r.groupId).append('/').append(r.channelId).append(' ');
            assertArrayEquals(new short[] {(short) r.sampleId, (short) (10 * r.sampleId), (short) -r.sampleId}, r.samples);
            assertArrayEquals(keys[r.sampleId], new int[] {r.groupId, r.channelId});
            rows.add(r.sampleId);
        }
        // Ascending by group, then by channel.
        assertEquals("1/2 1/4 2/9 2/9 3/3 5/0 5/1 5/1 7/3 9/9 ", order.toString());
        // All ten rows are kept, duplicates included.
        assertEquals(keys.length, rows.size());

        java.io.DataInputStream index = new java.io.DataInputStream(new java.io.FileInputStream(sorter.indexFile));
        // Four header ints come first, the last being the number of distinct key pairs, 8 from 10
        // records.
        assertEquals(1000, index.readInt());
        assertEquals(3, index.readInt());
        assertEquals(sorter.entrySize, index.readInt());
        assertEquals(8, index.readInt());
        StringBuilder groups = new StringBuilder();
        for (int g = 0; g < 8; g++) groups.append(index.readInt()).append('/').append(index.readInt()).append(':').append(index.readInt()).append('+').append(index.readInt()).append(' ');
        index.close();
        // Each pair is listed as group/channel:first sorted position+count; e.g. 2/9 starts at
        // position 2 and covers 2 entries.
        assertEquals("1/2:0+1 1/4:1+1 2/9:2+2 3/3:4+1 5/0:5+1 5/1:6+2 7/3:8+1 9/9:9+1 ", groups.toString());
    }

    @Test
    void developerFloatTestRoundTripsIbmFloats() {
        ProjectFrame frame = Gui.projectWindow();
        MenuController developer = menu(frame, MenuController.class);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture what the item prints, and restored in finally even if
        // the click throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Gui.onEdt(() -> developer.convertItem.doClick());
        } finally {
            System.setOut(out);
        }
        // Splitting with limit -1 keeps the empty piece after the final newline, so pieces minus
        // one counts the printed lines: 24.
        assertEquals(24, printed.toString().split("\n", -1).length - 1, "a line a value (its format is blank)");
        byte[] data = new byte[4];
        float[] decoded = new float[1];
        for (float v : new float[] {1f, -1000f, 0.1f, 118.625f, 1e-5f, -1e7f}) {
            developer.writeFloat(v, data);
            FloatCodec.decode(data, decoded);
            // The tolerance scales with each value's magnitude.
            assertEquals(v, decoded[0], Math.abs(v) * 1e-5, "value " + v);
        }
        developer.writeFloat(-118.625f, data);
        assertArrayEquals(new byte[] {(byte) 0xC2, 0x76, (byte) 0xA0, 0x00}, data);
    }

    @Test
    void developerResetReopensTheProjectFromItsDatabase() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        AppContext3 context = AppContext3.getInstance();
        DataTable t = new DataTable();
        t.addColumn("v", ColumnType.Double);
        t.addRow();
        t.setDouble(0, 0, 1.5);
        // Saved to the store, so it must survive the reset.
        context.getDataStore().save(t, "kept");
        Workspace before = context.getWorkspace();
        DataStore store = context.getDataStore();
        // Parameters held only in the workspace, expected to be gone after the reset.
        before.setParameters(new SimulationParams());
        Gui.onEdt(() -> menu(frame, MenuController.class).launchItem.doClick());
        assertNotSame(before, context.getWorkspace(), "what the session held in memory is dropped");
        assertNull(context.getWorkspace().parameters);
        assertNotSame(store, context.getDataStore());
        // The new store still answers a query on the table saved before.
        assertEquals(1.5, context.getDataStore().query("kept", "SELECT * FROM \"kept\"", null).getDouble(0, 0));
    }
}
