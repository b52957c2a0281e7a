// What a ReadoutLabel currently shows.
public enum ReadoutState {
    /**
     * The only state, so a label can show nothing else yet.
     */
    Nothing
}
