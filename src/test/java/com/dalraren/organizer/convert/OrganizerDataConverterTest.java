/*
 * Checks how files saved with the older object model are converted into the current one. The first
 * test builds such a file in memory with oldFile, serializes it to disk, opens it through the
 * frame and accepts the conversion. It then compares the kept backup with the original bytes and
 * reads the rewritten file back, checking each kind of value through the OrganizerDataConverter
 * to* helpers. Finally it opens the converted file to see the note, resource list and table in the
 * UI. The second test calls the helpers on single old values and on values that are already
 * current.
 */
package com.dalraren.organizer.convert;

import static com.dalraren.organizer.UiDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalraren.organizer.OrganizerAttachmentObject;
import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.component.panel.file.FilePanel;
import com.dalraren.organizer.component.panel.file.outline.OutlineTree;
import com.dalraren.organizer.component.panel.file.plugin.ColorConverter;
import com.dalraren.organizer.component.panel.file.plugin.FileTableModel;
import com.dalraren.organizer.component.panel.file.plugin.TableListPanel;
import com.lorrofen.organizer.InvisibleNode;
import com.lorrofen.organizer.InvisibleTreeModel;
import com.lorrofen.organizer.OrganizerFileData;
import com.lorrofen.organizer.OrganizerTreeItemObject;
import com.lorrofen.organizer.attachment.Attachment;
import com.lorrofen.organizer.datetime.FormattedDate;
import com.lorrofen.organizer.note.Note;
import com.lorrofen.organizer.table.menu.Cell;
import com.lorrofen.organizer.table.menu.FieldSpec;
import com.lorrofen.organizer.table.menu.FieldTypes;
import com.lorrofen.organizer.table.menu.Row;
import com.lorrofen.organizer.table.menu.UrlValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class OrganizerDataConverterTest {

	/**
	 * Gzipped, serialized note content; oldFile sets it, and it is compared after conversion.
	 */
	private static byte[] NOTE;
	/**
	 * Attachment bytes, expected back unchanged.
	 */
	private static final byte[] DATA = {4, 5};
	/**
	 * A fixed time in milliseconds that is stored in the date cell and expected back from the
	 * converted date.
	 */
	private static final long WHEN = 1000000000000L;

	/**
	 * Builds a tree item and attaches it under parent when one is given; the root is built with
	 * null. The id given here is what the converted item later reports as its timestamp.
	 */
	private static InvisibleNode item(InvisibleNode parent, String name, long id, int type) {
		InvisibleNode node = new InvisibleNode(new OrganizerTreeItemObject(name, id, (byte) type));
		if (parent != null) parent.add(node);
		return node;
	}

	/** The cell with an annotation, as the old program stored it (the kept old class has no setter). */
	private static Cell annotated(Cell cell) throws Exception {
		// Sets the private text field directly, so the test can check that the converted cell's
		// getText is "seen".
		java.lang.reflect.Field text = Cell.class.getDeclaredField("text");
		text.setAccessible(true);
		text.set(cell, "seen");
		return cell;
	}

	/** Old file: a note with an attachment, a list with a hyperlink cell and a date, and a note item and a list item that hold nothing. */
	private static OrganizerFileData oldFile() throws Exception {
		// Note content as the notes editor stores it: a gzipped, serialized document.
		DefaultStyledDocument doc = new DefaultStyledDocument();
		doc.insertString(0, "Hello", null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
		out.writeObject(doc);
		// Closing finishes the gzip stream before the bytes are taken; bytes taken earlier would
		// not form a complete stream.
		out.close();
		NOTE = bytes.toByteArray();

		OrganizerFileData data = new OrganizerFileData();
		data.setFilePassword("secret");
		// A root and four children. Ids 4 and 5 get no entry in the data map, and the test checks
		// that none appears after conversion.
		InvisibleNode root = item(null, "Root", 1, -2);
		item(root, "Note", 2, 0);
		item(root, "List", 3, 2);
		item(root, "Empty note", 4, 0);
		item(root, "Empty list", 5, 2);
		data.setFileOutline(new InvisibleTreeModel(root));

		Note note = new Note(NOTE);
		// The note lists id 100, and 100 maps to the attachment, so the converted note must keep
		// this link.
		note.getAttachments().add(new Long(100));
		data.put(new Long(2), note);
		data.put(new Long(100), new Attachment("a.txt", 7, DATA));

		ArrayList columns = new ArrayList();
		// The Date spec's second argument comes back as the column's alignment, and its width and
		// disabled state come back as width and visibility.
		columns.add(new FieldSpec("Id", 0, FieldTypes.TYPE_LONG, 0, null));
		columns.add(new FieldSpec("Link", 2, FieldTypes.TYPE_WEB, 0, null));
		FieldSpec date = new FieldSpec("Date", 1, FieldTypes.TYPE_DATE, FieldTypes.DATE_FORMAT, null);
		date.setWidth(120);
		date.setEnabled(false);
		columns.add(date);
		// One row holding a Long cell, a link cell and a date cell; the last two are annotated.
		Row row = new Row();
		row.add(new Cell(new Long(200)));
		UrlValue link = new UrlValue("Site");
		link.setUrl("http://example.test/");
		row.add(annotated(link));
		row.add(annotated(new Cell(new FormattedDate(WHEN))));
		ArrayList rows = new ArrayList();
		rows.add(row);
		// A list item's data is a two-element array: the columns first, then the rows.
		data.put(new Long(3), new ArrayList[] {columns, rows});
		// A second note under id 200, the value that the row's first cell holds.
		data.put(new Long(200), new Note(NOTE));
		return data;
	}

	@Test
	public void openingAnOldFileConvertsItAndKeepsTheOriginal() throws Exception {
		final OrganizerFrame frame = start();
		final File file = new File(Files.createTempDirectory("convert").toFile(), "old.3do");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(oldFile());
		out.close();
		byte[] original = Files.readAllBytes(file.toPath());

		later(() -> frame.openFile(file.getPath()));
		// Opening the old file raises a Warning asking to convert; Yes starts the conversion and a
		// Complete message ends it.
		press("Warning", "Yes");
		press("Complete", "OK");
		// Waits until the message is gone before reading the rewritten file.
		until(() -> showing("Complete") == null);

		// The untouched original is kept next to it, with .old appended to the name.
		assertArrayEquals(original, Files.readAllBytes(new File(file.getPath() + ".old").toPath()));
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		// The rewritten file deserializes as the current data class.
		com.dalraren.organizer.OrganizerFileData data = (com.dalraren.organizer.OrganizerFileData) in.readObject();
		in.close();

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) data.getTreeModel().getRoot();
		assertEquals("Root", OrganizerDataConverter.toTreeItemObject(root.getUserObject()).getName());
		StringBuffer names = new StringBuffer();
		for (Enumeration e = root.children(); e.hasMoreElements();) {
			com.dalraren.organizer.OrganizerTreeItemObject item = OrganizerDataConverter
					.toTreeItemObject(((DefaultMutableTreeNode) e.nextElement()).getUserObject());
			names.append(item.getName()).append(':').append(item.getType()).append(':').append(item.getTimestamp()).append(' ');
		}
		// Each child keeps its name and type, and its timestamp equals the old id, so Note with id
		// 2 gives Note:0:2.
		assertEquals("Note:0:2 List:2:3 Empty note:0:4 Empty list:2:5 ", names.toString());
		// Items that held nothing still hold nothing.
		assertFalse(data.containsKey(new Long(4)));
		assertFalse(data.containsKey(new Long(5)));

		OrganizerNotesObject note = (OrganizerNotesObject) data.get(new Long(2));
		// The note content bytes pass through unchanged, and its attachment list still holds 100.
		assertArrayEquals(NOTE, note.getData());
		assertEquals(new Long(100), note.getNotes().get(0));
		OrganizerAttachmentObject attachment = OrganizerDataConverter.toAttachmentObject(data.get(new Long(100)));
		assertEquals("a.txt", attachment.getName());
		assertEquals(7, attachment.getKind());
		assertArrayEquals(DATA, attachment.getData());

		ArrayList[] table = (ArrayList[]) data.get(new Long(3));
		// Column 2 is the Date spec: alignment 1, date category and format, width 120, and not
		// visible because the spec was disabled.
		OrganizerTableColumnData column = OrganizerDataConverter.toColumnData(table[0].get(2));
		assertEquals("Date", column.getTitle());
		assertEquals(1, column.getAlignment());
		assertEquals(ColorConverter.DATE, column.getCategory());
		assertEquals(ColorConverter.DATE_ONLY, column.getFormat());
		assertEquals(120, column.getWidth());
		assertFalse(column.isVisible());
		// The row is converted cell by cell. The Long keeps its value, the link cell becomes a
		// hyperlink cell with its value and link, and the annotation text of both annotated cells
		// survives.
		OrganizerTableRowData row = OrganizerDataConverter.toRowData(table[1].get(0));
		assertEquals(new Long(200), row.getCell(0).getValue());
		OrganizerTableCellHyperLinkData link = (OrganizerTableCellHyperLinkData) row.getCell(1);
		assertEquals("Site", link.getValue());
		assertEquals("http://example.test/", link.getLink());
		assertEquals("seen seen", link.getText() + " " + row.getCell(2).getText());
		// The date cell's value converts back to the same millisecond time.
		assertEquals(WHEN, OrganizerDataConverter.toDate(row.getCell(2).getValue()).getTime());
		assertArrayEquals(NOTE, OrganizerDataConverter.toNotesObject(data.get(new Long(200))).getData());

		// The converted file then opens with its note, attachment and table.
		edt(() -> frame.openFile(file.getPath()));
		until(() -> frame.getSelectedOpenFile() != null && file.getPath().equals(frame.getSelectedOpenFile().getPath()));
		// Values are gathered inside one event-thread block and checked after it.
		final Object[] seen = new Object[3];
		edt(() -> {
			FilePanel panel = frame.getSelectedOpenFile().getPanel();
			OutlineTree tree = panel.getOutlinePanel().getTree();
			// Selecting item 2 shows the note in the editor along with its resources, and
			// selecting item 3 shows the table.
			tree.selectNodeById(2);
			seen[0] = panel.getEditor().getDocument();
			seen[1] = panel.getResourcePanel().getResourceList().getAllIds();
			tree.selectNodeById(3);
			FileTableModel model = ((TableListPanel) panel.getPluginPanel().getFirstComponent()).getTable().getDataModel();
			seen[2] = ((OrganizerTableCellHyperLinkData) model.getValueAt(0, 1)).getLink();
		});
		assertEquals("Hello", ((Document) seen[0]).getText(0, 5));
		// The resource list holds only the attachment id.
		assertEquals("[100]", seen[1].toString());
		assertEquals("http://example.test/", seen[2]);
	}

	@Test
	public void toHelpersConvertOldValuesAndPassNewOnes() {
		// A plain cell with color indices 4 and 6 converts to a plain cell whose colors are the
		// COLORS entries at those indices.
		Cell cell = new Cell("x");
		cell.setForegroundIndex(4);
		cell.setBackgroundIndex(6);
		OrganizerTableCellData converted = OrganizerDataConverter.toTableCellData(cell);
		assertFalse(converted instanceof OrganizerTableCellHyperLinkData);
		assertEquals("x", converted.getValue());
		assertEquals(FieldTypes.COLORS[4], converted.getForeground());
		assertEquals(FieldTypes.COLORS[6], converted.getBackground());
		// An old link value converts to a hyperlink cell.
		assertTrue(OrganizerDataConverter.toTableCellData(new UrlValue("y")) instanceof OrganizerTableCellHyperLinkData);

		// Values already in the current form come back as the same instance.
		assertSame(converted, OrganizerDataConverter.toTableCellData(converted));
		OrganizerDate date = new OrganizerDate(WHEN);
		assertSame(date, OrganizerDataConverter.toDate(date));
		OrganizerNotesObject notes = new OrganizerNotesObject(NOTE);
		assertSame(notes, OrganizerDataConverter.toNotesObject(notes));
		OrganizerTableRowData row = new OrganizerTableRowData();
		assertSame(row, OrganizerDataConverter.toRowData(row));
		// A null value converts to null.
		assertNull(OrganizerDataConverter.toNotesObject(null));
	}
}
