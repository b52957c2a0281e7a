/*
 * Starts a desktop session: applies a look-and-feel chosen from the installed ones, initialises
 * the shared application context and its thread count, then lets the user pick how to begin and
 * routes to one import or open path. Each import path builds one or more task objects whose
 * parameters are keyed by entries of the static string table, queues them in a TaskRegistry, and
 * hands that registry to a ProgressDialog. Most paths then open a ProjectFrame. AppContext3
 * carries the shared state: its singleton holds settings and frames, and its static fields hold
 * threadCount and directImport. The static initialiser fills the string table when the class
 * loads, before any method can read it, and most failures are printed and turned into a null
 * return.
 */
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class StartupLauncher {
	
	/**
	 * Table of 43 entries used as console prefixes, message text, card labels and task parameter
	 * keys. Entries are read by fixed index, so the order in which the static block fills it must
	 * match every strings[n] use below.
	 */
	private static final String[] strings = new String[43];
	
	/**
	 * Returns the frame opened by the chosen path. It returns null when a session handler is
	 * given, when the choice matches no branch, or when any step throws. A Cancel choice ends the
	 * process through System.exit instead of returning.
	 */
	public static JFrame runStartup( String fname, int mode, String[] args, SessionHandler sessionHandler )
	{
		// The dialog's static flag is read once, so every later check in this call sees the same
		// value.
		boolean dialogShown = ImportChoiceDialog.shown;
		
		try {
		try{
			try {
				
				// Prints each installed look-and-feel name and installs the one whose name equals
				// strings[14]. With the flag false the scan stops at that match; with it true the
				// scan stops after the first entry, whatever its name.
				UIManager.LookAndFeelInfo laf[] = UIManager.getInstalledLookAndFeels();
				for(UIManager.LookAndFeelInfo info : laf ) {
						
					// These inner handlers rethrow, so a failure while reading or setting a
					// look-and-feel ends the scan and is printed by the outer handler, leaving the
					// current look-and-feel in place.
					try {
					System.out.println(info.getName() );						
						if( strings[14].equals( info.getName() ) )
						{
							try {
								UIManager.setLookAndFeel( info.getClassName() );
							} catch (Exception e) {
								throw e;
							}
							
							if( !dialogShown ) break;
						}
				    } catch (Exception e) {
				    		throw e;
				    }
					if( dialogShown ) break;
				}
			} catch (Exception e) { e.printStackTrace(); }
			
			AppContext3 context = null;
			
			// Without a handler the shared singleton is used; with one, the handler builds a view
			// from its own context. Either way the context is initialised before any dialog
			// appears.
			if( sessionHandler  == null ) {
				context = AppContext3.getInstance();
				if( dialogShown ) {
					context = sessionHandler.createView(
							sessionHandler.getContext() );
				}
			}
			else {
				context = sessionHandler.createView(
						sessionHandler.getContext() );
			}
			
			context.initialize();
			
			try {
				// Stores the processor count in the shared static field and prints it after the
				// strings[13] prefix.
				AppContext3.threadCount = Runtime.getRuntime().availableProcessors();
				System.out.println( strings[13] + AppContext3.threadCount );
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			// Clamps the count to at least 1. A value of 0 or below, including whatever the field
			// held if the query above threw, becomes 1, while 8 stays 8.
			AppContext3.threadCount = Math.max( AppContext3.threadCount , 1 );
			
			try {
				// Gives the singleton a fresh empty settings map. openProjectWindow later reads
				// the project name from this map under key strings[2].
				AppContext3.getInstance().settings = new HashMap<String, Object>();
				
				if( sessionHandler == null )
				{
					ImportChoiceDialog importDlg;
					
					// Mode 1 selects dialog variant 1 and any other mode selects variant 2. With
					// the flag set, mode 1 replaces its dialog with a variant-2 one, and the
					// result is read from that dialog.
					if( mode == 1 ) {
						importDlg = new ImportChoiceDialog(fname, 1);
						if( dialogShown ) {
							importDlg = new ImportChoiceDialog(fname, 2);
						}
					} else {
						importDlg = new ImportChoiceDialog(fname, 2);
					}
					
					// The result is read right after construction. Cancel terminates the whole
					// process rather than returning null.
					if( importDlg.result == ImportChoice.Cancel ) {
						System.exit(0);
					}
					
					// Each remaining choice dispatches to one builder and returns its frame.
					// ImportSegy and ImportSegyExp both reach importSegy and differ only in the
					// experimental flag.
					if( importDlg.result == ImportChoice.ImportMultiple ) {						
						return importMultipleFiles( sessionHandler );
					}
					
					if( importDlg.result == ImportChoice.OpenProject ) {						
						return openProjectWindow( null, sessionHandler );
					}					
					
					if( importDlg.result == ImportChoice.Synthetic2D ) {						
						return openSynthetic2D( ) ;
					}
					
					if( importDlg.result == ImportChoice.Merge ) {						
						return openWorkspace( sessionHandler );
					}			
					
					if( importDlg.result == ImportChoice.ImportSegy ) {						
						return importSegy(false, sessionHandler );
					}
					
					if( importDlg.result == ImportChoice.ImportMarine2D ) {						
						return importMarine2D( sessionHandler );
					}
					
					if( importDlg.result == ImportChoice.ImportSegyExp ) {						
						return importSegy( true, sessionHandler );
					}
					
					if( importDlg.result == ImportChoice.ImportGLI ) {						
						return importGli( sessionHandler );
					}
					
					if( importDlg.result == ImportChoice.ImportSei2D ) {						
						return importSeiFile(sessionHandler);
					}
				}
				else
				{	
					// With a handler, only the file name and arguments are passed on; no frame is
					// opened here, so the method ends with null.
					sessionHandler.setOptions(fname, args );
				
				}
			}catch(Exception e1) {		
				e1.printStackTrace();
			}
		}catch(Exception e) {		
			e.printStackTrace();
		}
		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// Reached after the handler branch, after an unmatched choice, or after any exception that
		// one of the nested handlers printed.
		return null;
	}
	
	/**
	 * Prints bit operations on one local int to standard error. It sets bit 0 and then bit 1,
	 * printing 1 and then 3, then prints the masked values 1 and 2 before toggling bit 0 twice.
	 */
	protected static void printBitFlags() {
		boolean dialogShown = ImportChoiceDialog.shown;
		try {
			int a1=0;
			a1 |= 1;
			System.err.println(strings[17]+a1);
			
			a1 |= 2;
			System.err.println(strings[17]+a1);
			
			System.err.println(strings[15]+ (a1&1)   );
			System.err.println(strings[18]+ (a1&2)   );
			
			// With a1 = 3, bit 0 is set, so the else branch clears it. a1 becomes 2, and the line
			// prints 2 and 0.
			if( (a1 &1)==0 ) {
				a1 |=1;
				if( dialogShown ) a1 &= ~ 1;
			}
			else {
				a1 &= ~ 1;
			}
			System.err.println(strings[16]+ a1 + " " +(a1&1));
			
			// Bit 0 is now clear, so it is set again: a1 = 3, and 3 and 1 are printed. When the
			// flag is true it is cleared at once instead, and 2 and 0 are printed again.
			if( (a1 &1)==0   ) {
				a1 |=  1;
				if( dialogShown ) a1 &= ~ 1;
			}
			else {
				a1 &= ~ 1;
			}
			System.err.println(strings[16]+a1+ " " +(a1&1));		
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Builds the merge dialog and takes its registry. A null registry returns null without opening
	 * anything; otherwise the registry goes to a progress dialog and the project named by the
	 * merge dialog is opened.
	 */
	protected static JFrame openWorkspace( SessionHandler sessionHandler ) {
		try {
			MergeDialog mergeDlg = new MergeDialog();
			
			TaskRegistry registry = mergeDlg.getTaskRegistry();
			
			if( registry == null ) return null;;
			
			// No reference to the progress dialog is kept; the project is opened only after its
			// constructor returns.
			new ProgressDialog(registry);
			
			return openProjectWindow( mergeDlg.getProjectName(), sessionHandler );
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Creates the synthetic 2D frame and registers it with the shared context. Unlike the project
	 * paths, it opens no project and does not call setVisible here.
	 */
	protected static JFrame openSynthetic2D() {
		try {
			
			
			Synthetic2DFrame sym2DPanel = new Synthetic2DFrame();
			AppContext3.getInstance().addFrame( sym2DPanel );
			
			return sym2DPanel;
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A null task from the dialog returns null with nothing queued. Otherwise the single task goes
	 * through a fresh registry and progress dialog before the named project is opened.
	 */
	protected static JFrame importGli( SessionHandler sessionHandler ) {
		try {
			GliImportDialog importGliDlg = new GliImportDialog();
			
			if( importGliDlg.task == null )return null;
			
			TaskRegistry registry = new TaskRegistry();
			registry.addTask( importGliDlg.task );
			
			new ProgressDialog( registry );
			
			
			return openProjectWindow( importGliDlg.getProjectName(), sessionHandler );
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Asks for one file and checks that it loads as a valid SegyFile. It then derives an unused
	 * project name, queues one task, and opens the project in a ProjectFrame itself rather than
	 * through openProjectWindow.
	 */
	protected static JFrame importSeiFile( SessionHandler sessionHandler ) {
		boolean dialogShown = ImportChoiceDialog.shown;
		try {
			JFileChooser inputDlg = new JFileChooser();
			
			// The chooser starts in the remembered directory, and the directory is saved only
			// after approval, so a cancelled dialog leaves the remembered location unchanged.
			FileChooser.loadDirectory( inputDlg );
			
			inputDlg.setFileSelectionMode( JFileChooser.FILES_ONLY );
			
			int ret = inputDlg.showOpenDialog( null );
			
			if( ret != JFileChooser.APPROVE_OPTION ) {
				return null;
			}
			
			FileChooser.saveDirectory( inputDlg );
			
			String name       = inputDlg.getSelectedFile().getName();
			String inputFile  = inputDlg.getSelectedFile().getAbsolutePath();
			
			SegyFile creader = new SegyFile();
			
			creader.load( inputFile );
			// An invalid file shows an error dialog that uses strings[4] as both message and
			// title, and no project is created.
			if( !creader.isValid() ) {
				JOptionPane.showMessageDialog( null, strings[4],
						strings[4], JOptionPane.ERROR_MESSAGE );
				return null;
			}
			
			// Names are prefix + strings[3] + index, starting at index 1. If the first candidate's
			// path exists, index 2 is tried, then 3, and so on. The path is the project directory
			// and the name joined with nothing between them.
			String prefix = strings[1] + NameValidator.sanitize( name );
			int    index = 1;
			
			
			String projectName = null;
			String projectPath = null;
			
			projectName = prefix + strings[3] + Integer.toString( index );
				

			projectPath = AppContext3.getProjectDirectory() + "" + projectName;
			// Pick the first numbered project name that does not exist yet
			while( FileUtils.exists( projectPath ) ) {
				index++;
					
				projectName = prefix + strings[3] + Integer.toString( index );
					

				projectPath = AppContext3.getProjectDirectory() + "" + projectName;
				// With the flag set, the search stops after the second candidate whether or not
				// that one exists.
				if(dialogShown) break;
			}
			
			
			
			ArrayList<String> files = new ArrayList<String>();
			
			files.add( inputFile );
			
			
			ValueGroup t = new ValueGroup();
			
			
			String comment = strings[8];
			
			String proj =  AppContext3.getProjectDirectory();
			// These keys are also used by the other import paths, so their meaning must stay
			// consistent. strings[6] holds the project directory, strings[2] the project name and
			// strings[5] the file list.
			t.parameters.put(strings[6],   proj );
			t.parameters.put(strings[2], projectName );
			// The format is fixed to strings[7] here rather than taken from a dialog, and the
			// task's only input file is the chosen absolute path.
			t.parameters.put(strings[9],         strings[7] ); 
			t.parameters.put(strings[0],         comment );
			t.parameters.put(strings[5], files);
			
			// Thresholding is switched off; the threshold value is set anyway.
			t.thresholdEnabled = false;
			t.threshold = 22222;

			
			t.attributeTable = new AttributeTable();
			t.attributeTable.initialize();
			
			TaskRegistry registry = new TaskRegistry();
			registry.addTask( t );
			
			
			new ProgressDialog( registry );
			
			// The shared static flag is set before the project is opened and the frame is built,
			// so both steps see it. Nothing here resets it afterwards.
			AppContext3.directImport = true;
			
			// The project is opened in the shared context before the frame is constructed, in the
			// same order openProjectWindow uses.
			AppContext3.getInstance().openProject(projectName );
		
			JFrame projectFrame = new ProjectFrame( false );
			
			// A failed attach is rethrown, which skips registering and showing the frame, and the
			// method returns null.
			try {
				if( sessionHandler != null )
					sessionHandler.attach((ProjectFrame) projectFrame);
			}catch(Exception e) {
				throw e;
			}
			AppContext3.getInstance().addFrame( projectFrame );
			projectFrame.setVisible( true );
			
			return projectFrame;
			
		}catch( Exception e ) {
			e.printStackTrace();
			
		}
		
		return null;
	}
	
	
	/**
	 * Queues one task per table row. The project name and input file come from the columns found
	 * by strings[10] and strings[12], while format, comment, attribute prefix and threshold come
	 * from the dialog and are the same for every row. One progress dialog runs all the tasks, and
	 * then the project chooser opens with no preset name.
	 */
	protected static JFrame importMultipleFiles( SessionHandler sessionHandler ) {
		boolean dialogShown = ImportChoiceDialog.shown;
		
		try {
			ImportMultipleDialog dlg = new ImportMultipleDialog();
			if( !dlg.accepted ) return null;
			
			DataTable t = dlg.getTable();
			
			int pc = t.getColumnIndex(strings[10]);
			int fc = t.getColumnIndex(strings[12]);
			
			TaskRegistry registry = new TaskRegistry();
			
			
			// An empty table queues nothing but still shows the progress dialog and the chooser.
			for( int r = 0; r < t.getRowCount() ; r++)
			{
				String projectName = t.getString(r, pc );
				String inputFile =   t.getString(r, fc );
				
				// Each row gets its own file list and task object, so no row shares a parameter
				// list with another.
				ArrayList<String> files = new ArrayList<String>();
				
				files.add( inputFile );
				
				ValueGroup t2 = new ValueGroup();
		
				String proj =  AppContext3.getProjectDirectory();;
				
				t2.parameters.put(strings[6],        proj );
				t2.parameters.put(strings[2],       projectName );
				t2.parameters.put(strings[9],        dlg.getFormatOption().getValue() ); 
				t2.parameters.put(strings[0],        dlg.getCommentOption().getText() );
				t2.parameters.put(strings[11],        dlg.getAttributePrefix() );
				t2.parameters.put(strings[5],         files);
				
				t2.thresholdEnabled = dlg.isThresholdEnabled();
				t2.threshold = dlg.getThreshold();

				// Grid and extent are switched off for batch import, although their sizes are
				// still stored.
				t2.gridEnabled = false;
				t2.gridWidth = 100;
				t2.gridHeight = 100;
						
				t2.extentEnabled = false;
				t2.extentWidth = 1111;
				t2.extentHeight = 1111;

				
				registry.addTask( t2 );
				
				// With the flag set, only the first row is queued.
				if( dialogShown ) {
					break;
				}
				
			}
			
			ProgressDialog progressDlg = new ProgressDialog( registry );
			
						
			// A null name makes openProjectWindow show its open-project dialog when there is no
			// handler.
			return openProjectWindow( null, sessionHandler );
			
		}catch( Exception e ) {
			e.printStackTrace();
			
		}
		
		return null;
	}
	
	
	/**
	 * Builds a wizard from panels that all write into one shared AppContext2. It then copies the
	 * collected options onto a single task, runs it, and opens the project named in those options.
	 */
	protected static JFrame importSegy( boolean experimentalImport,
			SessionHandler sessionHandler ) {
		
		try {
			AppContext2 initOptions = new AppContext2();
			ArrayList<LabeledComponent> cards  = new ArrayList<LabeledComponent>();
		
			// Experimental mode adds four cards, including a simulation card, and the standard set
			// has ten. With the flag set both sets are added, so experimental mode shows fourteen
			// cards.
			if( experimentalImport ) {
				
				ListValidatorPanel importList_cpanel = new ListValidatorPanel( initOptions );
				HeaderPanel header_cpanel = new HeaderPanel( initOptions );
					
				SimulationPanel simulations_cpanel = new SimulationPanel( initOptions );
				SettingsPanel5 settings5_cpanel = new SettingsPanel5(initOptions);
								
				cards.add( new LabeledComponent(header_cpanel, strings[24], strings[21]));
				cards.add( new LabeledComponent(settings5_cpanel, strings[42], strings[36]));
				cards.add( new LabeledComponent(importList_cpanel, strings[20], strings[22]) );
				cards.add( new LabeledComponent(simulations_cpanel, strings[23],  strings[19]));
			}
			if( !experimentalImport || ImportChoiceDialog.shown ) {
				ListValidatorPanel importList_cpanel = new ListValidatorPanel( initOptions );
				HeaderPanel header_cpanel = new HeaderPanel( initOptions );
				TraceOptionsPanel traceOptions_cpanel = new TraceOptionsPanel( initOptions );
				SettingsPanel5 settings5_cpanel = new SettingsPanel5(initOptions);
				// The cdp and flex panels come in key/lookup pairs that share the same name
				// argument, strings[31] and strings[34].
				KeyPanel cdp_cpanel = new KeyPanel( strings[31], initOptions );
				LookupPanel gcdp_cpanel = new LookupPanel( strings[31], initOptions );
				KeyPanel flex_cpanel = new KeyPanel( strings[34], initOptions );
				LookupPanel lflex_cpanel = new LookupPanel( strings[34], initOptions );
				LookupPanel linelookup_cpanel = new LookupPanel( strings[30], initOptions );
				OffsetPanel offsetY_cpanel = new OffsetPanel( initOptions );
				
				cards.add( new LabeledComponent(header_cpanel, strings[24], strings[21]));
				cards.add( new LabeledComponent(settings5_cpanel, strings[42], strings[36]));
				cards.add( new LabeledComponent(importList_cpanel, strings[20], strings[22]) );
				cards.add( new LabeledComponent(traceOptions_cpanel, strings[23],  strings[19]));
				cards.add( new LabeledComponent(offsetY_cpanel, strings[33],  strings[32]));
				cards.add( new LabeledComponent(cdp_cpanel, strings[39],  strings[35]));
				cards.add( new LabeledComponent(gcdp_cpanel, strings[38],  strings[37]));
				cards.add( new LabeledComponent(flex_cpanel, strings[26],  strings[41]));
				cards.add( new LabeledComponent(lflex_cpanel, strings[28],  strings[29]));
				cards.add( new LabeledComponent(linelookup_cpanel, strings[27],  strings[40]) );
			}
	
			// The wizard is 1000 by 800, and accepted is read as soon as showDialog returns.
			Wizard importDlg = new Wizard( cards, strings[25], 1000, 800 );
			importDlg.showDialog();
			
			if( !importDlg.accepted ) return null;
			
			// Attribute selections are committed before getSelection is read into the task's
			// parameters.
			initOptions.attributeSelector.commit();
			
			ValueGroup createTask = new ValueGroup();
			
			
			String proj =  AppContext3.getProjectDirectory();;
			createTask.parameters.put(strings[6], proj );
			createTask.parameters.put(strings[2],              initOptions.projectName );
			createTask.parameters.put(strings[9],             initOptions.format );
			createTask.parameters.put(strings[0],             initOptions.comment );
			createTask.parameters.put(strings[11],              initOptions.attributeSelector.getSelection() );
			createTask.parameters.put(strings[5], initOptions.files);
			
			// Each trace, threshold, sample-rate, header, grid, extent and lookup option is copied
			// field by field. An option added to AppContext2 reaches the task only if a line is
			// added here.
			createTask.startTrace = initOptions.startTrace;
			createTask.endTrace = initOptions.endTrace;
			createTask.thresholdEnabled = initOptions.thresholdEnabled;
			createTask.threshold = initOptions.threshold;
			createTask.sampleRate = initOptions.sampleRate;
			
			
			
			
			createTask.cdpHeader = initOptions.cdpHeader;
			createTask.offsetHeader = initOptions.offsetHeader;
			createTask.lineHeader = initOptions.lineHeader;
			
			createTask.gridEnabled = initOptions.gridEnabled;
			createTask.gridWidth = initOptions.gridWidth;
			createTask.gridHeight = initOptions.gridHeight;
			
			createTask.extentEnabled = initOptions.extentEnabled;
			createTask.extentWidth = initOptions.extentWidth;
			createTask.extentHeight = initOptions.extentHeight;
			createTask.cdpLookup = initOptions.cdpLookup;
			createTask.flexLookup = initOptions.flexLookup;
			createTask.lineLookup = initOptions.lineLookup;
			createTask.offsetLookup = initOptions.offsetLookup;
			
			TaskRegistry registry = new TaskRegistry();
			registry.addTask( createTask );
			
			// Unlike the other paths, this progress dialog also receives the project name.
			ProgressDialog progressDlg = new ProgressDialog( registry, initOptions.projectName );
			
			
			return openProjectWindow( initOptions.projectName, sessionHandler );
		   	
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
		
	
	/**
	 * A three-card variant (header, file list, simulation) that queues a Marine2DTask with the
	 * same six parameter keys. It copies no trace, grid, extent or lookup fields.
	 */
	protected static JFrame importMarine2D( SessionHandler sessionHandler ) {
		try {
			AppContext2 initOptions = new AppContext2();
			ArrayList<LabeledComponent> cards  = new ArrayList<LabeledComponent>();
			
			ListValidatorPanel importList_cpanel = new ListValidatorPanel( initOptions );
			HeaderPanel header_cpanel = new HeaderPanel( initOptions );
			SimulationPanel simulations_cpanel = new SimulationPanel( initOptions );
			
			cards.add( new LabeledComponent(header_cpanel, strings[24], strings[21]));
			cards.add( new LabeledComponent(importList_cpanel, strings[20], strings[22]) );
			cards.add( new LabeledComponent(simulations_cpanel, strings[23],  strings[19]) );
					
			Wizard importDlg = new Wizard( cards,
					strings[25], 1000, 800 );
			importDlg.showDialog();
			
			if( !importDlg.accepted ) return null;
			
			initOptions.attributeSelector.commit();
			
			Marine2DTask createTask = new Marine2DTask();
			
			String proj =  AppContext3.getProjectDirectory();;
			
			createTask.parameters.put(strings[6], proj );
			createTask.parameters.put(strings[2],              initOptions.projectName );
			createTask.parameters.put(strings[9],             initOptions.format );
			createTask.parameters.put(strings[0],             initOptions.comment );
			createTask.parameters.put(strings[11],              initOptions.attributeSelector.getSelection() );
			createTask.parameters.put(strings[5], initOptions.files);
			
			
			
			TaskRegistry registry = new TaskRegistry();
			registry.addTask( createTask );
			
			ProgressDialog progressDlg = new ProgressDialog( registry );
			
			
			return openProjectWindow( initOptions.projectName, sessionHandler );
		   	
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * Resolves a project name, opens it in the shared context, and shows a new ProjectFrame,
	 * attached to the handler if one is given. With no handler and no name the dialog decides:
	 * declining exits the process, and accepting supplies simple mode and the name stored under
	 * strings[2]. A handler with no name supplies its own name, and a given name is used as is.
	 */
	public static JFrame openProjectWindow(String fname, SessionHandler sessionHandler) {
		try {
			boolean simpleMode = false;
			try{
				if( sessionHandler == null &&
						( fname == null )
						)
				{
					OpenProjectDialog openDlg = new OpenProjectDialog( false );
					if( !openDlg.confirmed ) {
						System.exit( 0 );
					}
					simpleMode = openDlg.simpleMode;
					fname = (String) AppContext3.getInstance().settings.get( strings[2] );
					if( ImportChoiceDialog.shown) {
						if( fname == null )
							fname = sessionHandler.getName();
					}
				}
				else if( sessionHandler != null && fname == null )
				{
					fname = sessionHandler.getName();
				}
					
			} catch (Exception e) {
				// Rethrown errors reach the outer handler, which prints them and returns null
				// without opening a project.
				throw e;
			}
			
			AppContext3.getInstance().openProject( fname );
			JFrame projectFrame = new ProjectFrame( simpleMode );
						
			try {
				if( sessionHandler != null )
					sessionHandler.attach( (ProjectFrame) projectFrame );
			}catch(Exception e) {
				throw e;
			}
			
			// The frame is registered with the context before it becomes visible.
			AppContext3.getInstance().addFrame( projectFrame );
			
			
			projectFrame.setVisible( true );
			return projectFrame;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	static {
		{
			// Decode the XOR-obfuscated string table
			int cipherIndex = 0;
			
			// Each pass takes str, XORs each character with a key chosen by its position mod 5,
			// interns the result and stores it in the next slot. For example, position 7 uses the
			// key for 7 % 5 = 2.
			String str = "";
			// en is the step counter. Starting at -1 it goes to default, which fills slot 0 and
			// sets en to 0; cases 0 to 40 each fill a slot and step by one, and case 41 fills the
			// last slot. That makes 43 stores, slots 0 to 42, matching the array length.
			int en = -1;
			
			String cipherKey = "";
			
			while(true){
				
				char[] dst = str.toCharArray( );
				
				int j = 0, n = dst.length;
				for( int i = j; i < n; i++ ) {
					int k;
					switch (i % 5) {
					case 0: k = 'S'; break;
					case 1: k = 'p'; break;
					case 2: k = 'q'; break;
					case 3: k = 'M'; break;
					default:
						k = 29; break;
					}
					
					// XOR of a char with a small int stays in char range, and applying the same
					// key twice gives back the input.
					dst[i] ^= k;
				}
				cipherKey = new String( dst ).intern( );
				
				// default sits between cases 4 and 5 but is reached only when en is -1, since en
				// never leaves the range -1 to 41.
				switch (en) {
				case 0:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 1; continue;

				case 1:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 2; continue;
				
				case 2:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 3; continue;
				
				case 3:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 4; continue;

				case 4:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 5; continue;

				default:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 0; continue;

				case 5:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 6; continue;

				case 6:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 7; continue;

				case 7:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 8; continue;

				case 8:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 9; continue;

				case 9:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 10; continue;

				case 10:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 11; continue;

				case 11:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 12; continue;

				case 12:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 13; continue;

				case 13:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 14; continue;

				case 14:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 15; continue;

				case 15:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 16; continue;

				case 16:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 17; continue;

				case 17:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 18; continue;

				case 18:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 19; continue;

				case 19:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 20; continue;

				case 20:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 21; continue;

				case 21:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 22; continue;

				case 22:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 23; continue;

				case 23:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 24; continue;

				case 24:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 25; continue;

				case 25:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 26; continue;

				case 26:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 27; continue;

				case 27:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 28; continue;

				case 28:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 29; continue;

				case 29:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 30; continue;

				case 30:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 31; continue;

				case 31:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 32; continue;

				case 32:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 33; continue;

				case 33:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 34; continue;

				case 34:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 35; continue;

				case 35:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 36; continue;

				case 36:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 37; continue;

				case 37:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 38; continue;

				case 38:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 39; continue;

				case 39:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 40; continue;

				case 40:
					strings[cipherIndex++] =  cipherKey; str = ""; en = 41; continue;

				case 41:
					strings[cipherIndex++] =  cipherKey; break;
				}
				// The break in case 41 leaves only the switch; this break then ends the loop.
				break;
			}
			
		}
	}

}
