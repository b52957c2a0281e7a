import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

// Widget: maps of the project's Eikonal 3-D forward model (DataLayerPanel); its button exports the model's
// traces (CurveExportTask, a SEG-Y file named after the model in the project's folder).
public class TomoEikonal3DWidget extends JPanel {
    protected final DataLayerPanel layerPanel = new DataLayerPanel(this, true);
    protected final JButton exportButton = new JButton("");

    public TomoEikonal3DWidget() {
        super(new BorderLayout());
        add(layerPanel, BorderLayout.CENTER);
        add(exportButton, BorderLayout.SOUTH);
        exportButton.addActionListener(e -> exportTraces());
        layerPanel.suppressEvents = true;
        layerPanel.refreshValues();
        layerPanel.suppressEvents = false;
        layerPanel.applySelection();
    }

    public void exportTraces() {
        ForwardModel model = AppContext3.getInstance().getForwardModel();
        if (model == null) {
            return;
        }
        CurveExportTask task = new CurveExportTask();
        task.name = model.name;
        task.start = model.getStart();
        task.step = model.getStep();
        task.stop = model.getStart() + model.getStep() * (model.getLength() - 1);
        task.writeDirect = true;
        AppContext3.getInstance().submit(task);
    }
}
