import java.io.File;

// The file menu's request for a new entry of the project folder: the job makes the folder of the name
// given in its properties (the text property; the others are its switches).
public class Request extends PersistentItem {
    public static int guard;

    @Override
    public boolean matches(ProgressListener progress) {
        try {
            for (String value : properties.values.values()) {
                if (!value.equals(String.valueOf(true)) && !value.equals(String.valueOf(false))) {
                    return new File(AppContext3.getInstance().getBaseDirectory() + value).mkdirs();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }
}
