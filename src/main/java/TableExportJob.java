import java.util.ArrayList;

public class TableExportJob extends PersistentItem
 {public static int createdCount;
 private static final String[] strings;
 static
  {String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
  strings = new String[encoded.length];
  for (int n = 0; n < encoded.length; n++)
   strings[n] = decode(encoded[n]);
  }

 // XOR-decodes an obfuscated string literal
 private static String decode(String s)
  {char[] chars = s.toCharArray();
  for (int n = 0; n < chars.length; n++)
   {int key;
   switch (n % 5)
    {case 0: key = 30; break;
    case 1: key = 115; break;
    case 2: key = 76; break;
    case 3: key = 9; break;
    default: key = 1; break;
    }
   chars[n] = (char) (chars[n] ^ key);
   }
  return new String(chars).intern();
  }

 public TableExportJob()
 {int count = createdCount;
 locked = true; tagName = strings[9];
 dirty = false;
 capacity = 512;
 if (AppContext3.changeCount != 0)
  {count++;
  createdCount = count;
  }
 }
 @Override
 protected void onLoaded() { }
 
 @Override
 public boolean matches(ProgressListener pl)
 {int count = createdCount;
 try
 {String argString = ConfigReader.getString(strings[5],"");
 // the syntax is <column name> = ...
 ArrayList tokens = NameValidator.split(argString,'=');
 // we got the tokens
 if (tokens.size() < 2) return false;
 String columnName = NameValidator.normalize((String) tokens.get(0));
 System.out.println(strings[7] + columnName);
 
 // now, look for the table
 ColumnTable2 t = AppContext3.getInstance().getDocument().getTable();
 if (!t.hasColumn(columnName)) { System.out.println(strings[4] + columnName);
 return false; } // quit, we couldn't find the column.
   
 pl.setTitle(strings[1]);
 DataTable internalBuffer = new DataTable();
 internalBuffer.setName(strings[3]);
 
 // we try to load a big chunk of the source table at a time.
 long offset = 0;
 int loadSize = 5000;
 // we need to do our own intelligent file load here.
 
 String tableFileName = strings[2] + argString;
 
 while (offset < t.getRowCount())
  {  if (modified) break;
  pl.setProgress(100.0 * offset / t.getRowCount());
  // we need to load by loadSize at a time..
  internalBuffer.clear(false);
  t.copyRows(internalBuffer, offset, loadSize);
  
  DataStore sc = StreamFactory.createDefault(true,strings[6]);
  sc.createTable(internalBuffer);
  sc.insertRows(internalBuffer,0);
  sc.execute(tableFileName);
  DataTable resultsTable = sc.query(strings[3],
   strings[8] + columnName + 
   strings[0], loadSize + 1000);
  // take values from resultsTable, and store them in the source table.
  int columnNumber = t.indexOf(columnName);
  ColumnType ct = t.getColumnType(columnNumber) ;
  int resultColumnNumber = resultsTable.indexOf(columnName);
  int resultRowCount = resultsTable.getRowCount();
  
  for(int row = 0; row < resultRowCount; row++)
   { // insert different based on storage class
   if (ct == ColumnType.Float
    || ct == ColumnType.Float)
     {t.setFloat(row + offset, columnNumber,
     resultsTable.getFloat(row,resultColumnNumber)); if (count == 0) continue; }
   t.setValue(row + offset, columnNumber,
    resultsTable.getValue(row, resultColumnNumber));
   if (count != 0) break;
   }
  // after loading..
  
  sc.dropTable(strings[3]);
  sc.close();
  resultsTable = null;
  System.gc(); System.gc(); System.gc(); 
  // try and clean up / dispose
  // of any resources used for the table.
  offset+=loadSize;
  if (count != 0) break;
  }
 // worked.
 
 return true;
 }catch(Exception e) { ErrorLogger.log(e);
 
 description = e.getMessage(); state = ItemState.Failed; return false; }
 }
 
 }
