// Owner of label styles (LabelStyle).
public class StyleContext {
}
