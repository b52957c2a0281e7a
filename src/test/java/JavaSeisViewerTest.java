/*
 * Writes dataset folders in a small properties-plus-binary layout and loads each one into the
 * JavaSeis viewer by typing its path into the folder field. The layout has a properties file, a
 * TraceMap of live trace counts per frame, and a TraceHeaders file. The viewer is opened once from
 * the first widget menu item and reused for a 5-D set, then a 3-D set, then an empty folder. Each
 * load must therefore replace what the previous one showed. The checks read the info, axis, trace
 * property and frame tables and the axis combos against the values dataset() wrote.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

// The JavaSeis viewer opened from the widget menu: a 5-D and a 3-D dataset folder written here, and a folder that is none.
class JavaSeisViewerTest {

    @Test
    void definitionsAxesPropertiesAndFrameTableOfA5DAnd3DDatasetAndAFolderThatIsNone() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        JMenuItem item = Gui.joinedItems(frame.getJMenuBar(), WidgetMenu.class).get(0);
        Gui.onEdt(() -> item.doClick());
        // Takes the first viewer on the desktop, the one the menu click has just opened.
        JavaSeisViewerWidget viewer = Gui.all(frame.getDesktop(), JavaSeisViewerWidget.class).get(0);
        // The path goes into the first text field of the viewer's first DataBinding.
        // postActionEvent loads it the way pressing Enter would.
        JTextField folder = Gui.all(Gui.all(viewer, DataBinding.class).get(0), JTextField.class).get(0);

        // Five axes of lengths 4, 3, 2, 2, 2 give 2 * 2 * 2 = 8 frames beyond the first two axes,
        // one for each of the eight live counts.
        File five = dataset(5, new int[] {4, 3, 2, 2, 2}, new int[] {2, 1, 3, 1, 2, 3, 1, 2});
        Gui.onEdt(() -> { folder.setText(five.getPath()); folder.postActionEvent(); });
        assertEquals(8, viewer.infoTable.getRowCount());
        assertEquals("2", viewer.infoTable.getValueAt(0, 1));
        assertEquals("3", viewer.infoTable.getValueAt(2, 1));
        assertEquals("5", viewer.infoTable.getValueAt(4, 1));
        // Row 5 of the info table holds the byteOrder value from the properties file.
        assertEquals("BIG_ENDIAN", viewer.infoTable.getValueAt(5, 1));
        // Six columns for five axes. The checked cells are values written in the properties file:
        // the label CDP, a length of 4 and the physical delta 12.5.
        assertEquals(6, viewer.axisTable.getColumnCount());
        assertEquals("CDP", viewer.axisTable.getValueAt(1, 4));
        assertEquals("4", viewer.axisTable.getValueAt(3, 1));
        assertEquals("12.5", viewer.axisTable.getValueAt(6, 2));
        // One row per property.N entry: row 1 is OFFSET with format FLOAT.
        assertEquals(2, viewer.tracePropertiesTable.getRowCount());
        assertEquals("OFFSET", viewer.tracePropertiesTable.getValueAt(1, 3));
        assertEquals("FLOAT", viewer.tracePropertiesTable.getValueAt(1, 2));
        // With five dimensions the fifth-axis combo is enabled and has as many entries as that
        // axis's length, 2.
        assertTrue(viewer.axis5Combo.isEnabled());
        assertEquals(2, viewer.axis5Combo.getItemCount());
        // the first frame's live traces (the frame combos list blank labels: only the first can be chosen)
        assertEquals(2, viewer.cubeTable.getRowCount());
        // Headers of frame 0 start at 100 * (0 + 1) and trace t adds t. The second trace therefore
        // has SOURCE 101 and OFFSET 2.5 * 1 = 2.5.
        assertEquals(101.0, viewer.cubeTable.getValueAt(1, 0));
        assertEquals(2.5, (Double) viewer.cubeTable.getValueAt(1, 1), 1e-6);

        // Three axes of lengths 4, 3, 5 give 5 frames, each with 3 live traces.
        File three = dataset(3, new int[] {4, 3, 5}, new int[] {3, 3, 3, 3, 3});
        Gui.onEdt(() -> { folder.setText(three.getPath()); folder.postActionEvent(); });
        assertEquals(7, viewer.infoTable.getRowCount());
        assertEquals("5", viewer.infoTable.getValueAt(0, 1));
        // Without a fourth or fifth axis, both of those combos are disabled, while the third-axis
        // combo has one entry per value of that axis's length, 5.
        assertFalse(viewer.axis5Combo.isEnabled());
        assertFalse(viewer.axis4Combo.isEnabled());
        assertEquals(5, viewer.axis3Combo.getItemCount());
        assertEquals(0, viewer.cubeTable.getRowCount());

        // A new temp folder has no Dataset.properties, TraceMap or TraceHeaders, and loading it
        // must leave the info and frame tables empty.
        File none = Files.createTempDirectory("notADataset").toFile();
        Gui.onEdt(() -> { folder.setText(none.getPath()); folder.postActionEvent(); });
        assertEquals(0, viewer.infoTable.getRowCount());
        assertEquals(0, viewer.cubeTable.getRowCount());
    }

    // A dataset folder as the README lays it out: axis lengths, live traces per frame; headers SOURCE (int) and OFFSET (float).
    private static File dataset(int dims, int[] lengths, int[] live) throws Exception {
        // Each call makes its own temp folder, so the two datasets never share files.
        File dir = Files.createTempDirectory("js" + dims).toFile();
        String[] labels = {"TIME", "CHANNEL", "SOURCE", "CDP", "LINE"};
        StringBuilder p = new StringBuilder("dimensions=" + dims + "\n");
        // Each axis i gets eight keys prefixed "axis.i.". The labels come from a five-entry array,
        // so dims can be at most 5.
        for (int i = 0; i < dims; i++) {
            String k = "axis." + i + ".";
            p.append(k).append("label=").append(labels[i]).append('\n').append(k).append("units=m\n")
                    .append(k).append("domain=SPACE\n").append(k).append("length=").append(lengths[i]).append('\n')
                    .append(k).append("logicalOrigin=1\n").append(k).append("logicalDelta=1\n")
                    .append(k).append("physicalOrigin=0\n").append(k).append("physicalDelta=12.5\n");
        }
        // SOURCE is a 4-byte integer at offset 0 and OFFSET a float at offset 4, so each trace
        // header takes 8 bytes.
        p.append("byteOrder=BIG_ENDIAN\ndataType=CMP\ntraceFormat=FLOAT\nproperties=2\n");
        p.append("property.0.label=SOURCE\nproperty.0.format=INTEGER\nproperty.0.count=1\nproperty.0.offset=0\n");
        p.append("property.1.label=OFFSET\nproperty.1.format=FLOAT\nproperty.1.count=1\nproperty.1.offset=4\n");
        try (FileWriter w = new FileWriter(new File(dir, "Dataset.properties"))) {
            w.write(p.toString());
        }
        // DataOutputStream writes big-endian values, matching the byteOrder declared in the
        // properties.
        try (DataOutputStream map = new DataOutputStream(new FileOutputStream(new File(dir, "TraceMap")));
                DataOutputStream headers = new DataOutputStream(new FileOutputStream(new File(dir, "TraceHeaders")))) {
            for (int f = 0; f < live.length; f++) {
                map.writeInt(live[f]);
                // Each frame writes lengths[1] header records whatever its live count, so the
                // header file holds lengths[1] records per frame. Frame f, trace t gets SOURCE 100
                // * (f + 1) + t and OFFSET 2.5 * t.
                for (int t = 0; t < lengths[1]; t++) {
                    headers.writeInt(100 * (f + 1) + t);
                    headers.writeFloat(2.5f * t);
                }
            }
        }
        return dir;
    }
}
