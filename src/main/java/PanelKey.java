// The panels of a card-tabbed deck; Bitmap names the tab's icon resource.
public enum PanelKey {
    Profile, Diagram, Sequence, PickControl;

    public final String Bitmap = name();
}
