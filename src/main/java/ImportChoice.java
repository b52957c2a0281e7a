// What the start dialog chose.
public enum ImportChoice {
    Cancel, OpenProject, ImportSegy, ImportSegyExp, ImportSei2D, ImportMarine2D, ImportGLI, ImportMultiple, Merge,
    Synthetic2D
}
