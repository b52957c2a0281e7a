// Builds decision trees; its SplitCandidates are the splits it weighs.
public class TreeBuilder {
    public SplitCandidate newCandidate() {
        return new SplitCandidate(this);
    }
}
