// How two seismic views are shown: one at a time (toggled) or side by side.
public enum DisplayMode {
    /**
     * The order fixes the ordinals: Toggle is 0, SideBySide is 1.
     */
    Toggle, SideBySide
}
