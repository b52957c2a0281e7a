// Whether a processing flow runs as a batch job or interactively in a view.
public enum ProcessState {
    Processing, Interactive
}
