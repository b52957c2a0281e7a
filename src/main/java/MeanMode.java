// How a profile's computed values are levelled: to zero mean, tied to another layer, or left as they are.
public enum MeanMode {
    ZeroMean, TieToAnother, None
}
