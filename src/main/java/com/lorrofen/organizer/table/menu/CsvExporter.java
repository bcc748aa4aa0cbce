package com.lorrofen.organizer.table.menu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Export record table into CSV file.
 */

public class CsvExporter {
   private RecordTable table;
   private String exportDir = "temp";

   public CsvExporter(RecordTable table) {
      this.table = table;
   }
   
   /**
    * With a null name the file goes to a "temp" directory relative to the working directory, named
    * by the current millisecond time. Write failures are printed, not thrown.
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
      try {
         FileOutputStream fos = new FileOutputStream(fileName);
         // getBytes uses the platform default charset.
         fos.write(csv.getBytes());
         fos.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private String buildCsv() {
      RecordTableModel mod = (RecordTableModel)table.getModel();
      ArrayList columns = mod.getColumns();
      ArrayList rows = mod.getRows();
      StringBuffer sb = new StringBuffer();

      // header
      for (int i = 1; i < columns.size(); i++) {
         FieldSpec fs = (FieldSpec)columns.get(i);
         if (fs.isEnabled()) {
            sb.append(fs.getName()).append(", ");
         }
      }
      // Removes the trailing separator. With no enabled columns the line stays empty.
      if (sb.toString().endsWith(", ")) sb.delete(sb.length() - 2, sb.length());
      sb.append("\n");

      // rows
      for (int i = 0; i < rows.size(); i++) {
         Row row = (Row)rows.get(i);

         for (int k = 1; k < columns.size(); k++) {
            FieldSpec fs = (FieldSpec)columns.get(k);
            String align = FieldTypes.alignmentName(fs.getIndex());
            if (fs.isEnabled()) {
               sb.append(HtmlExporter.formatCell(row.getItem(k), fs, false)).append(", ");
            }
         }
         if (sb.toString().endsWith(", ")) sb.delete(sb.length() - 2, sb.length());
         sb.append("\n");
      }

      return sb.toString();
   }

}
