// Builds decision trees; owner of the SplitCandidates it weighs.
public class TreeBuilder {
}
