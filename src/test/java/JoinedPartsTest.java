/*
 * Tests two small pieces on their own. A ValueGroup given a list of SEG-Y files counts their
 * traces and records the index where each file's traces begin. The project editor's tree shows
 * each property of a layer at the selected point. The first test writes its files here. The second
 * uses ProjectEditorTest's helpers to open the editor and create a three-point dataset.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

// Small parts joined to the program: the SEG-Y import's index of where each file's traces start, and the
// project editor's tree readouts at the selected point.
class JoinedPartsTest {

    @Test
    void theSegyImportIndexesWhereEachFilesTracesStart() throws Exception {
        File dir = new File(Gui.projectsFolder());
        ArrayList<String> files = new ArrayList<>();
        files.add(Segy.write(new File(dir, "a.sgy"), 3, 10, 1000).getPath());
        files.add(Segy.write(new File(dir, "b.sgy"), 4, 10, 1000).getPath());
        ValueGroup task = new ValueGroup();
        // The file list goes in under parameter key KEYS[5].
        task.parameters.put(ValueGroup.KEYS[5], files);
        assertTrue(task.matches(new Owner().progress));
        // 3 traces in a.sgy plus 4 in b.sgy give 7, and b.sgy's traces start at index 3, right
        // after a.sgy's.
        assertEquals("7", task.description);
        assertEquals(2, task.fileStarts.size());
        assertEquals(0, task.fileStarts.get(0).index);
        assertEquals(files.get(0), task.fileStarts.get(0).label);
        assertEquals(3, task.fileStarts.get(1).index);
        assertEquals(files.get(1), task.fileStarts.get(1).label);
    }

    @Test
    void theEditorsTreeShowsEachPropertyAtTheSelectedPoint() throws Exception {
        ProjectEditorPanel editor = ProjectEditorTest.openEditor();
        // The nanoTime suffix gives each run a new dataset name.
        Dataset model = ProjectEditorTest.create(editor, "model" + System.nanoTime(), 3);
        DataTable points = model.getFirstTable();
        // Elevation1 gets 0, 10 and 20, so the selected row 2 reads 20. Properties of every other
        // kind stay unset and must read NaN.
        for (int r = 0; r < 3; r++) points.setDouble(r, points.getColumnIndex("Elevation1"), 10.0 * r);
        Object layer1 = editor.tree.getModel().getChild(model.getName(), 0);
        Gui.onEdt(() -> model.selectRow(2, true));
        for (int i = 0; i < editor.tree.getModel().getChildCount(layer1); i++) {
            CursorValueLabel label = (CursorValueLabel) editor.tree.getModel().getChild(layer1, i);
            Feature f = label.getSeries();
            assertEquals(f.getKind() + "3", label.toString());
            assertEquals(f.getKind() == ColumnKind.Elevation ? 20.0 : Double.NaN, f.getRowValue(2));
        }
        Gui.onEdt(() -> editor.tree.expandRow(1));
    }
}
