// How a model's velocities are given: a linear velocity law, or interactive picks.
public enum SurveyType {
    /**
     * Linear takes velocities from a law; InteractivePicks takes them from picks.
     */
    Linear, InteractivePicks
}
