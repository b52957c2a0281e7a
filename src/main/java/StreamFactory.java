/**
 * Chooses a DataStore implementation by matching a technology name, case-insensitively, against
 * entries of a private string table, with the encrypted flag choosing between the two stores of
 * one branch. createDefault reads that name from AppContext3. The class also converts between
 * ColumnType and java.sql.Types codes, and between codes and suffix strings taken from the same
 * table. The table is filled once by the static initializer at class initialization, so every
 * static method can index it. Failures are logged and turned into null, or into strings[8] for the
 * suffix methods.
 */
public class StreamFactory
 {
 public static int counter;
 public static DataStore create(String technology,                   
  boolean encrypted,
   String basePath)
 {try
 {
 // A null technology throws here and is caught below, returning null; a name that matches no entry
 // also returns null, so callers must check the result.
 if (technology.equalsIgnoreCase(strings[11]))
  {
  return new DatabaseConnection3(encrypted, basePath);
  }
 else if (technology.equalsIgnoreCase(strings[11]))
  {
   return new DatabaseConnection2(encrypted, basePath);
  }
 else if (technology.equalsIgnoreCase(strings[10]))
  {
  // Only this branch looks at encrypted, choosing SecureConnection or DatabaseConnection.
  if (encrypted)
  return new SecureConnection(basePath);
  else
   return new DatabaseConnection(basePath);
  }
 else
  return null;
 }
 catch (Exception e) { ErrorLogger.log(e); return null; }
 
 }
 
 public static DataStore createDefault(
  boolean encrypted, String basePath)
  {
  try
  {
  // Any exception, including one from obtaining the context, is logged and turned into null.
  return create(AppContext3.getInstance().getTechnology(),
   encrypted,basePath);
  }
  catch (Exception e) { ErrorLogger.log(e); return null; }
  }
 
 public static String appendSuffix(String tablename, ColumnType rt)
 {
 try
 {
 // codeFor throws for a null or unmapped type; the catch then returns strings[8] alone, without
 // the table name.
 int t = StreamFactory.codeFor(rt);
 if (t == java.sql.Types.BIGINT)
  return tablename + StreamFactory.strings[7];
 if (t == java.sql.Types.BOOLEAN)
  return tablename + StreamFactory.strings[1];
 if (t == java.sql.Types.SMALLINT)
  return tablename + StreamFactory.strings[2];
 if (t == java.sql.Types.INTEGER)
  return tablename + StreamFactory.strings[5];
 if (t == java.sql.Types.VARCHAR)
  return tablename + StreamFactory.strings[0];
 if (t == java.sql.Types.DOUBLE)
  return tablename + StreamFactory.strings[4];
 if (t == java.sql.Types.FLOAT)
  return tablename + StreamFactory.strings[3];
 else
  return tablename + StreamFactory.strings[6];
 }
 catch (Exception e) { ErrorLogger.log(e); return StreamFactory.strings[8]; }
 }
 
 /**
  * Same mapping as appendSuffix, but applied to a raw code, so codes such as REAL or DATE fall
  * through to strings[6].
  */
 public static String suffixFor(int jdbc)
 {
 try
 {
 if (jdbc == java.sql.Types.BIGINT)
  return StreamFactory.strings[7];
 if (jdbc == java.sql.Types.BOOLEAN)
  return StreamFactory.strings[1];
 if (jdbc == java.sql.Types.SMALLINT)
  return StreamFactory.strings[2];
 if (jdbc == java.sql.Types.INTEGER)
  return StreamFactory.strings[5];
 if (jdbc == java.sql.Types.VARCHAR)
  return StreamFactory.strings[0];
 if (jdbc == java.sql.Types.DOUBLE)
  return StreamFactory.strings[4];
 if (jdbc == java.sql.Types.FLOAT)
  return StreamFactory.strings[3];
 else
  return StreamFactory.strings[6];
 }
 catch (Exception e) { ErrorLogger.log(e); return StreamFactory.strings[8]; } 
 }
 /**
  * Throws for null or any ColumnType not listed, so callers must handle the exception.
  */
 public static int codeFor(ColumnType t) throws Exception
 {
 if (t == ColumnType.Bool)
  return java.sql.Types.BOOLEAN;
 else if (t == ColumnType.Short)
  return java.sql.Types.SMALLINT;
 else if (t == ColumnType.Int)
  return java.sql.Types.INTEGER;
 else if (t == ColumnType.Float)
  return java.sql.Types.FLOAT;
 else if (t == ColumnType.Double)
  return java.sql.Types.DOUBLE;
 else if (t == ColumnType.Text)
  return java.sql.Types.VARCHAR;
 else
  throw new Exception(StreamFactory.strings[9]);

 }

 
 
 /**
  * Not an exact inverse of codeFor: BIGINT and INTEGER both give Int, FLOAT and REAL both give
  * Float, and unknown codes such as DATE give Text instead of throwing.
  */
 public static ColumnType typeFor(int jdbcType) throws Exception
 {
 if (jdbcType == java.sql.Types.BIGINT)
  return ColumnType.Int;
 else if (jdbcType == java.sql.Types.BOOLEAN)
  return ColumnType.Bool;
 else if (jdbcType == java.sql.Types.DOUBLE)
  return ColumnType.Double;
 else if (jdbcType == java.sql.Types.FLOAT)
  return ColumnType.Float;
 else if (jdbcType == java.sql.Types.REAL)
  return ColumnType.Float;
 else if (jdbcType == java.sql.Types.INTEGER)
  return ColumnType.Int;
 else if (jdbcType == java.sql.Types.SMALLINT)
  return ColumnType.Short;
 else if (jdbcType == java.sql.Types.VARCHAR)
  return ColumnType.Text;
 else
  return ColumnType.Text;
  // for now, support only these types.
 }

 private static final String[] strings;
 /**
  * Twelve entries are built, so indices 0 to 11 are valid for the lookups above.
  */
 static
  {String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
  strings = new String[encoded.length];
  for (int n = 0; n < encoded.length; n++)
   strings[n] = decode(encoded[n]);
  }

 // XOR-decodes an obfuscated string literal
 private static String decode(String s)
  {char[] chars = s.toCharArray();
  for (int n = 0; n < chars.length; n++)
   {int key;
   // The key repeats every five characters; position 7 uses n % 5 = 2, which gives key 127.
   switch (n % 5)
    {case 0: key = 63; break;
    case 1: key = 115; break;
    case 2: key = 127; break;
    case 3: key = 65; break;
    default: key = 118; break;
    }
   chars[n] = (char) (chars[n] ^ key);
   }
  // intern returns the canonical instance, so equal decoded values share one object.
  return new String(chars).intern();
  }
 
 }
