// Kind of subsurface model set up by ModelSetupDialog.
public enum ModelType {
    Layered, Eikonal3D, FWI3D;

    public static int mode;
}
