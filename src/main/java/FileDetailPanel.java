/*
 * Shows a SEG-Y file's text header as lines of at most 80 characters beside a table of its binary
 * header words, and refills both each time setTrack is given a file.
 */
import java.nio.charset.Charset;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

// Shows one SEG-Y file: its text header (EBCDIC or ASCII, 80 columns a line) and its binary header words.
public class FileDetailPanel extends BoxPanel {
    protected final JTextArea textHeader = new JTextArea();
    protected final JTable binaryHeader = new JTable();
    protected final AttributeTable attributes;

    public FileDetailPanel(SegyFile track, AttributeTable attributes) {
        super(Orientation.Vertical, 3, null);
        this.attributes = attributes;
        textHeader.setEditable(false);
        textHeader.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        addComponent(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(textHeader),
                new JScrollPane(binaryHeader)), 10);
        setTrack(track);
    }

    /**
     * The binary header model is set before the null check, so a file without text data still
     * shows its binary words while the text area is emptied.
     */
    public void setTrack(SegyFile track) {
        binaryHeader.setModel(track.getBinaryHeader());
        byte[] text = track.getData();
        if (text == null) {
            textHeader.setText("");
            return;
        }
        // EBCDIC headers start with 'C' (0xC3); others are read as ASCII
        String s = new String(text, (text[0] & 0xff) == 0xC3 ? Charset.forName("IBM037") : Charset.forName("ISO-8859-1"));
        StringBuilder lines = new StringBuilder();
        // Cuts the decoded text into 80-character lines, e.g. 3200 characters give 40 lines; the
        // Math.min keeps a shorter last slice in bounds.
        for (int i = 0; i < s.length(); i += 80) {
            lines.append(s, i, Math.min(s.length(), i + 80)).append('\n');
        }
        textHeader.setText(lines.toString());
        // Moves the caret back to the top so the view opens at the first header line.
        textHeader.setCaretPosition(0);
    }
}
