// A layer of the project scene (Scene7.findLayer), input of the grid estimator.
public class SceneLayer {
}
