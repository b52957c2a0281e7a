// What a widget or tool shows of itself where the program lists and opens it; each member has a default.
public interface EventHandler {
    default String getTitle() { return ""; }
    default String getCategory() { return ""; }
    default String getSubtitle() { return ""; }
    default String getDescription() { return ""; }
    default String getShortName() { return getTitle(); }
    default String getHelpKey() { return ""; }
    default String getIconName() { return ""; }
    default boolean isAvailable() { return true; }
    default boolean isHidden() { return false; }
    default boolean isClosable() { return true; }
    default boolean isCollapsible() { return false; }

    // Tools that adjust the data: whether they do, and the two adjustments they apply.
    default boolean isAdjustable() { return false; }
    default void applyLevelAdjust() { }
    default void applyGainAdjust() { }
}
