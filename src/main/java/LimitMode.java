// Whether a limit applies, and to values inside or outside it.
public enum LimitMode {
    NotUsed, Inside, Outside
}
