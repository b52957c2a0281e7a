import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.TreeSet;

// File and path helpers.
public class FileUtils {

    public static String combine(String folder, String name) {
        return new File(folder, name).getPath();
    }

    public static String join(String folder, String name) { return combine(folder, name); }
    public static String joinPath(String folder, String name) { return combine(folder, name); }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean fileExists(String path) { return isFile(path); }

    // A name that can be used for a file: not empty, no path separators or characters file systems refuse.
    public static boolean isValidName(String name) {
        if (name == null || name.trim().isEmpty() || name.equals(".") || name.equals("..")) return false;
        for (char c : name.toCharArray())
            if (c < 32 || "\\/:*?\"<>|".indexOf(c) >= 0) return false;
        return true;
    }

    public static boolean isValidPath(String path) {
        if (path == null || path.trim().isEmpty()) return false;
        try {
            Paths.get(path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void makeDirectories(String path) {
        new File(path).mkdirs();
    }

    // Deletes a file, or a folder with everything in it.
    public static void delete(String path) {
        deleteTree(new File(path));
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children) deleteTree(c);
        f.delete();
    }

    // Empties the folder (creating it where missing).
    public static void resetFolder(String path) {
        delete(path);
        makeDirectories(path);
    }

    public static void copy(String from, String to) throws Exception {
        Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
    }

    // Copies every file of the family "from*suffix" (same folder, name starting with from's name) to "to*suffix".
    public static void copyFiles(String from, String to, String suffix) throws Exception {
        File src = new File(from);
        File[] files = src.getAbsoluteFile().getParentFile().listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (f.isFile() && name.startsWith(src.getName()) && name.endsWith(suffix))
                copy(f.getPath(), to + name.substring(src.getName().length()));
        }
    }

    // The path for a new entry name in the folder; null where it is taken or not a valid name.
    public static String makeNewPath(String folder, String name) {
        if (!isValidName(name)) return null;
        String path = combine(folder, name);
        return exists(path) ? null : path;
    }

    // Names of the entries (files, and folders such as projects) in the folder, sorted, hidden ones left out,
    // without their extensions unless withExtension.
    public static ArrayList<String> listNames(String folder, boolean withExtension) {
        TreeSet<String> names = new TreeSet<>();
        File[] files = new File(folder).listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isHidden()) continue;
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                names.add(withExtension || dot <= 0 ? name : name.substring(0, dot));
            }
        return new ArrayList<>(names);
    }

    // The program file "name" in the folder; when it is not there and searchPath is set, the first one on the PATH.
    public static String locate(String name, String folder, boolean searchPath) {
        String path = combine(folder, name);
        if (exists(path) || !searchPath) return path;
        String env = System.getenv("PATH");
        if (env != null)
            for (String dir : env.split(File.pathSeparator)) {
                Path p = Paths.get(dir, name);
                if (Files.isRegularFile(p)) return p.toString();
            }
        return path;
    }

    // A float block: its length as an int, then the values.
    public static float[] readFloats(RandomAccessFile in) throws Exception {
        int n = in.readInt();
        byte[] bytes = new byte[4 * n];
        in.readFully(bytes);
        float[] values = new float[n];
        ByteBuffer.wrap(bytes).asFloatBuffer().get(values);
        return values;
    }

    public static void writeFloats(RandomAccessFile out, float[] values, int n) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(4 * n);
        buffer.asFloatBuffer().put(values, 0, n);
        out.writeInt(n);
        out.write(buffer.array());
    }
}
