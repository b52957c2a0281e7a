import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

// A processing flow edited in a view: a button offering the modules (PopupMenuButton) and the chosen modules'
// panels in flow order; the flow itself is the view's session. A batch flow (Processing; the project window's
// flow window) starts with the project's traces, runs as a background job (SourceLoader) and shows the traces
// it gave; an interactive one is run by the view that holds it.
public class SequenceView extends BoxPanel implements MessageListener, ActionListener {
    protected final DataSource2 session;
    protected final BoxPanel modulesPanel = new BoxPanel(Orientation.Vertical, 3, null);
    protected final JButton runButton = new JButton();
    protected final ChartPanel outputView = new ChartPanel(true);
    protected final Dataset2 result = new Dataset2();

    public SequenceView() {
        this("", ProcessState.Processing);
    }

    public SequenceView(String title, ProcessState type) {
        super(Orientation.Vertical, 3, title);
        session = new DataSource2(type);
        JToolBar bar = new JToolBar();
        bar.add(new PopupMenuButton(session, true, this));
        addComponent(bar, 0);
        JPanel modules = new JPanel(new BorderLayout());
        modules.add(modulesPanel, BorderLayout.NORTH);
        // Only a batch flow gets the run button, the output view and the project's traces as first
        // module.
        if (type != ProcessState.Processing) {
            addComponent(new JScrollPane(modules), 10);
            return;
        }
        bar.add(runButton);
        runButton.addActionListener(this);
        outputView.getChart().add(new Wiggles(), 0);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(modules), outputView);
        split.setDividerLocation(380);
        addComponent(split, 10);
        // A batch flow always starts with the project's traces.
        onMessage(new ProjectTraces());
    }

    public DataSource2 getSession() {
        return session;
    }

    // Appends the module to the flow and its panel to the window.
    @Override
    public void onMessage(ConfigurablePanel module) {
        try {
            session.add(module);
            // A module that is not available adds no panel but still joins the flow.
            JComponent panel = module.isAvailable() ? module.createComponent() : null;
            if (panel != null) {
                panel.setBorder(BorderFactory.createTitledBorder(module.getTitle()));
                modulesPanel.addRow(panel, 0);
            }
            revalidate();
            repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Runs the flow as a background job and shows the traces it gave.
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // the flow runs from its last source module (one that makes data: hasNext) on
            int first = 0;
            for (int i = 0; i < session.size(); i++) {
                // A module counts as a source when a class other than ConfigurablePanel declares
                // its public hasNext; the last such wins and modules before it are left out of the
                // run, and with none the run starts at 0.
                if (session.get(i).getClass().getMethod("hasNext").getDeclaringClass() != ConfigurablePanel.class) {
                    first = i;
                }
            }
            // The run uses a fresh chain, so the Collector never joins the edited flow.
            DataSource2 chain = new DataSource2(session.getType());
            for (int i = first; i < session.size(); i++) {
                chain.add(session.get(i));
            }
            chain.add(new Collector());
            // Earlier results are cleared so the view shows this run only.
            result.clear(false);
            AppState2.state = session.getType();
            SourceLoader job = new SourceLoader();
            job.sourceChain = chain;
            TaskRegistry registry = new TaskRegistry();
            registry.addTask(job);
            new ProgressDialog(registry);
            outputView.getChart().fit();
            outputView.repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // The project's trace files: the SEG-Y files in the project's folder.
    public static java.util.ArrayList<String> projectTraceFiles() {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        File[] files = new File(AppContext3.getInstance().getFolder()).listFiles();
        // listFiles gives null when the folder cannot be listed; the list is then empty.
        for (int i = 0; files != null && i < files.length; i++) {
            SegyFile t = new SegyFile();
            // Files shorter than the SEG-Y headers are not opened at all.
            if (files[i].isFile() && files[i].length() >= 3600) {
                t.open(files[i].getPath());
                if (t.isValid()) {
                    paths.add(files[i].getPath());
                }
            }
        }
        return paths;
    }

    // The source of the flow: a SourcePanel that reads the project's trace files.
    static class ProjectTraces extends SourcePanel {
        {
            ValueGroup.defineHeaderWords(fileQueue);
        }

        @Override
        public boolean isConfigured() {
            // Each check rebuilds the file list and resets the read position, so reading starts
            // again from the first file.
            tracks.clear();
            totalBytes = 0;
            for (String path : projectTraceFiles()) {
                SegyFile t = new SegyFile();
                t.open(path);
                t.setAttributes(fileQueue);
                // Files whose getSampleCount is 0 are left out; totalBytes adds up that count of
                // each file kept.
                if (t.getSampleCount() > 0) {
                    tracks.add(t);
                    totalBytes += t.getSampleCount();
                }
            }
            trackIndex = 0;
            trackOffset = 0;
            bytesRead = 0;
            // Not configured when no project file gives any traces.
            return totalBytes > 0;
        }
    }

    // The last step of a run: keeps the channels of every piece the flow gives.
    class Collector extends ConfigurablePanel {
        protected Dataset2 data;

        public String getTitle() { return ""; }
        public boolean isAvailable() { return false; }
        public JComponent createComponent() { return null; }
        public void saveSettings() { }

        protected void setInput(Dataset2 data) {
            this.data = data;
            Settings4 columns = data.columns();
            // Only columns beyond those result already has are added, matched by position.
            for (int c = result.columns().size(); c < columns.size(); c++) {
                result.columns().addColumn(columns.get(c).section, columns.get(c).name, columns.get(c).type);
            }
            for (Channel2 channel : data.channels) {
                // A channel already kept is not added again when a piece is passed more than once.
                if (!result.channels.contains(channel)) {
                    result.channels.add(channel);
                }
            }
        }

        public Dataset2 getOutput(int index) {
            return data;
        }
    }

    // The traces side by side: channel i as a wiggle around x = i, time downwards.
    class Wiggles implements Renderable {
        public boolean isActive(int id) { return false; }

        // each trace scaled to half the trace spacing
        protected float scale(SampleBuffer s) {
            float max = 0;
            for (int k = 0; k < s.length; k++) {
                max = Math.max(max, Math.abs(s.data[k]));
            }
            // E.g. a peak amplitude of 4 gives 0.125, a swing of 0.5 either side; an all-zero
            // trace uses 1.
            return max > 0 ? 0.5f / max : 1;
        }

        public void paint(PaintContext context, int id) {
            context.graphics.setColor(Color.BLACK);
            for (int i = 0; i < result.size(); i++) {
                SampleBuffer s = result.getChannel(i).getSamples();
                float scale = scale(s);
                for (int k = 1; k < s.length; k++) {
                    // Trace i is drawn around x = i + 1; time is negated so it runs downwards.
                    context.drawLine(i + 1 + scale * s.data[k - 1], -(s.start + (k - 1) * s.interval),
                            i + 1 + scale * s.data[k], -(s.start + k * s.interval));
                }
            }
        }

        public void applyRange(Axis xAxis, Axis yAxis, int id) {
            for (int i = 0; i < result.size(); i++) {
                SampleBuffer s = result.getChannel(i).getSamples();
                // Each trace at i + 1 gets half a spacing on either side.
                xAxis.include(i + 0.5);
                xAxis.include(i + 1.5);
                yAxis.include(-s.start);
                // Time from start to start + length * interval, negated like the drawing.
                yAxis.include(-(s.start + s.length * s.interval));
            }
        }
    }
}
