// Kind of an input event handed to the chart tools.
public enum EventType2 {
    MousePressed, MouseMoved, MouseDragged, MouseReleased, KeyPressed, MouseWheelMoved
}
