// A point of a plot's settings.
public class Record2 {
}
