/*
 * Holds the state of one cache entry. start, update and finish move its status, progress and
 * message and stamp its times, and load builds an entry that describes an existing file. The times
 * are the epoch, Date(0), until they are set.
 */
import java.io.File;
import java.util.Date;

// State of a cache entry being loaded: its key, name and path, status, progress, message, error and times.
public class CellValue {
    public static int debugMode;
    public static int selectionMode;
    public static int mode;

    protected String key = "";
    protected String name = "";
    protected String path = "";
    protected CacheQuery status = CacheQuery.Working;
    protected double progress;
    protected String message = "";
    protected Exception error;
    protected Date createdTime = new Date(0);
    protected Date startTime = new Date(0);
    protected Date endTime = new Date(0);
    protected Date updateTime = new Date(0);

    // The entry for a data file: named after the file, keyed by its name without extension.
    public static CellValue load(String path) {
        File file = new File(path);
        CellValue cell = new CellValue();
        cell.path = path;
        cell.name = file.getName();
        int dot = cell.name.lastIndexOf('.');
        // Because the test is dot > 0, a name like ".cache" keeps the whole name as its key, and
        // "a.b.txt" gives the key "a.b".
        cell.key = dot > 0 ? cell.name.substring(0, dot) : cell.name;
        cell.createdTime = new Date(file.lastModified());
        return cell;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public CacheQuery getStatus() {
        return status;
    }

    public CacheQuery getState() {
        return status;
    }

    public double getProgress() {
        return progress;
    }

    public String getMessage() {
        return message;
    }

    public Exception getError() {
        return error;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void start() {
        status = CacheQuery.Working;
        // startTime and updateTime point to the same Date object.
        startTime = updateTime = new Date();
    }

    public void update(double progress, String message) {
        // A negative progress or a null message leaves the old value, so update(-1, "x") changes
        // only the message; updateTime is stamped either way.
        if (progress >= 0) {
            this.progress = progress;
        }
        if (message != null) {
            this.message = message;
        }
        updateTime = new Date();
    }

    public void finish(CacheQuery status, Exception error) {
        this.status = status;
        this.error = error;
        // endTime and updateTime share one Date. error may be null, as on success.
        endTime = updateTime = new Date();
    }
}
