/**
 * Reads datasets from a chain of sources, where the first source produces each dataset and every
 * later source transforms the previous one's output, and reports progress while doing so. Its
 * settings strings come from a table built at class load: the constructor sets defaults, onLoaded
 * replaces three of them through ConfigReader, and prepareSources checks and prepares the chain
 * before matches pulls data. A failure in prepareSources or matches becomes a description message
 * with visible set, and makes matches return false.
 */
public class SourceLoader extends PersistentItem {

    private static final String[] strings;

    // Builds the string table used by this class.
    static {
        // Same scheme as the SettingsPanel table: the state sequence -1, 0, then 1 through 6 fills
        // slots 0 to 7 in order, and state 6 publishes the finished table to strings.
        String[] table = new String[8];
        String[] target = table;
        int slot = 0;
        String source = "";
        int next = -1;
        outer: while (true) {
            int state = next;
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            // Mode 0 XORs the character at pos with one of five keys chosen by pos % 5; mode 1
            // ends the pass once pos reaches the end.
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 73;
                                break;
                            case 1:
                                key = 20;
                                break;
                            case 2:
                                key = 106;
                                break;
                            case 3:
                                key = 6;
                                break;
                            default:
                                key = 68;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    mode = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String decoded = new String(buffer).intern();
                    int last = end;
                    switch (state) {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            source = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            source = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            source = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[slot] = decoded;
                            target = table;
                            slot = 5;
                            source = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[slot] = decoded;
                            target = table;
                            slot = 6;
                            source = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[slot] = decoded;
                            target = table;
                            slot = 7;
                            source = "";
                            next = 6;
                            continue outer;
                        case 6:
                            target[slot] = decoded;
                            strings = table;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            source = "";
                            next = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }

    /**
     * Defaults before settings are loaded: tagName from table slot 7, a capacity of 512, and
     * neither discardable nor modified.
     */
    public SourceLoader() {
        super();
        int flag = instanceCount;
        modified = false;
        tagName = strings[7];
        discardable = false;
        capacity = 512;
        if (flag != 0) {
            SharedState.guard++;
        }
    }

    @Override
    protected void onLoaded() {
        try {
            // strings[3] and strings[4] are passed for the tag name, strings[6] for discardable
            // and strings[5] for modified, each boolean read with false as its second argument.
            tagName = ConfigReader.readString(strings[3], strings[4]);
            discardable = ConfigReader.readBoolean(strings[6], false);
            modified = ConfigReader.readBoolean(strings[5], false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    public DataSource2 sourceChain;
    protected ConfigurablePanel currentSource;
    /**
     * One options object, handed to every source in the chain once prepareSources runs.
     */
    public SourceOptions options = new SourceOptions();
    protected boolean discardable, stopRequested;

    /**
     * Needs sourceChain to be set. Checks, in order, that the chain is not empty, that its first
     * source is available and that it is configured, writing table slot 0, 2 or 1 to description
     * on the first failure. Only when all pass does it mark the shared options active and give
     * them to each source before calling prepare on it, from first to last.
     */
    protected boolean prepareSources() {
        int flag = instanceCount;
        try {
            if (sourceChain.size() < 1) {
                description = strings[0];
                visible = true;
                return false;
            }

            // currentSource keeps the first source even when a later check fails.
            currentSource = sourceChain.get(0);

            if (!currentSource.isAvailable()) {
                description = strings[2];
                visible = true;
                return false;
            }

            if (!currentSource.isConfigured()) {
                description = strings[1];
                visible = true;
                return false;
            }

            options.active = true;
            for (int i = 0; i < sourceChain.size(); i++) {
                sourceChain.get(i).options = options;
                sourceChain.get(i).prepare();
                if (flag != 0) break;
            }

            return true;

        } catch (Exception e) {
            ErrorLogger.log(e);
            description = e.getMessage();
            visible = true;
            if (SharedState.guard != 0) {
                flag++;
                instanceCount = flag;
            }
            return false;
        }
    }

    /**
     * Returns false if preparation fails or an exception occurs; otherwise drains the first source
     * and returns true, also when stopped early through stopRequested.
     */
    @Override
    public boolean matches(ProgressListener progress) {
        int flag = instanceCount;
        try {
            if (!prepareSources()) return false;

            // stopRequested is checked before each pull, so setting it ends the loop after the
            // dataset in progress.
            while (currentSource.hasNext() && !stopRequested) {

                Dataset2 dp = currentSource.next();

                // Pipes the dataset through sources 1 onward: with a chain A, B, C, A's dataset
                // goes into B, B's output 0 into C, and C's output 0 ends this pass.
                for (int i = 1; i < sourceChain.size(); i++) {
                    ConfigurablePanel pnl = sourceChain.get(i);
                    pnl.setInput(dp);
                    dp = pnl.getOutput(0);
                    if (flag != 0) break;
                }

                // Progress is updated once per dataset from the first source's status and detail.
                progress.setStatus(currentSource.getStatus());
                progress.setDetail(currentSource.detail);

                if (flag != 0) return true;
            }

            return true;

        } catch (Exception e) {
            ErrorLogger.log(e);
            description = e.getMessage();
            visible = true;
            return false;
        }
    }

    public static int instanceCount = 0;
}
