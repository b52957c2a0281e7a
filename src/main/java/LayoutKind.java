// How the traces of a frame are laid out across: by trace header values, or at uniform spacing.
public enum LayoutKind {
    TraceHeader, UniformSpacing
}
