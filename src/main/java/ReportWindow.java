/*
 * Accumulates HTML body fragments and sets the whole document into the editor pane on each
 * addition, so the view always shows everything added so far. Closing the window hides it rather
 * than disposing of it, so the content is kept.
 */
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

// The report window: headings and texts added by the tools, shown on request (getReport().show()).
public class ReportWindow extends JFrame {
    protected final StringBuilder html = new StringBuilder();
    protected final JEditorPane view = new JEditorPane("text/html", "");

    public ReportWindow() {
        view.setEditable(false);
        getContentPane().add(new JScrollPane(view));
        setSize(700, 600);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    public ReportWindow getReport() {
        return this;
    }

    public void addHeading(String text) {
        html.append("<h3>").append(escape(text)).append("</h3>");
        // The page is re-rendered in full on each addition, so the cost grows with the length of
        // the report.
        view.setText("<html><body>" + html + "</body></html>");
    }

    public void addText(String text) {
        // The pre element keeps the text's line breaks and spacing.
        html.append("<pre>").append(escape(text)).append("</pre>");
        view.setText("<html><body>" + html + "</body></html>");
    }

    protected static String escape(String s) {
        // A null text prints as "null". The ampersand is replaced first so the entities produced
        // by the later replacements are not escaped a second time.
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
