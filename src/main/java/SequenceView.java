import javax.swing.JScrollPane;

// A processing flow edited in a view: a button offering the modules (PopupMenuButton) and the chosen
// modules' panels in flow order; the flow itself is the view's session.
public class SequenceView extends BoxPanel implements MessageListener {
    protected final DataSource2 session;
    protected final BoxPanel modules = new BoxPanel(Orientation.Vertical, 3, null);

    public SequenceView(String title, ProcessState type) {
        super(Orientation.Vertical, 3, title);
        session = new DataSource2(type);
        addComponent(new PopupMenuButton(session, false, this), 0);
        addComponent(new JScrollPane(modules), 10);
    }

    public DataSource2 getSession() {
        return session;
    }

    @Override
    public void onMessage(ConfigurablePanel panel) {
        try {
            session.add(panel);
            modules.addComponent(panel.createComponent(), 0);
            modules.revalidate();
            modules.repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
