/*
 * Builds gridded output rows from a line-based text input file, with the settings read from
 * properties. matches reads and checks the properties in order, sets up the table schemas, and
 * parses the input into record, feature, station, zone, point and sample tables. It stores those
 * tables in two data stores. processGrid then pairs each station's Y range with the X ranges of
 * its zones and emits one output row for each sample and point pair that both exist. Output rows
 * are buffered in outputTable and written in batches through tableWriter, and a viewport file and
 * a config summary are saved in the output folder. Every failure path in matches sets description
 * and visible and returns false.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

public class ProfileLoader extends PersistentItem
{
  /**
   * resolvePaths sets fullName to baseName with suffix appended. fullName is the output folder
   * behind every table path, the cache path, and the saved viewport and config files.
   */
  protected String baseName = "", suffix = "", fullName = "";
  /**
   * Set by initTables from fullName. The table writer and the final ResultWriter both use it.
   */
  protected String cachePath = "";
  /**
   * Stays null until readInputFile finds the property and the file exists. parseDataFile opens it.
   */
  protected String inputFile = null;
  /**
   * Holds the normalized origin value, which matches copies into the saved config.
   */
  protected String originText = "";
  /**
   * Holds the normalized mode value, which matches copies into the saved config.
   */
  protected String modeFlag = "";
  /**
   * readOrigin sets its scale on both axes. emitSample uses locate to turn a coordinate into cellX
   * and cellY, and matches saves the viewport after the grid pass.
   */
  protected Viewport viewport = new Viewport();
  
  /**
   * parseDataFile fills this table. matches stores it with the station tables, and processGrid
   * never reads it.
   */
  protected DataTable recordTable = new DataTable();
  protected int recordCol1, recordCol2, recordCol3, recordCol4, recordCol5;
  
  protected DataTable featureTable = new DataTable();
  protected int featureCol1, featureCol2, featureCol3;
  protected int featureCol4, featureCol5, featureCol6;
  
  /**
   * Each zone row carries the number from the last zone header line read. processGrid compares
   * that number with a station's number to pick the zone rows for that station.
   */
  protected DataTable zoneTable = new DataTable();
  protected int zoneCol1, zoneCol2, zoneCol3, zoneCol4, zoneCol5;
  
  protected DataTable stationTable = new DataTable();
  protected int stationCol1, stationCol2, stationCol3, stationCol4, stationCol5;
  
  protected DataTable sampleTable = new DataTable();
  protected Converter recordIndex = new Converter();
  /**
   * processGrid fills this map. It maps the offset and position columns of a sample row to that
   * row's index, so emitSample can find a sample without scanning.
   */
  protected IndexMap<Integer> recordLookup = new IndexMap<Integer> ();
  protected int sampleCol1, sampleCol2, sampleCol3, sampleCol4;
  protected int sampleCol5, sampleCol6, sampleCol7;
  
  protected DataTable pointTable = new DataTable();
  protected Converter pointIndex = new Converter();
  /**
   * processGrid fills this map. It maps the cell number and position columns of a point row to
   * that row's index.
   */
  protected IndexMap<Integer> pointLookup = new IndexMap<Integer> ();
  protected int pointCol1, pointCol2, pointCol3, pointCol4;
  protected int pointCol5, pointCol6, pointCol7;
  
  /**
   * Buffer for emitted rows. emitSample writes it out and clears it once it passes 5000 rows, and
   * processGrid writes whatever remains.
   */
  protected DataTable outputTable = new DataTable();
  protected int outputCol1, outputCol2, outputCol3;
  protected int outputCol4, outputCol5, outputCol6;
  /**
   * Counts the output rows emitted in the current grid pass. matches saves it in the config.
   */
  protected int emittedCount = 0;
  /**
   * Starts at 999 and is incremented before use, so the first emitted row gets id 1000.
   * processGrid resets it to the same value.
   */
  protected int progressCounter = 999;
  /**
   * Created in initTables, then closed and set to null at the end of processGrid. A second grid
   * pass needs initTables to run again first.
   */
  protected TableWriter tableWriter;  

  public ProfileLoader()
  {
    tagName    = strings[64];
    capacity   = 1024;
  }
  
  @Override
  protected void onLoaded() 
  {
    
  }
  
  /**
   * Adds columns to every table and keeps the returned column indices, which parseDataFile,
   * processGrid and emitSample all use to address cells. The record and feature tables share their
   * first five column names and types, and the feature table adds one text column. The zone and
   * station tables share one schema. The point and sample tables differ only in their first column
   * name. Any exception is logged, its message goes into description, and the result is false.
   */
  protected boolean initTables()
  { 
    try
    {
      //  Feature Table
      
      featureTable.setName(strings[24]);
      featureCol1 = featureTable.addColumn(strings[7],ColumnType.Int);
      featureCol2 = featureTable.addColumn(strings[20],ColumnType.Int);
      featureCol3 = featureTable.addColumn(strings[1],ColumnType.Int);
      featureCol4 = featureTable.addColumn(strings[10],ColumnType.Float);
      featureCol5 = featureTable.addColumn(strings[8],ColumnType.Int);
      featureCol6 = featureTable.addColumn(strings[15],ColumnType.Text);
      
      //  Record Table
      
      recordTable.setName(strings[12]);
      recordCol1 = recordTable.addColumn(strings[7],ColumnType.Int);
      recordCol2 = recordTable.addColumn(strings[20],ColumnType.Int);
      recordCol3 = recordTable.addColumn(strings[1],ColumnType.Int);
      recordCol4 = recordTable.addColumn(strings[10],ColumnType.Float);
      recordCol5 = recordTable.addColumn(strings[8],ColumnType.Int);      

      //  Zone Table

      zoneTable.setName(strings[2]);
      zoneCol1 = zoneTable.addColumn(strings[2],ColumnType.Int);
      zoneCol2 = zoneTable.addColumn(strings[7],ColumnType.Int);
      zoneCol3 = zoneTable.addColumn(strings[20],ColumnType.Int);
      zoneCol4 = zoneTable.addColumn(strings[1],ColumnType.Int);
      zoneCol5 = zoneTable.addColumn(strings[10],ColumnType.Float);
      
      //  Station Table
      
      stationTable.setName(strings[6]);
      stationCol1 = stationTable.addColumn(strings[2],ColumnType.Int);
      stationCol2 = stationTable.addColumn(strings[7],ColumnType.Int);
      stationCol3 = stationTable.addColumn(strings[20],ColumnType.Int);
      stationCol4 = stationTable.addColumn(strings[1],ColumnType.Int);
      stationCol5 = stationTable.addColumn(strings[10],ColumnType.Float);
        
      //  Output Table
        
      outputTable.setName(strings[4]);
      outputCol1 = outputTable.addColumn(strings[25],ColumnType.Int);
      outputCol2 = outputTable.addColumn(strings[21],ColumnType.Int);
      outputCol3 = outputTable.addColumn(strings[17],ColumnType.Int);
      outputCol4 = outputTable.addColumn(strings[9],ColumnType.Int);
      outputCol5 = outputTable.addColumn(strings[16],ColumnType.Int);
      outputCol6 = outputTable.addColumn(strings[3],ColumnType.Float);
      // cachePath is built from fullName, so resolvePaths must run before this method or the
      // writer points at the wrong place.
      cachePath = FileUtils.combine(fullName,strings[14]);
      tableWriter = new TableWriter (cachePath,strings[4],outputTable,8);
      
      // Point Table
      
      pointTable.setName(strings[22]);
      pointCol1 = pointTable.addColumn(strings[17],ColumnType.Int);
      pointCol2 = pointTable.addColumn(strings[11],ColumnType.Int);
      pointCol3 = pointTable.addColumn(strings[18],ColumnType.Int);
      pointCol4 = pointTable.addColumn(strings[0],ColumnType.Int);
      pointCol5 = pointTable.addColumn(strings[5],ColumnType.Double);
      pointCol6 = pointTable.addColumn(strings[19],ColumnType.Double);
      pointCol7 = pointTable.addColumn(strings[23],ColumnType.Double);

      // Sample Table
      
      sampleTable.setName(strings[13]);
      sampleCol1 = sampleTable.addColumn(strings[21],ColumnType.Int);
      sampleCol2 = sampleTable.addColumn(strings[11],ColumnType.Int);
      sampleCol3 = sampleTable.addColumn(strings[18],ColumnType.Int);
      sampleCol4 = sampleTable.addColumn(strings[0],ColumnType.Int);
      sampleCol5 = sampleTable.addColumn(strings[5],ColumnType.Double);
      sampleCol6 = sampleTable.addColumn(strings[19],ColumnType.Double);
      sampleCol7 = sampleTable.addColumn(strings[23],ColumnType.Double);
      return true;
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      description = e.getMessage();
      visible = true;
      return false;
    }
  }
  
  /**
   * Reads the base path from the properties and requires it to exist. It then builds fullName and
   * requires that path not to exist yet, so this step never writes into a folder that is already
   * there.
   */
  protected boolean resolvePaths()
  {
    try
    {
      if (!properties.has(strings[33]))
      {
        description = strings[31];
        visible = true;
        return false;
      }
      
      baseName = properties.get(strings[33]);
      
      if (!FileUtils.exists(baseName))
      {
        description = strings[32];
        visible = true;
        return false;
      }
      
      // Relies on suffix from readSuffix, which is why matches calls readSuffix first.
      fullName = baseName + "" + suffix;
      
      if (FileUtils.exists(fullName))
      {
        description = strings[30];
        visible = true;
        return false;
      }
      
      return true;
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      description = e.getMessage();
      visible = true;
      return false;
    }
  }
  
  /**
   * Requires the mode property. Any value that does not match one accepted constant, ignoring
   * case, is replaced by a second constant, so modeFlag always ends up as one of these two.
   */
  protected boolean readModeFlag()
  {
    try 
    {
      if (!properties.has(strings[37]))
      {
        description = strings[40];
        visible = true;
        return false;
      }

      modeFlag = properties.get(strings[37]);
      if (!modeFlag.equalsIgnoreCase(strings[39])) modeFlag = strings[38];
      return true;
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      description = e.getMessage();
      visible = true;
      return false;
    } 
  }
  
  
  /**
   * Requires the origin property and normalizes it to one of two constants, as readModeFlag does.
   * It then gives the viewport the scale that LabelNames returns for the result, on both axes.
   */
  protected boolean readOrigin()
  {
    try 
    { 
      if (!properties.has(strings[44]))
      {
        description = strings[45];
        visible = true;
        return false;
      }
    
      originText = properties.get(strings[44]);
      if (!originText.equalsIgnoreCase(strings[47])) originText = strings[46];
      double scale = LabelNames.getScale(originText);
      viewport.setScale(scale,scale);
      return true;
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      description = e.getMessage();
      visible = true;
      return false;
    } 
  }
  
  
  /**
   * Requires the input file property and an existing file at that path. Otherwise it fails with a
   * message that depends on which check failed.
   */
  protected boolean readInputFile()
  {
    try 
    {
      if (!properties.has(strings[41]))
      {
        description = strings[43];
        visible = true;
        return false;
      }
      
      inputFile = properties.get(strings[41]);
      
      if (FileUtils.fileExists(inputFile)) return true;
      
      description = strings[42];
      visible = true;
      return false;
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      description = e.getMessage();
      visible = true;
      return false;
    }
  }
  
  /**
   * Requires the suffix property with more than one character. An empty or one-character value
   * fails with its own message.
   */
  protected boolean readSuffix()
  {
    try 
    {
      if (!properties.has(strings[67]))
      {
        description = strings[65];
        visible = true;
        return false;
      }
      
      suffix = properties.get(strings[67]);
      if (suffix.length() > 1) return true;
      
      description = strings[66];
      visible = true;
      return false;
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      description = e.getMessage();
      visible = true;
      return false;
    }
  }

  /**
   * Runs the whole job in a fixed order. Origin, mode, input file and suffix come first, then path
   * resolution and table setup, then parsing, storage, the grid pass and the summary files. Each
   * read step stops the run with false on failure. Any exception from parsing or the grid pass is
   * logged and also turns into false, with its message in description.
   */
  @Override
  public boolean matches (ProgressListener listener)
  {
    try 
    {
      if (!readOrigin()) return false;
      if (!readModeFlag()) return false;
      if (!readInputFile()) return false;
      if (!readSuffix()) return false;
      if (!resolvePaths()) return false;
      if (!initTables()) return false;

      // Needs the column indices from initTables and the inputFile from readInputFile.
      parseDataFile(listener);
      
      // Sample and point tables go two folder levels below fullName, apart from the station, zone,
      // record and feature tables.
      String sampleFolder = FileUtils.combine(FileUtils.combine(fullName,strings[55]),strings[62]);
      
      stationTable.setPath(fullName);
      zoneTable.setPath(fullName);
      recordTable.setPath(fullName);
      featureTable.setPath(fullName);
      
      sampleTable.setPath(sampleFolder);
      pointTable.setPath(sampleFolder);
      
      // Each table is added and then indexed on column 0, the first column added in initTables.
      DataStore stationStore = StreamFactory.createDefault(false,fullName + "" + strings[51]);
      stationStore.addTable(stationTable);
      stationStore.addIndex(stationTable,0);
      stationStore.addTable(zoneTable);
      stationStore.addIndex(zoneTable,0);
      stationStore.addTable(recordTable);
      stationStore.addIndex(recordTable,0);
      stationStore.addTable(featureTable);
      stationStore.addIndex(featureTable,0);
      
      DataStore indexStore = StreamFactory.createDefault(false,sampleFolder + "" + strings[53]);
      
      // The timing covers only adding the sample and point tables and their indexes. The elapsed
      // milliseconds are printed to standard output.
      long startTime = System.currentTimeMillis();
  
      indexStore.addTable(sampleTable);
      indexStore.addIndex(sampleTable,0);
      indexStore.addTable(pointTable);
      indexStore.addIndex(pointTable,0);
      
      long endTime = System.currentTimeMillis();
      System.out.println(strings[58] + Long.toString(endTime-startTime));
      
      // Needs the sample, point, station and zone tables already filled, and the tableWriter from
      // initTables still open.
      processGrid(listener);
      
      String viewFile = fullName + "" + strings[57];
      viewport.save(viewFile);
      
      // Records the run settings and results: origin, mode, row counts of the sample and point
      // tables, the number of emitted rows, and a timestamp from Date.toString. processGrid leaves
      // the sample and point tables unchanged, so their counts equal what was parsed.
      Config7 config = new Config7();
      String stamp = new Date().toString();

      config.set(strings[44],originText);
      config.set(strings[37],modeFlag);
      config.set(strings[61],false);
      config.set(strings[60],true);
      config.set(strings[48],true);
      config.set(strings[50],sampleTable.getRowCount());
      config.set(strings[59],pointTable.getRowCount());
      config.set(strings[54],emittedCount);
      config.set(strings[63],strings[52]);
      config.set(strings[49],stamp);
          
      config.save(fullName + "" + strings[56]);
      return true;
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      description = e.getMessage();
      visible = true;
      return false;
    }
  }
  
  /**
   * Emits one output row for a sample keyed by offset and position index1, paired with a point
   * keyed by cellNum and position cellX. The row gets the midpoint of the two coordinates, placed
   * in the viewport grid. Exceptions are logged and rethrown, so processGrid and then matches see
   * them.
   */
  protected void emitSample(int offset, int index1, int cellNum, int cellX) throws Exception
  {
    try 
    {
      // A missing sample or point simply yields no row, and neither counter moves.
      if (!recordLookup.contains(offset,index1)) return;
      if (!pointLookup.contains(cellNum,cellX)) return;
      
      int sampleRow = recordLookup.get(offset,index1);
      int cellRow = pointLookup.get(cellNum,cellX);
     
      int coeNum = sampleTable.getInt(sampleRow,sampleCol1);
      int pointNum = pointTable.getInt(cellRow,pointCol1);

      double x1 = sampleTable.getDouble(sampleRow,sampleCol5);
      double y1 = sampleTable.getDouble(sampleRow,sampleCol6);
      double x2 = pointTable.getDouble(cellRow,pointCol5);
      double y2 = pointTable.getDouble(cellRow,pointCol6);

      // For example, a sample at (10, 4) and a point at (14, 8) give the midpoint (12, 6), which
      // locate turns into a grid cell.
      x1 = 0.5*(x1 + x2);
      y1 = 0.5*(y1 + y2);      
      viewport.locate(x1,y1);
      int gridX = viewport.cellX;
      int gridY = viewport.cellY;
      
      progressCounter++;
      emittedCount++;
      
      // The row holds its running id, the sample's id, the point's id, and the grid cell. Every
      // row gets the same fixed value in its float column.
      int row = outputTable.addRow();
      
      try 
      {
        outputTable.setValue(row,outputCol1,progressCounter);
        outputTable.setValue(row,outputCol2,coeNum);
        outputTable.setValue(row,outputCol3,pointNum);
        outputTable.setValue(row,outputCol4,gridX);
        outputTable.setValue(row,outputCol5,gridY);      
        outputTable.setValue(row,outputCol6,(float) -9999);
        
        // Flush the buffered output rows once the table grows large
        if (outputTable.getRowCount() > 5000)  
        {
          // The size check runs after each add, so the buffer holds at most 5001 rows before it is
          // written out and cleared.
          tableWriter.write(outputTable);
          outputTable.clear(false);
        }
      }
      catch (Exception e) 
      {
        throw e;
      }
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      throw e;
    }  
  }
  
  /**
   * Builds the two lookup maps, then visits every station row. For each one it scans all zone rows
   * for ones with the same number and calls emitSample for every Y and X step in their ranges.
   * Finally it writes the remaining buffered rows, closes the writer and constructs a ResultWriter
   * on the cache path. The zone scan repeats for each station, so the cost grows with stations
   * times zones.
   */
  protected void processGrid(ProgressListener listener) throws Exception
  {
    int offset;
    int index1;
    int stationNum;
    int baseCode;
    int minY;
    int maxY;
    int stepY;
    int zoneIndex;
    int cellNum;
    int minX;
    int maxX;
    int stepX;
    int sampleRow;
    int cellRow;
    
    try 
    {
      listener.setTitle(strings[35]);
      
      // Resetting here keeps the ids and counts of one pass from carrying into the next.
      progressCounter = 999;
      emittedCount = 0;
      
      // Keys are (offset, position) from the sample row, matching the first two arguments that
      // emitSample looks up.
      for (sampleRow=0; sampleRow<sampleTable.getRowCount(); sampleRow++)
      {
        offset = sampleTable.getInt(sampleRow,sampleCol3);
        index1 = sampleTable.getInt(sampleRow,sampleCol2);
        recordLookup.put(new Integer(sampleRow),offset,index1);
      }
      
      // Keys are (cell number, position) from the point row, matching the last two arguments of
      // emitSample.
      for (cellRow=0; cellRow<pointTable.getRowCount(); cellRow++)
      {
        cellNum = pointTable.getInt(cellRow,pointCol3);
        minX = pointTable.getInt(cellRow,pointCol2);
        pointLookup.put(new Integer(cellRow),cellNum,minX);
      }
      
      /////////////////////////////////////
      // Loop Through Stations
      /////////////////////////////////////
 
      for (int stationRow=0; stationRow<stationTable.getRowCount(); stationRow++)
      {
        // Reports the share of stations started before each one. With 4 stations this gives 0, 25,
        // 50 and 75, and never 100 inside the loop.
        listener.setProgress(100.0 * (double) stationRow / (double) stationTable.getRowCount());
        
        stationNum = stationTable.getInt(stationRow,stationCol1);
        baseCode = stationTable.getInt(stationRow,stationCol2);
        minY = stationTable.getInt(stationRow,stationCol3);
        maxY = stationTable.getInt(stationRow,stationCol4);
        // The float step is rounded and held at 1 or more, so the Y loop always advances. For
        // example, 0.4 rounds to 0 and becomes 1.
        stepY = Math.round(stationTable.getFloat(stationRow,stationCol5));
        stepY = Math.max(stepY,1);
        
        /////////////////////////////////////
        // Find Zone
        /////////////////////////////////////
        
        for (zoneIndex=0; zoneIndex<zoneTable.getRowCount(); zoneIndex++)
        {
          // Matches the zone header number stored in the zone row against the station header
          // number stored in the station row.
          if (zoneTable.getInt(zoneIndex,zoneCol1) != stationNum) continue;
          
          cellNum = zoneTable.getInt(zoneIndex,zoneCol2);
          minX = zoneTable.getInt(zoneIndex,zoneCol3);
          maxX = zoneTable.getInt(zoneIndex,zoneCol4);
          // Rounded and held at 1 or more, as stepY is, so the X loop always ends.
          stepX = Math.round(zoneTable.getFloat(zoneIndex,zoneCol5));
          stepX = Math.max(stepX,1);
          
          /////////////////////////////////////
          // Loop Through Y and X
          /////////////////////////////////////
          
          for (int y=minY; y<=maxY; y=y+stepY)
          {
            for (int x=minX; x<=maxX; x=x+stepX)
            {
              // Example: Y from 0 to 10 by 5 and X from 1 to 3 by 1 give 3 × 3 = 9 calls, with Y
              // values 0, 5 and 10.
              emitSample(baseCode,y,cellNum,x);
            }
          }
        }
        
        // progressCounter is 999 plus the rows emitted so far. After 250 rows this gives 1 + 1249
        // − 1000 = 250, a running total over all stations.
        int sampleCount = 1 + progressCounter - 1000;
        String message = String.format(strings[36],sampleCount);
        System.out.println(message);
        listener.setDetail(message);        
      }
      
      try
      {
        // Writes out rows still buffered after the last station, since emitSample only writes once
        // the buffer passes 5000 rows.
        if (outputTable.getRowCount() > 0)
        {
          tableWriter.write(outputTable);
          outputTable.clear(false);
        }
      }
      catch (Exception e) 
      {
        throw e;
      }
      
      // The writer is closed and dropped here, so no rows can be written after this point.
      tableWriter.close((Logger) null);
      tableWriter = null;
      listener.setTitle(strings[34]);
      new ResultWriter(cachePath);
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      throw e;
    }
  }

  /**
   * Reads the input file line by line and splits each line into tokens. The first token, compared
   * ignoring case, selects the kind of line, and each kind needs a minimum number of tokens. Lines
   * with too few tokens or an unknown first token are skipped. A number that does not parse
   * throws, and the exception is logged and rethrown.
   */
  protected void parseDataFile(ProgressListener listener) throws Exception
  {
    // The current zone and station header numbers. Range lines read before any header line get
    // -9999 in that column.
    int zoneNum = -9999;
    int stationNum = -9999;
    // Running ids for expanded sample and point rows. Each starts at 999 and is incremented before
    // use, so ids start at 1000 and keep counting across the whole file.
    int sampleCount = 999;
    int pointCount = 999;
    String line;
    BufferedReader infile;  
    int row;
     
    try 
    {
      infile  = new BufferedReader(new FileReader(inputFile));

      line = infile.readLine();
      
      // Reading also stops early once the inherited modified flag is true.
      while ((line != null) && (!modified))
      {
        // The kind tests are independent ifs, not an else chain, and each one checks the token
        // count before reading any token.
        ArrayList<String> stringList = NameValidator.split(line);
        
        if (stringList.size() >= 6)
        {
          // Record lines need 6 tokens: three ints, a float and an int, copied into one record
          // row.
          if (stringList.get(0).equalsIgnoreCase(strings[12]))
          {
            int value1 = Integer.parseInt(stringList.get(1));
            int value2 = Integer.parseInt(stringList.get(2));
            int value3 = Integer.parseInt(stringList.get(3));
            float factor = Float.parseFloat(stringList.get(4));
            int value4 = Integer.parseInt(stringList.get(5));

            row = recordTable.addRow();
            recordTable.setValue(row,recordCol1,value1);
            recordTable.setValue(row,recordCol2,value2);
            recordTable.setValue(row,recordCol3,value3);
            recordTable.setValue(row,recordCol4,factor);
            recordTable.setValue(row,recordCol5,value4);
          }
        }
        
        if (stringList.size() >= 7)
        {
          // Feature lines need 7 tokens: the record layout plus a trailing name.
          if (stringList.get(0).equalsIgnoreCase(strings[24]))
          {
            int value1 = Integer.parseInt(stringList.get(1));
            int value2 = Integer.parseInt(stringList.get(2));
            int value3 = Integer.parseInt(stringList.get(3));
            float factor = Float.parseFloat(stringList.get(4));
            int value4 = Integer.parseInt(stringList.get(5));
            String featureName = stringList.get(6);

            row = featureTable.addRow();
            featureTable.setValue(row,featureCol1,value1);
            featureTable.setValue(row,featureCol2,value2);
            featureTable.setValue(row,featureCol3,value3);
            featureTable.setValue(row,featureCol4,factor);
            featureTable.setValue(row,featureCol5,value4);
            featureTable.setValue(row,featureCol6,featureName);
          }
        }
        
        if (stringList.size() >= 2)
        {
          // A station header only sets the current station number, which later station range lines
          // copy into their rows.
          if (stringList.get(0).equalsIgnoreCase(strings[6]))
          {
            stationNum = Integer.parseInt(stringList.get(1));
          }
        }
        
        if (stringList.size() >= 5)
        {
          // Station range lines need 5 tokens: base code, Y min, Y max and a float step. They take
          // the current station number.
          if (stringList.get(0).equalsIgnoreCase(strings[26]))
          {
            int baseCode = Integer.parseInt(stringList.get(1));
            int minY = Integer.parseInt(stringList.get(2));
            int maxY = Integer.parseInt(stringList.get(3));
            float stepY = Float.parseFloat(stringList.get(4));

            row = stationTable.addRow();
            stationTable.setValue(row,stationCol1,stationNum);
            stationTable.setValue(row,stationCol2,baseCode);
            stationTable.setValue(row,stationCol3,minY);
            stationTable.setValue(row,stationCol4,maxY);
            stationTable.setValue(row,stationCol5,stepY);
          }
        }
        
        if (stringList.size() >= 2)
        {
          // A zone header only sets the current zone number, which later zone range lines copy
          // into their rows.
          if (stringList.get(0).equalsIgnoreCase(strings[2]))
          {
            zoneNum = Integer.parseInt(stringList.get(1));
          }
        }
        
        if (stringList.size() >= 5)
        {
          // Zone range lines need 5 tokens: cell number, X min, X max and a float step. They take
          // the current zone number.
          if (stringList.get(0).equalsIgnoreCase(strings[29]))
          {
            int cellNum = Integer.parseInt(stringList.get(1));
            int minX = Integer.parseInt(stringList.get(2));
            int maxX = Integer.parseInt(stringList.get(3));
            float stepX = Float.parseFloat(stringList.get(4));

            row = zoneTable.addRow();
            zoneTable.setValue(row,zoneCol1,zoneNum);
            zoneTable.setValue(row,zoneCol2,cellNum);
            zoneTable.setValue(row,zoneCol3,minX);
            zoneTable.setValue(row,zoneCol4,maxX);
            zoneTable.setValue(row,zoneCol5,stepX);
          }
        }
        
        if (stringList.size() >= 10)
        {
          // Point lines need 10 tokens. Each line expands into one point row per position from
          // first toward last, with coordinates spaced evenly along the line from start to end,
          // and the weight copied into every row.
          if (stringList.get(0).equalsIgnoreCase(strings[28]))
          {
            int cellNum = Integer.parseInt(stringList.get(1));
            int first = Integer.parseInt(stringList.get(2));
            int last = Integer.parseInt(stringList.get(3));
            // Rounding and holding the step at 1 or more keeps the step count from dividing by
            // zero.
            int step = Math.max(Math.round(Float.parseFloat(stringList.get(4))),1);
            double startX = Double.parseDouble(stringList.get(5));
            double startY = Double.parseDouble(stringList.get(6));
            double endX = Double.parseDouble(stringList.get(7));
            double endY = Double.parseDouble(stringList.get(8));
            double weight = Double.parseDouble(stringList.get(9));
            double deltaX = 0.0;
            double deltaY = 0.0;
            
            // Interpolate coordinates linearly between the first and last positions
            if (last > first)
            {
              // Runs only when last is greater than first. Otherwise the deltas stay 0 and every
              // row gets the start coordinates.
              deltaX = (endX - startX)/(last - first);
              deltaY = (endY - startY)/(last - first);
            }
            
            // Example: first 10, last 20, step 5 give 3 steps at positions 10, 15 and 20, and
            // position 20 lands on the end coordinates. With first 0, last 7, step 3 the positions
            // are 0, 3 and 6. Integer division truncates toward zero, so a reversed range of less
            // than one step gives one row, and a reversed range of one step or more gives none.
            int steps = 1 + (last - first)/step;
   
            for (int i=0; i<steps; i++)
            {
              pointCount++;
              int position = first + i * step;
              double x = startX + deltaX * (position - first);
              double y = startY + deltaY * (position - first);
        
              row = pointTable.addRow();
              pointTable.setValue(row,pointCol1,pointCount);
              pointTable.setValue(row,pointCol2,position);
              pointTable.setValue(row,pointCol3,cellNum);
              // Every expanded point row gets the same constant value in this column.
              pointTable.setValue(row,pointCol4,1);
              pointTable.setValue(row,pointCol5,x);
              pointTable.setValue(row,pointCol6,y);
              pointTable.setValue(row,pointCol7,weight);
            }
          }
        }
        
        if (stringList.size() >= 10)
        {
          // Sample lines follow the same layout and expansion as point lines. The offset in the
          // second token becomes half of the key that processGrid uses to find the sample.
          if (stringList.get(0).equalsIgnoreCase(strings[27]))
          {
            int offset = Integer.parseInt(stringList.get(1));
            int first = Integer.parseInt(stringList.get(2));
            int last = Integer.parseInt(stringList.get(3));
            int step = Math.max(Math.round(Float.parseFloat(stringList.get(4))),1);
            double startX = Double.parseDouble(stringList.get(5));
            double startY = Double.parseDouble(stringList.get(6));
            double endX = Double.parseDouble(stringList.get(7));
            double endY = Double.parseDouble(stringList.get(8));
            double weight = Double.parseDouble(stringList.get(9));
            double deltaX = 0.0;
            double deltaY = 0.0;
            
            if (last > first)
            {
              deltaX = (endX - startX)/(last - first);
              deltaY = (endY - startY)/(last - first);
            }
            
            int steps = 1 + (last - first)/step;
   
            for (int i=0; i<steps; i++)
            {
              sampleCount++;
              int position = first + i * step;
              double x = startX + deltaX * (position - first);
              double y = startY + deltaY * (position - first);
        
              row = sampleTable.addRow();
              sampleTable.setValue(row,sampleCol1,sampleCount);
              sampleTable.setValue(row,sampleCol2,position);
              sampleTable.setValue(row,sampleCol3,offset);
              sampleTable.setValue(row,sampleCol4,1);
              sampleTable.setValue(row,sampleCol5,x);
              sampleTable.setValue(row,sampleCol6,y);
              sampleTable.setValue(row,sampleCol7,weight);
            }
          }
        }
        
        line = infile.readLine();
      }

      // Closed only after the whole file has been read or reading has stopped.
      infile.close();
      
    }
    catch (Exception e) 
    {
      ErrorLogger.log(e);
      throw e;
    }
  }
  
  /**
   * Filled once by the static block below. Every name, message and file name in the class is taken
   * from this array by index.
   */
  private static final String[] strings;
  
  // Strings are stored masked with a repeating five-value XOR key
  static {
      String[] encoded = new String[] {
          "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", ""
      };
      // The decoded array has one entry per encoded entry, so each index used in the class refers
      // to the same position in both.
      strings = new String[encoded.length];

      for (int index = 0; index < encoded.length; index++)
      {
          char[] charArray = encoded[index].toCharArray();

          for (int position = 0; position < charArray.length; position++)
          {
              int key;
              switch (position % 5)
              {
                  case 0:  key = 11; break;
                  case 1:  key = 104; break;
                  case 2:  key = 111; break;
                  case 3:  key = 8; break;
                  default: key = 65; break;
              }
              charArray[position] = (char) (charArray[position] ^ key);
          }

          // Interning makes equal decoded values share one String instance.
          strings[index] = new String(charArray).intern();
      }
  }

}
