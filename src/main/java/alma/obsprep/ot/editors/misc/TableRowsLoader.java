package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.util.GUIUtilities;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

import lombok.NonNull;

/**
 * Class for loading table rows from a file, used by some Editor classes. Rows
 * from the file are parsed and loaded one by one. Derived classes implement
 * init() and parse()
 */
public abstract class TableRowsLoader {

  /**
   * A line starting with this marks the end of a header: preparedReader() skips everything up to
   * and including it. A file without it is read as data from the first line.
   */
  public static final String LINESEPARATOR = "--";

  /*
   * Indicates that there was an error while parsing a line of the input file.
   * The line should be skipped. 
   */
  public class UnableToParseLineException extends Exception {
    UnableToParseLineException(String theMsg) {
      super(theMsg);
    }
  }

  /*
   * Invoke the init() method when the pointing loading starts.
   */
  public abstract void init();

  /**
   * Parse (values) and load (record) a pointing. If the parsing fails, then
   * the line SHOULD NOT be loaded.
   * @param theValuesArray The values from the line in the file to be parsed.
   * @param theErrMsg Implementations of this method should provide a detailed
   *                  error message in this parameter in case of parsing error.
   * @throws UnableToParseLineException 
   */
  public abstract void parse(
      String[] theValuesArray, 
      StringBuilder theErrMsg) throws UnableToParseLineException;

  /**
   * 
   * @param theFile
   * @param theSeparator
   * @return true: There was no error while parsing theFile; otherwise,
   *         loadList() returns false.
   * @throws IOException Error invoking preparedReader() (most likely, a problem
   *         while opening theFile)
   */
  public boolean loadList(
      File theFile, 
      String theSeparator) throws IOException {
    // A line whose parse() reports errors in errMsg only clears this flag. Reading goes on, so
    // every faulty line gets its own warning.
    boolean succ = true; // No error so far
    init();

    StringBuilder errMsg = new StringBuilder();
    String line = null;
    LineNumberReader reader = null;
    try {
      reader = preparedReader(theFile);
      while ((line = reader.readLine()) != null){
        line = line.trim();
        // Lines are trimmed first, so blank lines and '#' comments are skipped even when indented.
        if (!line.equals("") && !line.startsWith("#")) {
          // This is cleared for every line so each warning holds only that line's messages.
          // TargetListTableLoader.parse() relies on it being empty to decide whether to load the
          // row.
          errMsg.setLength(0);
          parseValues(
              line, 
              theSeparator, 
              errMsg);
          if (errMsg.length() > 0){
            // LineNumberReader counts from the top of the file, header included. With the
            // separator on line 3, the first data line is reported as 4.
            Log.logger(this).warning(
                "Errors while reading line " 
                + reader.getLineNumber() 
                + " of list file:\n" 
                + errMsg);
            succ = false;
          }
        }
      }
    }
    catch (IllegalArgumentException | UnableToParseLineException e ){
      // These exceptions abort the whole load with a dialog. Rows already loaded by earlier lines
      // stay loaded.
      GUIUtilities.error(null, "Error while parsing line " +
          reader.getLineNumber() +
        " of file " + theFile.getName() + 
        "\n\n" + line + 
        "\n\n" + e.getMessage() + 
        "\n\nPlease correct the input file and try again.");
      return false;
    }
    finally {
      // This runs on the early return too. An IOException from readLine() still propagates to the
      // caller.
      if (reader != null) {
        reader.close();
      }
    }
    return succ;
  }
  
  /**
   * Returns a reader positioned at the beginning of the values
   */
  protected LineNumberReader preparedReader(
      @NonNull File theFile) throws IOException {

    LineNumberReader reader = new LineNumberReader(
        new FileReader(theFile));
    
    String line = null;
    while ((line = reader.readLine())!=null) {
      // The separator is matched without trimming, so it must start at the first column.
      if (line.startsWith(LINESEPARATOR)) {
        return reader;
      }
    }
    
    /*
     * No line separator: Reopen. The values start at the top of the file
     */
    reader.close();
    // The search consumed the whole file, so the file is opened again to start from the first
    // line.
    reader = new LineNumberReader(
        new FileReader(theFile));
    
    return reader;
  }

  /**
   * Parse a list of values from a line of a list file.
   * @param theLine
   * @param theSeparator Used to separate the value fields in the line
   * @param theErrMsg If errors occur, they are returned in this parameter.
   * @throws UnableToParseLineException The implementation of this method cannot
   * parse the line and this is considered to be an exception;
   * otherwise, record the error message in theErrMsg.
   */
  protected void parseValues(
      String theLine, 
      String theSeparator,
      StringBuilder theErrMsg) throws UnableToParseLineException {

    String[] values = null;     
    try {
      // split() takes a regular expression, so a separator with metacharacters must be escaped. A
      // bad pattern is reported through theErrMsg, not thrown. Trailing empty fields are dropped:
      // "a\tb\t\t" gives two values.
      values = theLine.split(theSeparator);
    }
    catch (Exception e){
      theErrMsg.append(e+"\n");
      return;
    }
    for (int index = 0; index < values.length; index++) {
      values[index] = values[index].trim();
    }
    parse(
        values, 
        theErrMsg);
  }

}
