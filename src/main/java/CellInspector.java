/**
 * Builds a text description of the dataset's current selection from one of its two tables. The
 * constructor looks up a value column and an index column in each table once and stores their
 * positions, with -1 marking a column that was not found. The four accessors read one row through
 * those positions and return zero when the position is -1. toString picks the table from the
 * selection, joins a formatted value and an index into one string, and logs any failure and
 * returns a fixed message instead.
 */
public class CellInspector {
   Dataset model;
   DataTable primaryTable;
   DataTable secondaryTable;
   String keyName;
   /**
    * These positions stay -1 unless the constructor finds the column, and the accessors then
    * return zero without touching the table.
    */
   int secondaryValueCol = -1;
   int primaryValueCol = -1;
   int secondaryIndexCol = -1;
   int primaryIndexCol = -1;
   private static final String[] strings;

   static {
      // Decode the XOR-masked string table
      String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters by position, so positions 0 and 5 share the
            // same mask.
            switch (i % 5) {
               case 0:
                  mask = 88;
                  break;
               case 1:
                  mask = 89;
                  break;
               case 2:
                  mask = 119;
                  break;
               case 3:
                  mask = 56;
                  break;
               default:
                  mask = 98;
                  break;
            }
            chars[i] = (char)(chars[i] ^ mask);
         }
         // Interning lets equal decoded texts share one instance.
         decoded[n] = new String(chars).intern();
      }
      strings = decoded;
   }

   public CellInspector(Dataset model) {
      try {
         this.model = model;
         this.primaryTable = model.getPrimaryTable();
         this.secondaryTable = model.getSecondaryTable();
         this.keyName = strings[0];
         // Lookups need both tables; if either is null, every position stays -1 and each accessor
         // returns zero.
         if(this.secondaryTable != null) {
            try {
               if(this.primaryTable == null) {
                  return;
               }
            } catch (Exception e) {
               // Rethrown to the outer handler, which logs it; lookups not yet reached keep -1.
               throw e;
            }

            try {
               if(this.secondaryTable.hasColumn(this.keyName)) {
                  this.secondaryValueCol = this.secondaryTable.getColumnIndex(this.keyName);
               }
            } catch (Exception e) {
               throw e;
            }

            try {
               if(this.primaryTable.hasColumn(this.keyName)) {
                  this.primaryValueCol = this.primaryTable.getColumnIndex(this.keyName);
               }
            } catch (Exception e) {
               throw e;
            }

            try {
               // The index column has a different name in each table: strings[2] here and
               // strings[1] in the primary table.
               if(this.secondaryTable.hasColumn(strings[2])) {
                  this.secondaryIndexCol = this.secondaryTable.getColumnIndex(strings[2]);
               }
            } catch (Exception e) {
               throw e;
            }

            try {
               if(this.primaryTable.hasColumn(strings[1])) {
                  this.primaryIndexCol = this.primaryTable.getColumnIndex(strings[1]);
               }
            } catch (Exception e) {
               throw e;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public String toString() {
      try {
         Pos selection = this.model.getSelection();
         // A secondary selection is described from the secondary table only when its index is
         // below the secondary row count.
         if(selection.inSecondary) {
            int secondaryCount = this.model.getSecondaryCount();
            if(selection.index >= 0 && selection.index < secondaryCount) {
               double value = this.secondaryValueAt(selection.index);
               int index = this.secondaryIndexAt(selection.index);
               // The value is formatted with the pattern in strings[5], and the index is appended
               // in plain decimal.
               return strings[7] + String.format(strings[5], Double.valueOf(value)) + strings[6] + Integer.toString(index);
            }

            // When the index is out of range and flag is 0, the fixed text is returned. Otherwise
            // the same index is tried against the primary table: index 7 with 5 secondary rows and
            // 10 primary rows describes primary row 7.
            if(Dataset.flag == 0) {
               return strings[3];
            }
         }

         int primaryCount = this.model.getPrimaryCount();
         if(selection.index >= 0 && selection.index < primaryCount) {
            double value = this.primaryValueAt(selection.index);
            int index = this.primaryIndexAt(selection.index);
            return strings[4] + String.format(strings[5], Double.valueOf(value)) + strings[9] + Integer.toString(index);
         }

         return strings[3];
      } catch (Exception e) {
         ErrorLogger.log(e);
         // The logged failure is replaced by a fixed text, so callers always get a string back.
         return strings[8];
      }
   }

   public int secondaryIndexAt(int row) throws Exception {
      int result = 0;
      // An absent column, marked -1, yields 0 here rather than an exception.
      if(this.secondaryIndexCol >= 0) {
         result = this.secondaryTable.getInt(row, this.secondaryIndexCol);
      }

      return result;
   }

   public double secondaryValueAt(int row) throws Exception {
      double result = 0.0D;
      if(this.secondaryValueCol >= 0) {
         result = this.secondaryTable.getDouble(row, this.secondaryValueCol);
      }

      return result;
   }

   public int primaryIndexAt(int row) throws Exception {
      int result = 0;
      if(this.primaryIndexCol >= 0) {
         result = this.primaryTable.getInt(row, this.primaryIndexCol);
      }

      return result;
   }

   public double primaryValueAt(int row) throws Exception {
      double result = 0.0D;
      if(this.primaryValueCol >= 0) {
         result = this.primaryTable.getDouble(row, this.primaryValueCol);
      }

      return result;
   }
}
