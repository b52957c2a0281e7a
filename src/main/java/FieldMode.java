// What VelocityFieldPanel samples from its Sampler.
public enum FieldMode {
    /**
     * The only mode, so every panel using it samples velocity.
     */
    Velocity
}
