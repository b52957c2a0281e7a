// How a layer's velocity is treated: isotropic, or anisotropic taking the fast or the slow value.
public enum AnisotropyMode {
    Normal, AnisotropicFast, AnisotropicSlow
}
