// Kind of file a code names in CodeInputPanel; picks the project folder the file goes in.
public enum CodeMode {
    Statics, Velocity, Geometry, Residual, AVO
}
