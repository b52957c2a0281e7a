// Owner of least-squares fits (the PolarGrid whose cells they are).
public class FitContext {
}
