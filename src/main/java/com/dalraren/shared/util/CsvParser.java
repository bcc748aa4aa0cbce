package com.dalraren.shared.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads data from a CSV file into an ArrayList.  Each item in the ArrayList is
 * an ArrayList corresponding to each row.
 */
public class CsvParser
{
  /**
   * Counts the number of occurrences of a specified substring.
   */
  public int countOccurrences(String base, String substringToFind)
  {
    int startPos = 0;
    int numberFound = 0;

    while (base.substring(startPos).indexOf(substringToFind) > -1) {
      startPos += base.substring(startPos).indexOf(substringToFind) + 1;
      ++numberFound;
    }
    return numberFound;
  }

  /**
   * Determines whether a string is "open quoted" or not.  A string is "open
   * quoted" if it contains an odd number of quotes, and ends in a quote.
   */
  private boolean isOpenQuoted(String base)
  {
    base = base.trim();
    if (base.endsWith("\"")) {
      return (countOccurrences(base, "\"") % 2) == 1;
    }
    else
      return false;
  }

  /**
   * Parses a list of raw CSV lines into an ArrayList.  Each item of the outer
   * ArrayList correponds to a row in the CSV table.  Each item in the inner
   * ArrayLists correponds to a column in the CSV table.
   */
  protected ArrayList parseRecords(ArrayList rawRecords) throws IOException
  {
    ArrayList result = new ArrayList();

    for (int i=0; i<rawRecords.size(); ++i) {
      String record = (String)rawRecords.get(i);
      ArrayList list = new ArrayList();
      int position = 0;
      boolean lastCharWasDelimiter = false;
      boolean inOpenQuotes = false;
      StringBuffer folder = new StringBuffer();

      StringTokenizer st = new StringTokenizer(record, ",", true);

      while(st.hasMoreTokens()) {
        String token = st.nextToken();

        if (inOpenQuotes) {
          // if in the middle of an open-quoted field, look for end of field
          if (isOpenQuoted(token)) {
            inOpenQuotes = false;
            token = token.substring(0,token.length()-1);
            folder.append(token);
            list.add(folder.toString());
            folder = new StringBuffer();
          }
          else
            folder.append(token);
        }
        else {
          // not inside an open-quoted field, so look for delimiters or other
          // key characters
          if (token.equals(",")) {
            if ((position == 0) || lastCharWasDelimiter) {
              lastCharWasDelimiter = true;
              String empty = "";
              list.add(empty);
            }
            else
              lastCharWasDelimiter = true;
          }
          else {
            lastCharWasDelimiter = false;
            if (token.startsWith("\"")) {
              if (token.endsWith("\"") && !token.endsWith("\"\"")) {
                token = token.substring(1,token.length()-1);
                list.add(token);
              }
              else if (token.equals("\"\"")) {		// entry is to be empty (but quoted)
                token = "";
                list.add(token);
              }
              else {
                folder.append(token.substring(1));
                inOpenQuotes = true;
              }
            }
            else
              list.add(token);
          }
        }

        ++position;
      }

      result.add(list);
    }

    return result;
  }

  /**
   * Supports parsing CSV files where fields may span multiple lines.
   */
  public ArrayList readCsvMultiline(File csvFile) throws IOException
  {
    BufferedReader in = new BufferedReader(new FileReader(csvFile));
    ArrayList rawRecords = new ArrayList();
    StringBuffer record = new StringBuffer();
    boolean lastLineEndedOpenQuote = true;
    String line;
    while ((line = in.readLine()) != null) {
      if ((lastLineEndedOpenQuote && (line.startsWith("\"") || line.startsWith(",")))
          || countOccurrences(record.toString(), "\"") % 2 == 0) {
        if (record.length() > 0)
          rawRecords.add(record.toString());
        record = new StringBuffer();
      }

      lastLineEndedOpenQuote = line.endsWith("\"") && !line.endsWith(",\"");
      record.append(line);
      if (!lastLineEndedOpenQuote && countOccurrences(record.toString(), "\"") % 2 == 1)
        record.append("\n");
    }

    if (record.length() > 0) {
      rawRecords.add(record.toString());
    }

    in.close();

    return parseRecords(rawRecords);
  }

  /**
   * Supports parsing CSV files where fields may not span multiple lines.
   */
  public ArrayList readCsvSimple(File csvFile) throws IOException
  {
    ArrayList arrayList = new ArrayList();
    BufferedReader in = new BufferedReader(new FileReader(csvFile));

    String record;
    while ((record = in.readLine()) != null) {
      int position = 0;
      boolean lastFieldWasEmpty = false;
      ArrayList folder = new ArrayList();

      StringTokenizer st = new StringTokenizer(record, ",", true);

      while(st.hasMoreTokens()) {
        String token = st.nextToken();

        if (token.equals(",")) {
          if ((position == 0) || lastFieldWasEmpty) {
            lastFieldWasEmpty = true;
            String empty = "";
            folder.add(empty);
          }
          else
            lastFieldWasEmpty = true;
        }
        else {
          lastFieldWasEmpty = false;
          folder.add(token);
        }

        ++position;
      }

      arrayList.add(folder);
    }
    in.close();

    return arrayList;
  }
}
