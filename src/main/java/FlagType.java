// The flag a FlagLabel shows.
public enum FlagType {
    /**
     * None stands for no flag at all.
     */
    RedFlag, GreenFlag, YellowFlag, BlueFlag, None
}
