// Collects a title and lines of text, then shows them as one message.
public class MessageBuilder {

    protected String title;
    protected final StringBuilder text = new StringBuilder();

    public MessageBuilder(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addLine(String line) {
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    public void show() {
        MessageDialog.show(null, title, text.toString());
    }
}
