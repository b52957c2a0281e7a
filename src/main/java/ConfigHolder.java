// The model name and anisotropy mode that NamePanel fills in.
public class ConfigHolder {
    public String name;
    public AnisotropyMode anisotropyMode;
}
