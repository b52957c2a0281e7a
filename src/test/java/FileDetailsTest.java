/*
 * Writes SEG-Y files with the Segy test helper and opens each one through the first joined item of
 * the tool menu. The details window is found as a newly shown SessionSplitPane; the path is put in
 * its option box, and the box's field fires an action that loads the session. The first test also
 * overwrites the start of the file with forty text lines, then reads the binary header table, the
 * trace table and tree, and the text header list. The second test presses export and checks that
 * the file's bytes are unchanged.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

// SEG-Y file details from the project window's tool menu: a file typed in is read; its binary header, its traces
// (all, then the one picked in the tree) and its text header (raw lines) are shown.
class FileDetailsTest {

    // Opens the file details from the tool menu and types the file's path in; the details shown.
    static SessionSplitPane open(ProjectFrame frame, File file) {
        List<JMenuItem> tools = Gui.joinedItems(frame.getJMenuBar(), ToolMenu.class);
        // The item is clicked later because it may open a modal dialog, and the widget is then
        // awaited for up to ten seconds.
        Gui.clickLater(tools.get(0));
        SessionSplitPane details = Gui.awaitWidget(SessionSplitPane.class, 10000);
        assertNotNull(details);
        Gui.onEdt(() -> {
            details.optionBox.setValue(file.getPath());
            // Posting the field's action event starts the load, as pressing Enter would.
            details.optionBox.field.postActionEvent();
        });
        assertTrue(details.session.isValid());
        return details;
    }

    @Test
    void aFileTypedInShowsItsBinaryHeaderTracesAndTextHeader() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        // 120 traces of 30 samples each at an interval of 2000, the values the header table is
        // checked against below.
        File file = Segy.write(Files.createTempFile("details", ".sgy").toFile(), 120, 30, 2000);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            StringBuilder text = new StringBuilder();
            // Each line is padded to 80 characters, so forty lines fill 3200 bytes written from
            // the start of the file.
            for (int i = 1; i <= 40; i++) text.append(String.format("%-80s", "C" + i + " LINE " + i));
            out.write(text.toString().getBytes(StandardCharsets.US_ASCII));
        }
        SessionSplitPane details = open(frame, file);
        assertEquals(120, details.session.getTraceCount());

        JTable binary = Gui.all(details, SettingsPanel4.class).get(0).table;
        // Header rows follow the order of BinaryHeaderField, and column 1 holds each value as
        // text.
        assertEquals("30", binary.getValueAt(BinaryHeaderField.SamplesPerTrace.ordinal(), 1));
        assertEquals("2000", binary.getValueAt(BinaryHeaderField.SampleIntervalMicro.ordinal(), 1));

        JTable traces = details.statusPanel.table;
        assertEquals(120, traces.getRowCount());
        JTree tree = details.treeView.tree;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        assertEquals(2, root.getChildCount());
        // The root's second child holds 20 nodes for the 120 traces. Selecting its fifth node
        // narrows the trace table to one row whose first cell is 105.
        assertEquals(20, root.getChildAt(1).getChildCount());
        DefaultMutableTreeNode trace = (DefaultMutableTreeNode) root.getChildAt(1).getChildAt(4);
        Gui.onEdt(() -> tree.setSelectionPath(new TreePath(trace.getPath())));
        assertEquals(1, traces.getRowCount());
        assertEquals(105, traces.getValueAt(0, 0));

        DataListPanel header = Gui.all(details, DataListPanel.class).get(0);
        // Mode index 0 shows the text header as raw lines.
        Gui.onEdt(() -> header.modeCombo.setSelectedIndex(0));
        JList<String> lines = header.dataList;
        assertEquals(40, lines.getModel().getSize());
        // Lines are compared trimmed because each keeps its padding to 80 characters.
        assertEquals("C1 LINE 1", lines.getModel().getElementAt(0).trim());
        assertEquals("C40 LINE 40", lines.getModel().getElementAt(39).trim());
    }

    @Test
    void exportCopiesOnlyTheBytesTheFileHas() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        File file = Segy.write(Files.createTempFile("export", ".sgy").toFile(), 120, 30, 2000);
        byte[] before = Files.readAllBytes(file.toPath());
        SessionSplitPane details = open(frame, file);
        // the export's blank suffix makes the opened file its own target; the message names it
        Thread closed = Gui.whenShown(javax.swing.JDialog.class, javax.swing.JDialog::dispose);
        // The option box's second button is export. It is clicked later because the dialog it
        // shows is modal; the waiting thread disposes of that dialog.
        javax.swing.JButton export = Gui.all(details.optionBox, javax.swing.JButton.class).get(1);
        javax.swing.SwingUtilities.invokeLater(export::doClick);
        closed.join(10000);
        // After being exported onto itself, the file must still hold exactly its original bytes.
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }
}
