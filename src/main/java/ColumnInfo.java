public class ColumnInfo
 {
 public String title;
 public int position; // position in the results list

 public String format;
 public String description;
 public Source source;
 
 public static int totalCount = 0;

 }
