/*
 * Turns the rows and columns of an OrganizerFileTable's model into an HTML table and writes it as
 * a UTF-8 file. export reads the model, buildDocument wraps buildTable's output in html and body
 * tags, and buildTable emits a header row of visible columns followed by one row per data row.
 * Column 0 is never rendered; its cell holds a notes id, and when notes are included, buildTable
 * looks that id up in the frame's selected open file and emits the text and attachment summary as
 * an extra spanning row. htmlCellText and escapeHtml produce the escaped cell content, and
 * cellText is a public formatter for the unescaped cell text.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerAttachmentObject;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.organizer.component.panel.file.notes.NotesUtil;
import com.dalraren.organizer.component.panel.file.utility.ResourceTransferable;
import com.dalraren.shared.util.FileUtils;
import com.dalraren.shared.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class HtmlExporter {

  private OrganizerFrame frame;

  /**
   * A relative path, so the temp directory is resolved against the process working directory.
   */
  private String tempDir = "temp";

  private OrganizerFileTable sheet;

  public HtmlExporter(OrganizerFileTable sheet, OrganizerFrame organizer) {

    this.sheet = sheet;
    this.frame = organizer;
  }

  public String buildDocument(ArrayList columnsData, ArrayList rows, boolean includeNotes, boolean plainText) {

    StringBuffer builder = new StringBuffer();
    builder.append("<html>");

    builder.append("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>");

    builder.append("<body>");
    builder.append(buildTable(columnsData, rows, includeNotes, plainText));

    builder.append("</body></html>");

    return builder.toString();
  }

  public String buildTable(ArrayList columnsData, ArrayList rows, boolean includeNotes, boolean plainText) {

    StringBuffer builder = new StringBuffer();
    builder.append("<table border=1 align=center width=100%>");

    builder.append("<tr>");
    // Starts at 1 because column 0 carries the notes id, not displayed data. Hidden columns are
    // skipped here and in the body loop alike, so header and data cells stay aligned.
    for (int i = 1; i < columnsData.size(); i++) {

      OrganizerTableColumnData columnData = OrganizerDataConverter.toColumnData(columnsData.get(i));

      if (!columnData.isVisible())
        continue;

      builder.append("<td align=center width=");
      builder.append(columnData.getWidth());
      builder.append(" bgcolor=#BBBBFF><b>");
      builder.append(escapeHtml(columnData.getTitle()));
      builder.append("</b></td>");
    }
    builder.append("</tr>");

    for (int i = 0; i < rows.size(); i++) {

      builder.append("<tr>");

      OrganizerTableRowData tableRow = OrganizerDataConverter.toRowData(rows.get(i));

      // j indexes both the column list and the row's cells, so cell j is always rendered with
      // column j's alignment and category.
      for (int j = 1; j < columnsData.size(); j++) {

        OrganizerTableColumnData columnData = OrganizerDataConverter.toColumnData(columnsData.get(j));

        String alignmentCode = ColumnTypes.toHtmlAlignment(columnData.getAlignment());

        if (!columnData.isVisible())
          continue;

        OrganizerTableCellData cell = OrganizerDataConverter.toTableCellData(tableRow.getCell(j));

        builder.append("<td");
        builder.append(" align=" + alignmentCode);
        builder.append(" bgcolor=");
        builder.append(ColumnTypes.toHexColor(cell.getBackground()));
        builder.append(">");
        builder.append("<font color=");
        builder.append(ColumnTypes.toHexColor(cell.getForeground()));
        builder.append(">");

        StringBuffer openPortion = new StringBuffer();
        StringBuffer closePortion = new StringBuffer();

        // lineWidth encodes the text style: 1 is bold, 2 italic and 3 both, while any other value
        // adds no tags. The closing tags are written in reverse order so they nest properly.
        if (cell.getLineWidth() == 1) {

          openPortion.append("<b>");
          closePortion.append("</b>");
        } else if (cell.getLineWidth() == 2) {

          openPortion.append("<i>");
          closePortion.append("</i>");
        } else if (cell.getLineWidth() == 3) {

          openPortion.append("<b><i>");
          closePortion.append("</i></b>");
        }

        // The anchor tags go into the same open and close buffers as the style tags, so a link
        // ends up inside the bold or italic markup.
        if (columnData.getCategory() == ColumnTypes.URL_CATEGORY) {

          // Only non-blank links get an anchor. A blank URL or e-mail cell stays plain text.
          String link = OrganizerDataConverter.toHyperLinkCellData(cell).getLink();
          if ((link != null) && (!link.trim().equals(""))) {

            openPortion.append(new StringBuffer().append("<a href=").append("'").append(escapeHtml(link)).append("'")
                .append(">").toString());
            closePortion.append("</a>");
          }

        } else if (columnData.getCategory() == ColumnTypes.EMAIL_CATEGORY) {

          // The cell value is cast to String here, so email cells are expected to hold text. It is
          // escaped for the single-quoted mailto href.
          if ((cell.getValue() != null) && (!((String) cell.getValue()).trim().equals(""))) {

            openPortion.append(new StringBuffer().append("<a href=").append("'mailto:").append(escapeHtml((String) cell.getValue()))
                .append("'>").toString());
            closePortion.append("</a>");
          }
        }

        builder.append(openPortion);
        builder.append(htmlCellText(cell, columnData));
        builder.append(closePortion);

        builder.append("</font>");
        builder.append("</td>");
      }
      builder.append("</tr>");

      // Adds the notes.
      if (includeNotes) {

        // Cell 0's value must be a Long notes id; it is resolved through the frame's currently
        // selected open file.
        Long notesId = (Long) OrganizerDataConverter.toTableCellData(tableRow.getCell(0)).getValue();

        OrganizerNotesObject notesObject = OrganizerDataConverter.toNotesObject(frame.getSelectedOpenFile().getData(
            notesId));

        if ((notesObject != null) && (!NotesUtil.isEmpty(notesObject))) {

          ArrayList attList = notesObject.getNotes();

          // The colspan counts every column except column 0, hidden ones included. With five
          // entries in columnsData, for example, the notes cell spans 4.
          builder.append("<tr><td colspan=" + (columnsData.size() - 1) + " style=\"word-wrap: break-word;\">");

          if (notesObject.getData() != null) {

            // With plainText, the notes are decoded to text and then converted by
            // StringUtils.toHtml; otherwise they are decoded directly to HTML.
            if (plainText)
              builder.append(StringUtils
                  .toHtml(frame.getProgressMonitor().decodeToText(notesObject.getData(), true)));
            else
              builder.append(frame.getProgressMonitor().decodeToHtml(notesObject.getData(), true, true));
          }

          if (attList.size() > 0) {

            builder.append("<br>");

            for (int k = 0; k < attList.size(); k++) {

              Long attId = (Long) attList.get(k);
              ResourceTransferable attRes = new ResourceTransferable(frame, attId);

              OrganizerAttachmentObject attData = OrganizerDataConverter.toAttachmentObject(frame
                  .getSelectedOpenFile().getData(attRes.getResourceId()));

              String resName = attRes.getName();
              // The line labels getKind() as the original size and getSize() as the compressed
              // size.
              int size = attData.getKind();

              builder.append(new StringBuffer().append("Attachment ").append(k + 1).append(": <i>").append(escapeHtml(resName))
                  .append("</i>, original size = ").append("<i>").append(size).append("</i> ").append("bytes, ")
                  .append("compressed size = ").append("<i>").append(attData.getSize()).append("</i> ")
                  .append("bytes.").toString());

              // A break goes between attachment lines but not after the last one.
              if (k < (attList.size() - 1))
                builder.append("<br>");
            }
          }

          builder.append("</td></tr>");
        }
      }

    }

    builder.append("</table>");

    return builder.toString();
  }

  /**
   * Checkbox, date and number cells reuse cellText and are then escaped. Long text gets its own
   * path because cellText inserts <br> before any escaping, which escapeHtml would turn into
   * visible "&lt;br&gt;". For example, the long text "a<b\nc" becomes "a&lt;b<br>c".
   */
  private static String htmlCellText(OrganizerTableCellData cellData, OrganizerTableColumnData colData) {

    boolean longText = colData.getCategory() == ColumnTypes.LONG_TEXT_CATEGORY;

    if ((colData.getCategory() == ColumnTypes.CHECKBOX_CATEGORY)
        || (colData.getCategory() == ColumnTypes.DATE_CATEGORY)
        || (colData.getCategory() == ColumnTypes.NUMBER_CATEGORY))
      return escapeHtml(cellText(cellData, colData, true));

    String text = longText ? StringUtils.toUtf8((String) cellData.getValue()) : (String) cellData.getValue();

    // A blank value becomes &nbsp;, so the cell is never empty.
    if ((text == null) || (text.trim().equals("")))
      return "&nbsp;";

    // Escaping runs before the newline replacement. That way the inserted <br> tags survive, while
    // user text such as "<" becomes "&lt;".
    text = escapeHtml(text);

    // Only long-text columns turn newlines into line breaks; a newline in plain text stays as
    // whitespace in the HTML.
    return longText ? text.replaceAll("\n", "<br>") : text;
  }

  /**
   * A null input is returned as null. Quotes are escaped too, because values are placed inside the
   * single-quoted href. For example, "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
   */
  private static String escapeHtml(String s) {

    if (s == null)
      return null;

    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {

      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * includeNotes only decides whether a blank text cell yields "&nbsp;" or "". Plain text with a
   * null value and includeNotes false returns null.
   */
  public static String cellText(OrganizerTableCellData cellData, OrganizerTableColumnData colData, boolean includeNotes) {

    String text = "";

    // Checkbox.
    if (colData.getCategory() == ColumnTypes.CHECKBOX_CATEGORY) {

      // The value must be a non-null Boolean for checkbox columns, or the cast and unboxing throw.
      boolean b = ((Boolean) cellData.getValue()).booleanValue();
      text = b ? "Y" : "N";
    }
    // Date.
    else if (colData.getCategory() == ColumnTypes.DATE_CATEGORY) {

      // The column's stored format is mapped to a date pattern before the cell's date is formatted
      // with it.
      text = OrganizerDataConverter.toDate(cellData.getValue()).formatPattern(ColumnTypes.toDatePattern(colData.getFormat()));
    }
    // Float.
    else if (colData.getCategory() == ColumnTypes.NUMBER_CATEGORY) {

      // Number cells must hold a Double; Double.toString renders 3, for example, as "3.0".
      text = ((Double) cellData.getValue()).toString();
    }
    // Long text.
    else if (colData.getCategory() == ColumnTypes.LONG_TEXT_CATEGORY) {

      text = StringUtils.toUtf8((String) cellData.getValue());

      if ((text == null) || (text.trim().equals(""))) {

        if (includeNotes)
          text = "&nbsp;";
        else
          text = "";
      } else
        text = text.replaceAll("\n", "<br>");
    }
    // Text and others.
    else {

      // Any category not matched above is read as a String value.
      text = (String) cellData.getValue();

      if (((text == null) || (text.trim().equals(""))) && (includeNotes))
        text = "&nbsp;";
    }

    return text;
  }

  /**
   * Failures while opening or writing the file are printed, not thrown, so the caller gets no
   * signal that the export failed.
   */
  public void export(String fileName, boolean includeNotes, boolean plainText) {

    if (fileName == null) {// Creates temp file.

      // If fileName is null, temp directory is created.
      if (!new File(tempDir).exists())
        new File(tempDir).mkdir();

      // With no name given, the file goes into the temp directory and is named after the current
      // time in milliseconds with an .html suffix.
      fileName = new StringBuffer().append(tempDir).append(File.separator).append(System.currentTimeMillis())
          .append(".html").toString();
    }

    // Gets table data.
    FileTableModel tableData = (FileTableModel) sheet.getModel();

    // Passes the model's full column and row lists, so hidden columns and column 0 are filtered
    // inside buildTable, not here.
    String html = buildDocument(tableData.getColumns(), tableData.getRows(), includeNotes, plainText);

    FileOutputStream fos = null;

    try {

      fos = new FileOutputStream(fileName);
      // The document declares UTF-8 in its meta tag.
      fos.write(html.getBytes("UTF-8"));
      fos.close();
    } catch (Exception e) {

      e.printStackTrace();
    } finally {
      // This covers the path where write throws before the explicit close runs.
      FileUtils.closeQuietly(fos);
    }
  }

}
