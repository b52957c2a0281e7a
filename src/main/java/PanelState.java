// The state a processing panel keeps between runs (none so far).
public class PanelState {
}
