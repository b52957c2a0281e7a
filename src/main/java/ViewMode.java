// Display mode of the session view; frames are exported in Shot mode.
public enum ViewMode {
    Shot
}
