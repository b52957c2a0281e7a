// Owner of the parameter bounds (ParamBounds); it holds nothing else.
public class Config6 {
}
