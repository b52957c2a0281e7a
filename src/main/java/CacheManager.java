/*
 * A lazily created singleton that fronts a single CacheBackend, forwarding load, enqueue, cancel,
 * get, find, list and remove calls to it. Any failure in these calls is logged and turned into a
 * fallback result: false, null or an empty list. Per-entry data, index, info and thumbnail paths
 * are built by appending a per-kind suffix to the key inside a cache directory under the
 * application base directory or a custom root. importEntry loads an entry's data and index files
 * and runs a reflectively created Loader on a LoaderThread kept in the task queue. Command-line
 * helpers read flag values and feed runCommand.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class CacheManager
{
	/**
	 * Set only by getInstance, on its first call; later calls return the same object.
	 */
	static CacheManager instance;
	String rootPath = "";
	String fileName = "";
	String filePath = "";
	/**
	 * Cleared at the start of scanDirectory and set true only when that call finds the file,
	 * together with rootPath, fileName and filePath.
	 */
	boolean busy = false;
	/**
	 * Holds the reason the last scanDirectory call failed; not cleared on success.
	 */
	Exception lastError = null;
	/**
	 * An empty value means defaultDir roots the cache in the application base directory.
	 */
	String customDir = "";
	/**
	 * An empty value makes ensureWorkDir fall back to the base directory plus cacheDirName.
	 */
	String workDir = "";
	ObjectRegistry taskQueue = new ObjectRegistry();
	CacheBackend backend = null;

	public static final String cacheDirName = decode("");
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	// XOR each character with a key that repeats every five positions
	private static String decode(String source)
	{
		char[] chars = source.toCharArray();
		int pos = 0;
		while(pos < chars.length){
			int key;
			switch(pos % 5){
				case 0: key = 29; break;
				case 1: key = 21; break;
				case 2: key = 53; break;
				case 3: key = 55; break;
				default: key = 77; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}
	
	CacheManager()
	{

	}
	
	public static CacheManager getInstance()
	{
		if(instance == null){
			instance = new CacheManager();
		}
		
		return instance;
	}

	/**
	 * Like the other forwarding methods, an exception from building or calling the backend is
	 * logged and swallowed, so callers get no failure signal.
	 */
	public void enqueueRequest(ResultListener rq)
	{
		try{
			this.getBackend().enqueue(rq);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
	}

	public void runRequest(ResultListener rq)
	{
		try{
			this.getBackend().execute(rq);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
	}
	
	public void startLoad(String key, Callback2 cq)
	{
		try{
			this.getBackend().startLoad(key, cq);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
	}
	
	/**
	 * Returns false both when the backend declines and when an exception is caught, so callers
	 * cannot tell these apart.
	 */
	public boolean cancelRequest(ResultListener rq)
	{
		try{
			return this.getBackend().cancel(rq);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
		return false;
	}

	public boolean loadWithCallback(String key, Callback2 cq)
	{
		try{
			return this.getBackend().loadWithCallback(key, cq);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
		return false;
	}

	public void removeCallback(Callback2 cq)
	{
		try{
			this.getBackend().removeCallback(cq);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
	}
	
	public Signalable getTaskQueue()
	{
		return this.taskQueue;
	}
	
	/**
	 * The backend is built once, from defaultDir(), which also creates that directory. If
	 * construction throws, backend stays null and the next call retries. A later setCustomDir does
	 * not move an existing backend.
	 */
	public CacheBackend getBackend() throws Exception
	{
		try{
			if(backend == null){
				backend = new CacheBackend(defaultDir());
			}
		}
		catch(Exception ex0){
			throw ex0;
		}
		return backend;
	}
	
	/**
	 * A null list is ignored. removeEntry logs its own failures, so one failing key does not stop
	 * the rest being removed.
	 */
	public void removeAll(ArrayList<String> keys)
	{
		try{
			if(keys == null) return;
			
			for(int i=0;i<keys.size();i++){
				this.removeEntry(keys.get(i));
			}
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
	}

	public void removeEntry(String key)
	{
		try{
			this.getBackend().remove(key);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
	}
	
	public CellValue getEntry(String key)
	{
		try{
			return this.getBackend().get(key);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
		return null;
	}

	public ArrayList<String> findEntries(EntryFilter finder)
	{
		try{
			return this.getBackend().find(finder);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
		// On failure an empty list is returned rather than null.
		return new ArrayList<String>();
	}

	public ArrayList<String> listEntries()
	{
		ArrayList<String> names = new ArrayList<String>();
		try{
			names = this.getBackend().list();
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
		return names;
	}

	/**
	 * Throws if the data or index file is missing, or if the resolved class is not a Loader. The
	 * class is instantiated with its no-argument constructor before that type check, so its
	 * constructor runs even when it is rejected.
	 */
	public void importEntry(String key, String loaderClass) throws Exception
	{
		String srcPath = this.getDataPath(key);
		String indexPath = this.getIndexPath(key);
		File src = new File(srcPath);
		File index = new File(indexPath);

		try{
			if(!src.exists()){
				throw new Exception(STRINGS[2] + key);
			}
		}
		catch(Exception ex0){
			throw ex0;
		}
		
		try{
			if(!index.exists()){
				throw new Exception(STRINGS[4] + key);
			}
		}
		catch(Exception ex1){
			throw ex1;
		}

		// The data and index files are read here on the caller's thread, so a read failure throws
		// before any thread starts.
		CellValue rv = CellValue.load(srcPath);
		Config7 props = new Config7();
		props.readFile(indexPath);
		
		Object loader_obj = Class.forName(ClassNames.resolve(loaderClass)).newInstance();
		
		try{
			if(! (loader_obj instanceof Loader) ){
				throw new Exception(STRINGS[3] + loaderClass + "");
			}
		}
		catch(Exception ex0){
			throw ex0;
		}
		
		Loader loader = (Loader) loader_obj;
		LoaderThread lt = new LoaderThread(loader, props, rv, srcPath);
		// The thread is registered in the task queue before it starts, so it is listed for its
		// whole run.
		this.taskQueue.add(lt);

		lt.start();
	}
	
	/**
	 * Each path takes the form defaultDir, separator, key, suffix; for key "a1" that is <dir>/a1
	 * followed by the suffix. Each call also creates the directory if needed.
	 */
	public String getInfoPath(String key) throws Exception
	{
		String dir = defaultDir();
		return dir + File.separator + key + STRINGS[10];
	}
	
	public String getDataPath(String key) throws Exception
	{
		String dir = defaultDir();
		return dir + File.separator + key + STRINGS[8];
	}

	public String getIndexPath(String key) throws Exception
	{
		String dir = defaultDir();
		return dir + File.separator + key + STRINGS[0];
	}

	public String getThumbPath(String key) throws Exception
	{
		String dir = defaultDir();
		return dir + File.separator + key + STRINGS[7];
	}
	
    /**
     * The directory and any parents are created before workDir is stored; if creation fails,
     * workDir keeps its old value.
     */
    public void setWorkDir(String dir) throws Exception
    {
        File d = new File(dir);

        try{
        	if(!d.exists()){
        		try{
        			if(!d.mkdirs()){
        				throw new Exception(STRINGS[5] + dir);
        			}
        		}
        		catch(Exception ex1){
        			throw ex1;
        		}
        	}
        }
        catch(Exception ex0){
        	throw ex0;
        }

    	this.workDir = dir;
    }

    /**
     * A set workDir is recreated if it was deleted. The fallback directory is not saved into
     * workDir, so it is recomputed on each call. Unlike defaultDir, the fallback ignores
     * customDir.
     */
    public String ensureWorkDir() throws Exception
    {   
    	if (!workDir.equals("")){
    		File d = new File(workDir);    	
	    	try {
	    		if (!d.exists()){
    				if (!d.mkdirs()) {
	    				throw new Exception(STRINGS[5] + workDir);
					}
    			}
	    	}
	    	catch(Exception ex2){
	    		throw ex2;
	    	}	    	
    		return workDir;
    	}
    	
        String root = AppContext3.getInstance().getBaseDir();
        String dir = root + File.separator + this.cacheDirName;
        File file = new File(dir);

        try{
        	if(!file.exists()){
        		try{
        			if(!file.mkdirs()){
        				throw new Exception(STRINGS[5] + dir);
        			}
        		}
        		catch(Exception ex1){
        			throw ex1;
        		}
        	}
        }
        catch(Exception ex0){
        	throw ex0;
        }
        return dir;
    }
     
	/**
	 * A non-empty customDir replaces the base directory as the root.
	 */
	String defaultDir() throws Exception
    {
        String root = AppContext3.getInstance().getBaseDir();
        if(!this.customDir.equals("")){
            root = this.customDir;
        }
        String dir = root + File.separator + STRINGS[6];
        File file = new File(dir);

        try{
        	if(!file.exists()){
        		try{
        			if(!file.mkdirs()){
        				throw new Exception(STRINGS[5] + dir);
        			}
        		}
        		catch(Exception ex1){
        			throw ex1;
        		}
        	}
        }
        catch(Exception ex0){
        	throw ex0;
        }
        return dir;
    }

    /**
     * Scans adjacent pairs (argv[i], argv[i+1]), and the first matching flag wins. A flag in the
     * last position has no value and is skipped: {flag, "v"} gives "v", {"v", flag} gives "".
     * Returns "" for null input or no match.
     */
    public String findValueArg(String[] argv)
    {
    	if(argv == null) return "";
        for(int i=0;i<argv.length-1;i++){
            String name = argv[i];
            String value = argv[i+1];
            if(name.equals(STRINGS[15])){
                return value;
            }
        }
        return "";
    }

    public String findNameArg(String[] argv)
    {
    	if(argv == null) return "";
        for(int i=0;i<argv.length-1;i++){
            String name = argv[i];
            String value = argv[i+1];
            if(name.equals(STRINGS[11])){
                return value;
            }
        }
        return "";
    }
    
    public String findKeyArg(String[] argv)
    {
    	if(argv == null) return "";
    	
        for(int i=0;i<argv.length-1;i++){
            String name = argv[i];
            String value = argv[i+1];
            if(name.equals(STRINGS[9])){
                return value;
            }
        }
        return "";
    }

    /**
     * True only when both the key flag and the name flag are present with non-empty values.
     */
    public boolean hasRequiredArgs(String[] argv)
    {
        try{
            String key = this.findKeyArg(argv);
            String name = this.findNameArg(argv);
            try{
                if(!key.equals("") && !name.equals("")){
                    return true;
                }
            }
            catch(Exception ex2){
                throw ex2;
            }
        }
        catch(Exception ex0){
            ex0.printStackTrace();
        }
        return false;
    }
    
    public void runCommand(String[] argv)
    {
        try{
            String key = this.findKeyArg(argv);
            String name = this.findNameArg(argv);
            String value = this.findValueArg(argv);
            try{
            	// The logger is configured only when the value is longer than one character.
            	if(value.length() > 1){
            		ErrorLogger.getInstance().configure(value);
            	}
            }
            catch(Exception ex1){
                throw ex1;
            }
            // The name flag's value is passed as the entry key, and the key flag's value as the
            // loader class name.
            this.importEntry(name, key);
        }
        catch(Exception ex0){
            ex0.printStackTrace();
        }
    }
    
    public void setCustomDir(String path)
    {
        this.customDir = path;
    }
    
    public String getCustomDir()
    {
    	return this.customDir;
    }

    
    /**
     * Looks for the file first in path, then in a fixed subfolder two levels up; for path "/a/b/c"
     * the second place is "/a/<subfolder>/file". rootPath stays as path even when the file is
     * found in the fallback place. A path with fewer than two parent levels makes getParentFile
     * return null. The resulting exception is stored in lastError and rethrown.
     */
    public void scanDirectory(String path, String file)
    {
    	try{
	        this.busy = false;
	        String full = path + File.separator + file;
	        File dir = new File(path);
	        File direct_file = new File(full);
	        
	        if(direct_file.exists()){
	            this.fileName = file;
	            this.rootPath = path;
	            this.filePath = full;
	            this.busy = true;
	            return;
	        }
	        
	        File parent = dir.getParentFile().getParentFile();
	        String parent_search = parent.getPath() + File.separator + STRINGS[13];
	        String parent_full = parent_search + File.separator + file;

	        
	        File parent_file = new File(parent_full);
	        if(parent_file.exists()){
	            this.fileName = file;
	            this.rootPath = path;
	            this.filePath = parent_full;
	            this.busy = true;
	            return;
	        }

	        this.lastError = new Exception(STRINGS[14] + file + STRINGS[12] + path);
    	}
    	catch(Exception ex0){
    		this.lastError = ex0;
    		throw ex0;
    	}
    }


    /**
     * Builds a unique name in the work directory from a random UUID but does not create the file.
     * Returns a fixed fallback string if the work directory cannot be prepared.
     */
    public String newTempName()
    {
    	try{
    		String dir = this.ensureWorkDir();
    		return FileUtils.combine(dir, UUID.randomUUID().toString());
    	}
    	catch(Exception ex0){
    		ErrorLogger.log(ex0);
    	}
        return STRINGS[1];
    }
}
