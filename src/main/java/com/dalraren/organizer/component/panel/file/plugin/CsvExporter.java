/*
 * Writes the rows of a file table's model out as comma-separated text. export chooses the target
 * path, and buildCsv walks the model's column and row lists to build one header line plus one line
 * per row. csvField quotes any value that contains a separator, a quote or a line break. Only
 * visible columns are written, and column index 0 is skipped in both passes so the headers and
 * cells line up.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.shared.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Export file table into CSV file.
 */

public class CsvExporter {
   private OrganizerFileTable table;
   private String exportDir = "temp";

   public CsvExporter(OrganizerFileTable table) {
      this.table = table;
   }
   
   /**
    * A null fileName sends the output to a timestamp-named .csv file inside exportDir, creating
    * that directory first if needed. The text is encoded with the platform default charset, and
    * write failures are printed, not rethrown.
    */
   public void export(String fileName) {
      if (fileName == null) {
         // create directory if not exist
         if (!new File(this.exportDir).exists()) {
            new File(this.exportDir).mkdir();
         }
         fileName = this.exportDir + File.separator + System.currentTimeMillis() + ".csv";
      }
      String csv = buildCsv();
      FileOutputStream fos = null;
      try {
         fos = new FileOutputStream(fileName);
         fos.write(csv.getBytes());
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         FileUtils.closeQuietly(fos);
      }
   }

   private String buildCsv() {
      FileTableModel mod = (FileTableModel)table.getModel();
      ArrayList columns = mod.getColumns();
      ArrayList rows = mod.getRows();
      StringBuffer sb = new StringBuffer();

      // header
      for (int i = 1; i < columns.size(); i++) {
         OrganizerTableColumnData fs = OrganizerDataConverter.toColumnData(columns.get(i));
         if (fs.isVisible()) {
            sb.append(csvField(fs.getTitle())).append(", ");
         }
      }
      // Drops the ", " left after the last visible column; if no column is visible the header line
      // stays empty.
      if (sb.toString().endsWith(", ")) sb.delete(sb.length() - 2, sb.length());
      sb.append("\n");

      // rows
      for (int i = 0; i < rows.size(); i++) {
         OrganizerTableRowData row = OrganizerDataConverter.toRowData(rows.get(i));

         for (int k = 1; k < columns.size(); k++) {
            OrganizerTableColumnData fs = OrganizerDataConverter.toColumnData(columns.get(k));
            String align = ColumnTypes.toName(fs.getAlignment());
            if (fs.isVisible()) {
               sb.append(csvField(HtmlExporter.cellText(row.getCell(k), fs, false))).append(", ");
            }
         }
         if (sb.toString().endsWith(", ")) sb.delete(sb.length() - 2, sb.length());
         sb.append("\n");
      }

      return sb.toString();
   }

   /**
    * A value with no comma, quote, CR or LF passes through unchanged. Otherwise it is wrapped in
    * double quotes with inner quotes doubled, so a"b,c becomes "a""b,c". A null value becomes the
    * text null.
    */
   private static String csvField(Object value) {
      String s = String.valueOf(value);
      if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0) {
         return s;
      }
      return "\"" + s.replace("\"", "\"\"") + "\"";
   }

}
