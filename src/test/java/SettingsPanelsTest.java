/*
 * Settings panels are filled from their models, changed through their fields, saved, and read
 * back. StatsTab has to keep separate settings for each selected column. ScaleSettingsPanel has to
 * convert between the index shown in its field and the one stored.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import javax.swing.JTable;
import org.junit.jupiter.api.Test;

// Settings panels: what the user enters is kept when applied and shown again.
class SettingsPanelsTest {

    @Test
    void columnSettingsOfTheStatisticsTabAreKeptPerColumn() throws Exception {
        // The Config3 is given a path inside a new temporary directory.
        Config3 config = new Config3(Files.createTempDirectory("analysis").resolve("bundle").toString());
        DataTable data = new DataTable();
        int depth = data.addColumn("depth", ColumnType.Double);
        int speed = data.addColumn("speed", ColumnType.Double);
        data.addColumn("note", ColumnType.Text);
        for (int r = 0; r < 3; r++) {
            data.addRow();
            data.setDouble(r, depth, r + 1);
            data.setDouble(r, speed, 100 * (r + 1));
        }
        config.tables.put("first", data);
        StatsTab tab = Gui.onEdt(() -> new StatsTab(config));
        JTable table = Gui.all(tab, JTable.class).get(0);
        Gui.onEdt(() -> tab.refresh());
        // Only the two numeric columns get a row; the text column "note" does not. For depth
        // values 1, 2, 3 the row shows 3, 1.0, 3.0 and 2.0.
        assertEquals(2, table.getRowCount());
        assertEquals("depth", table.getValueAt(0, 1));
        assertEquals(3, table.getValueAt(0, 2));
        assertEquals(1.0, table.getValueAt(0, 3));
        assertEquals(3.0, table.getValueAt(0, 4));
        assertEquals(2.0, table.getValueAt(0, 5));

        SettingsPanel panel = tab.columnPanel;
        // With no row selected, the column panel's value field is hidden.
        assertFalse(panel.valueField.isVisible());
        Gui.onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            panel.valueField.setText("12");
            panel.flagOne.setSelected(true);
            panel.flagThree.setSelected(true);
            // Moving the selection to speed must keep depth's edits, and speed must show its own
            // settings, not the ones just typed.
            table.setRowSelectionInterval(1, 1);
        });
        assertEquals("speed", panel.label.getText());
        assertEquals("1", panel.valueField.getText());
        assertFalse(panel.flagOne.isSelected());
        Gui.onEdt(() -> table.setRowSelectionInterval(0, 0));
        assertEquals("depth", panel.label.getText());
        assertEquals("12", panel.valueField.getText());
        assertTrue(panel.flagOne.isSelected());
        assertFalse(panel.flagTwo.isSelected());
        assertTrue(panel.flagThree.isSelected());
        Gui.onEdt(() -> table.clearSelection());
        assertFalse(panel.valueField.isVisible());
    }

    @Test
    void scaleSettingsShownInThePanelAreKeptWithTheUsersChanges() {
        ScaleSettings scale = new ScaleSettings();
        scale.index = 4;
        scale.value = -25;
        scale.dataType = ColumnType.Float;
        ScaleSettingsPanel panel = new ScaleSettingsPanel(null);
        panel.load(scale);
        assertEquals("5", panel.indexField.getText());
        assertEquals("-25", panel.valueField.getText());
        panel.save();
        assertEquals(4, scale.index);
        assertEquals(-25, scale.value);
        assertEquals(ColumnType.Float, scale.dataType);
        panel.indexField.setText("9");
        panel.valueField.setText("300");
        // Choosing the second unit entry stores ColumnType.Int and sets scaleMode to CoordScalar.
        panel.unitCombo.setSelectedIndex(1);
        panel.save();
        assertEquals(8, scale.index);
        assertEquals(300, scale.value);
        assertEquals(ColumnType.Int, scale.dataType);
        assertEquals(EdgeMode.CoordScalar, scale.scaleMode);
    }
}
