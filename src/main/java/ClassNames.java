// Maps a class name as stored (possibly with its original package) to the class in this program,
// whose classes are all in the default package.
public class ClassNames {
    public static String resolve(String name) {
        String s = name.trim();
        return s.substring(s.lastIndexOf('.') + 1);
    }
}
