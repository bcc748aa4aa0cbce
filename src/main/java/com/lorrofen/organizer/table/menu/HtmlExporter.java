/*
 * Renders a record table's model as an HTML page with one table row per record, optionally
 * followed by a row holding that record's note and a summary of its attachments. export chooses
 * the output path, reads the column and row lists from the model, and writes the output of
 * buildPage. buildPage wraps buildTable in a minimal document, and formatCell turns each cell
 * value into text according to its column type. Column 0 holds the record id used to look up notes
 * and is never shown.
 */
package com.lorrofen.organizer.table.menu;

import com.lorrofen.common.util.TextUtil;
import com.lorrofen.organizer.MainWindow;
import com.lorrofen.organizer.attachment.Attachment;
import com.lorrofen.organizer.attachment.AttachmentItem;
import com.lorrofen.organizer.datetime.FormattedDate;
import com.lorrofen.organizer.note.Note;
import com.lorrofen.organizer.note.NoteUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class HtmlExporter {

	private MainWindow app;
	private RecordTable table;
	private String exportDir = "temp";
   
	public HtmlExporter(RecordTable table, MainWindow app) {
		this.table = table;
		this.app = app;
	}

	/**
	 * A null fileName writes to a timestamp-named .html file under exportDir, which is created if
	 * missing. The bytes are UTF-8 to match the page's meta charset, try-with-resources closes the
	 * stream, and any failure is only printed.
	 */
	public void export(String fileName, boolean outputNotes, boolean preformatted) {
		if (fileName == null) {
			if (!new File(this.exportDir).exists()) {
				new File(this.exportDir).mkdir();
			}
			fileName = this.exportDir + File.separator + System.currentTimeMillis() + ".html";
		}
		RecordTableModel mod = (RecordTableModel) table.getModel();
		ArrayList columns = mod.getColumns();
		ArrayList rows = mod.getRows();
		String html = buildPage(columns, rows, outputNotes, preformatted);
		try {
			try (FileOutputStream fos = new FileOutputStream(fileName)) {
				fos.write(html.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String buildPage(ArrayList columns, ArrayList rows, boolean outputNotes, boolean preformatted) {
		StringBuffer sb = new StringBuffer();

		sb.append("<html>");

		// head
		sb.append("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>");

		// body
		sb.append("<body>");

		sb.append(buildTable(columns, rows, outputNotes, preformatted));

		sb.append("</body>");

		sb.append("</html>");

		return sb.toString();
	}

	public String buildTable(ArrayList columns, ArrayList rows, boolean outputNotes, boolean preformatted) {
		StringBuffer sb = new StringBuffer();

		sb.append("<table border=1 align=center width=100%>");

		// header
		sb.append("<tr>");
		for (int i = 1; i < columns.size(); i++) {
			FieldSpec fs = (FieldSpec) columns.get(i);
			if (fs.isEnabled()) {
				sb.append("<td align=center width=").append(fs.getWidth()).append("><b>").append(escapeHtml(fs.getName())).append("</b></td>");
			}
		}
		sb.append("</tr>");

		// rows
		for (int i = 0; i < rows.size(); i++) {
			sb.append("<tr>");
			Row row = (Row) rows.get(i);

			for (int k = 1; k < columns.size(); k++) {
				FieldSpec fs = (FieldSpec) columns.get(k);
				// The alignment name is derived from the column's index through
				// FieldTypes.alignmentName; the colours come from each cell.
				String align = FieldTypes.alignmentName(fs.getIndex());
				if (fs.isEnabled()) {
					Cell cell = row.getItem(k);
							sb.append("<td align=".concat(String.valueOf(align))).append(" bgcolor=").append(FieldTypes.colorName(cell.getBackground())).append(">");
							sb.append("<font color=").append(FieldTypes.colorName(cell.getForeground())).append(">");
					// Passing true makes formatCell HTML-escape the cell text.
					sb.append(formatCell(cell, fs, true));
					sb.append("</font>");
					sb.append("</td>");
				}
			}
			sb.append("</tr>");

			if (outputNotes) {
				// The id in column 0 fetches the record's note from the store; rows with no note,
				// or an empty one, get no note row.
				Long id = (Long) row.getItem(0).getValue();
				Note note = (Note) app.getStore().getObject(id);
				if (note != null && !NoteUtil.isEmpty(note)) {

					ArrayList attachments = note.getAttachments();

					// The note row's colspan is columns.size() - 1, one for each column after
					// column 0.
					sb.append("<tr><td colspan=").append(columns.size() - 1).append(">");

					if (note.getContent() != null) {
						// With preformatted set, the formatter's output is wrapped in a pre block;
						// otherwise the output of the three-argument format is appended as it is.
						if (preformatted) {
							String notes = app.getFormatter().format(note.getContent(), true);
							sb.append("<pre>").append(notes).append("</pre>");
						} else {
							sb.append(app.getFormatter().format(note.getContent(), true, true));
						}
					}

					if (attachments.size() > 0) {
						sb.append("<br>");

						for (int k = 0; k < attachments.size(); k++) {
							Long attachmentId = (Long) attachments.get(k);
							AttachmentItem attachmentItem = new AttachmentItem(app, attachmentId);
							Attachment attachment = (Attachment) app.getStore().getObject(attachmentItem.getId());
							String name = attachmentItem.getName();
							int originalSize = attachment.getOriginalSize();

							sb.append("Attachment ").append(k + 1).append(": ").append("<i>").append(name).append("</i>").append(", original size = ").append("<i>").append(
									originalSize).append("</i>").append(" bytes").append(", compressed size = ").append("<i>").append(attachment.getCompressedSize()).append("</i>").append(" bytes.");

							// Entries are separated by br with none after the last, so two
							// attachments give "Attachment 1: ... bytes.<br>Attachment 2: ...
							// bytes."
							if (k < attachments.size() - 1) {
								sb.append("<br>");
							}
						}
					}

					sb.append("</td></tr>");
				}
			}
		}

		sb.append("</table>");
		return sb.toString();
	}

	/**
	 * Chooses the rendering by column type. Booleans become Y or N, and dates use the pattern for
	 * the column's subtype. Numbers go through Double.toString, so 3 becomes "3.0". Text is
	 * normalized and its newlines turned into br, and any other type yields the raw string. Here
	 * preformatted means the text is HTML-escaped.
	 */
	public static String formatCell(Cell cell, FieldSpec fs, boolean preformatted) {
		String line;
		if (fs.getType() == FieldTypes.TYPE_BOOLEAN) {
			Boolean b = (Boolean) cell.getValue();
			line = b.booleanValue() ? "Y" : "N";
		} else if (fs.getType() == FieldTypes.TYPE_DATE) {
			FormattedDate d = (FormattedDate) cell.getValue();
			line = d.format2(FieldTypes.formatPattern(fs.getSubtype()));
		} else if (fs.getType() == FieldTypes.TYPE_NUMBER) {
			Double d = (Double) cell.getValue();
			line = d.toString();
		} else if (fs.getType() == FieldTypes.TYPE_TEXT) {
			String s = TextUtil.normalize((String) cell.getValue());
			if (s == null || s.trim().equals("")) {
				// Blank text becomes &nbsp; when preformatted and an empty string otherwise.
				if (preformatted) {
					line = "&nbsp;";
				} else {
					line = "";
				}
			} else {
				// Escaping runs before newlines are replaced, so the inserted br tags are not
				// escaped themselves.
				line = (preformatted ? escapeHtml(s) : s).replaceAll("\n", "<br>");
			}
		} else {
			String s = (String) cell.getValue();
			line = (preformatted && s != null) ? escapeHtml(s) : s;
		}
		return line;
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// & is replaced first so the entities added by the later replacements are not escaped
		// again: "<a&b>" becomes "&lt;a&amp;b&gt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
