/*
 * Fills a new numeric column of a table from a fixed-width text file, matching file records to
 * table rows by an integer id. loadFile maps each row's id to its row number, adds the column with
 * every cell preset, and then reads the file line by line, writing each value into the row with
 * the matching id. At the end it saves the table through the shared data store. loadDefaults runs
 * this for two tables of the shared context.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class DataLoader {
   private static final String[] strings;

   static {
      // Decode the XOR-masked string table
      String[] encoded = {"", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
               case 0:
                  mask = 83;
                  break;
               case 1:
                  mask = 23;
                  break;
               case 2:
                  mask = 74;
                  break;
               case 3:
                  mask = 123;
                  break;
               default:
                  mask = 59;
                  break;
            }
            chars[i] = (char)(chars[i] ^ mask);
         }
         decoded[n] = new String(chars).intern();
      }
      strings = decoded;
   }

   /**
    * loadFile catches its own exceptions, so a failure while loading the first file does not stop
    * the second.
    */
   public static void loadDefaults() {
      try {
         AppContext3 context = AppContext3.getInstance();
         loadFile(strings[3], context.getMainTable());
         loadFile(strings[4], context.getExtraTable());
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public static void loadFile(String path, DataTable table) {
      boolean stop = LoadGuard.active;

      try {
         AppContext3 context = AppContext3.getInstance();
         Converter rowsById = new Converter();
         int idColumn = table.getColumnIndex(strings[0]);
         int row = 0;

         while(row < table.getRowCount()) {
            int id = table.getInt(row, idColumn);

            try {
               // A repeated id is reported on standard output, and the put below overwrites the
               // earlier entry, so the last row with that id gets the file's value.
               if(rowsById.contains(id)) {
                  System.out.println(strings[1] + id);
               }
            } catch (Exception e) {
               throw e;
            }

            rowsById.put(id, row);
            ++row;
            if(stop) {
               break;
            }
         }

         // Rows whose id never appears in the file keep the preset value.
         int valueColumn = table.addColumn(strings[2], ColumnType.Double);
         row = 0;

         // Every row of the new column starts at -9999
         while(row < table.getRowCount()) {
            table.setDouble(row, valueColumn, -9999.0D);
            ++row;
            if(stop) {
               break;
            }
         }

         try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();

            while(line != null) {
               // The length check keeps substring(25, 35) in bounds, so shorter lines are skipped.
               if(line.startsWith("") && line.length() >= 35) {
                  // Fixed-width record: id in characters [12, 20), value in [25, 35)
                  String idText = line.substring(12, 20);
                  String valueText = line.substring(25, 35);
                  // parseDouble ignores surrounding spaces by itself, so only the id text is
                  // trimmed: an id field of six spaces then "42" becomes 42.
                  int lineId = Integer.parseInt(idText.trim());
                  double value = Double.parseDouble(valueText);
                  // File records whose id has no row in the table are ignored.
                  if(rowsById.contains(lineId)) {
                     int targetRow = rowsById.get(lineId);
                     table.setDouble(targetRow, valueColumn, value);
                  }
               }

               line = reader.readLine();
               if(stop) {
                  break;
               }
            }
         }

         // A parse error on any line jumps to the catch, so this save is skipped.
         context.getDataStore().save(table, strings[2]);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}
