/*
 * save builds a new local file-data object, titles it, and converts the old root into a new root
 * and tree model. It then walks the old tree with convertNodes, which mirrors each child into the
 * new model and copies the data entries keyed by each item's timestamp. The result is written with
 * Java serialization to the document's path. Passing null to any toX method returns null, because
 * instanceof fails and casting null succeeds; convertNodes relies on this for missing entries.
 */
package com.dalraren.organizer.convert;

import com.dalraren.organizer.InvisibleTreeModel;
import com.dalraren.organizer.OrganizerAttachmentObject;
import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.component.panel.file.plugin.ColorConverter;
import com.dalraren.organizer.OrganizerFrame;
import com.lorrofen.organizer.InvisibleNode;
import com.lorrofen.organizer.OrganizerFileData;
import com.lorrofen.organizer.OrganizerTreeItemObject;
import com.lorrofen.organizer.attachment.Attachment;
import com.lorrofen.organizer.note.Note;
import com.lorrofen.organizer.table.menu.Cell;
import com.lorrofen.organizer.table.menu.FieldSpec;
import com.lorrofen.organizer.table.menu.Row;
import com.lorrofen.organizer.table.menu.UrlValue;
import com.lorrofen.organizer.datetime.FormattedDate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Copies a file held in the com.lorrofen classes into the com.dalraren types and writes it to the
 * document's path. Each static toX method converts a foreign object into its local type and casts
 * anything else straight through. An already-converted value therefore passes unchanged, and an
 * unrelated type fails with ClassCastException.
 */
public class OrganizerDataConverter {

	/**
	 * Supplies the output path and the mode flag that picks the file title.
	 */
	private FileDocument app;
	/**
	 * Supplies the licence key used as the title outside that mode.
	 */
	private OrganizerFrame host;
	/**
	 * The source data; save and convertNodes only read from it.
	 */
	private OrganizerFileData fileData;

	public OrganizerDataConverter(OrganizerFrame host, FileDocument app, OrganizerFileData fileData) {
		this.host = host;
		this.app = app;
		this.fileData = fileData;
	}

	/**
	 * UrlValue is tested before Cell, so a link cell goes to the hyperlink converter and keeps its
	 * URL even if UrlValue extends Cell.
	 */
	public static OrganizerTableCellData toTableCellData(Object object) {
		if (object instanceof UrlValue) {
			return toHyperLinkCellData(object);
		} else if (object instanceof Cell) {
			Cell tempA = (Cell) object;
			OrganizerTableCellData c = new OrganizerTableCellData(tempA.getValue());
			c.setText(tempA.getText());
			// The value goes in through the constructor; the text and both colours are set
			// afterwards, with each colour translated by ColorConverter.
			c.setForeground(ColorConverter.convert(tempA.getForeground()));
			c.setBackground(ColorConverter.convert(tempA.getBackground()));
			return c;
		} else {
			return (OrganizerTableCellData) object;
		}
	}

	public static OrganizerTableCellHyperLinkData toHyperLinkCellData(Object object) {
		if (object instanceof UrlValue) {
			UrlValue tempA = (UrlValue) object;
			// Same as toTableCellData, plus the link.
			OrganizerTableCellHyperLinkData c = new OrganizerTableCellHyperLinkData(tempA.getValue());
			c.setText(tempA.getText());
			c.setForeground(ColorConverter.convert(tempA.getForeground()));
			c.setBackground(ColorConverter.convert(tempA.getBackground()));
			c.setLink(tempA.getUrl());
			return c;
		} else {
			return (OrganizerTableCellHyperLinkData) object;
		}
	}

	public static OrganizerTableColumnData toColumnData(Object object) {
		if (object instanceof FieldSpec) {
			FieldSpec tempA = (FieldSpec) object;
			// Name, index, type, subtype and options are fixed at construction; width is set
			// afterwards, and the source's enabled flag becomes visibility.
			OrganizerTableColumnData c = new OrganizerTableColumnData(tempA.getName(), tempA.getIndex(), tempA.getType(), tempA.getSubtype(), tempA.getOptions());
			c.setWidth(tempA.getWidth());
			c.setVisible(tempA.isEnabled());
			return c;
		} else {
			return (OrganizerTableColumnData) object;
		}
	}

	public void save() throws Exception {

		com.dalraren.organizer.OrganizerFileData newFileData = new com.dalraren.organizer.OrganizerFileData();
		// The title is the literal ABO in that mode, otherwise the host's licence key.
		newFileData.setTitle(app.isAboMode() ? "ABO" : host.getLicenseKey());
		// The old root must be an InvisibleNode holding an OrganizerTreeItemObject; anything else
		// fails here with ClassCastException.
		InvisibleNode oldRootNode = (InvisibleNode) fileData.getFileOutline().getRoot();
		OrganizerTreeItemObject oldRootData = (OrganizerTreeItemObject) oldRootNode.getUserObject();
		// The new root is named after the old one and then given a converted copy of its item as
		// its user object.
		com.dalraren.organizer.InvisibleNode newRootNode = new com.dalraren.organizer.InvisibleNode(oldRootData.getName());
		newRootNode.setUserObject(toTreeItemObject(oldRootData));
		InvisibleTreeModel newTreeModel = new InvisibleTreeModel(newRootNode);
		newFileData.setTreeModel(newTreeModel);

		// Fills both the new model and the new file data; the boolean result is not used.
		convertNodes(newFileData, newTreeModel, newRootNode, oldRootNode, false);

		ObjectOutputStream stream = null;
		FileOutputStream fileStream = null;
		try {
			// The file is opened only after conversion has finished, so an exception during the
			// walk leaves the existing file untouched.
			fileStream = new FileOutputStream(app.getPath());
			stream = new ObjectOutputStream(fileStream);
			stream.writeObject(newFileData);
		} finally {
			// Closing the object stream also closes the file stream beneath it, so the raw stream
			// is closed directly only when the object stream was never created. Errors from flush
			// and close are swallowed, so only failures from opening the file or from writeObject
			// reach the caller.
			if (stream != null) {
				try {
					stream.flush();
				} catch (IOException e) {
				}
				try {
					stream.close();
				} catch (IOException e) {
				}
			} else if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Builds a new node from the converted item and the old node's allows-children and visibility
	 * flags; children are not copied, because convertNodes inserts them one by one.
	 */
	public static com.dalraren.organizer.InvisibleNode toNode(Object object) {
		if (object instanceof InvisibleNode) {
			InvisibleNode tempA = (InvisibleNode) object;
			return new com.dalraren.organizer.InvisibleNode(toTreeItemObject(tempA.getUserObject()), tempA.getAllowsChildren(), tempA.isVisible());
		} else {
			return (com.dalraren.organizer.InvisibleNode) object;
		}
	}

	public static InvisibleTreeModel toTreeModel(Object object) {
		if (object instanceof com.lorrofen.organizer.InvisibleTreeModel) {
			com.lorrofen.organizer.InvisibleTreeModel tempA = (com.lorrofen.organizer.InvisibleTreeModel) object;
			// Keeps the old model's allows-children and filter settings; the root passed on is
			// whatever the old model returns.
			return new InvisibleTreeModel((TreeNode) tempA.getRoot(), tempA.asksAllowsChildren(), tempA.isActivatedFilter());
		} else {
			return (InvisibleTreeModel) object;
		}
	}

	public static OrganizerAttachmentObject toAttachmentObject(Object object) {
		if (object instanceof Attachment) {
			Attachment tempA = (Attachment) object;
			// Name, original size and data are passed straight into the new attachment.
			return new OrganizerAttachmentObject(tempA.getName(), tempA.getOriginalSize(), tempA.getData());
		} else {
			return (OrganizerAttachmentObject) object;
		}
	}

	public static OrganizerDate toDate(Object object) {
		if (object instanceof FormattedDate) {
			FormattedDate tempA = (FormattedDate) object;
			// Only the time value is carried across; nothing else the old date holds is copied.
			return new OrganizerDate(tempA.getTime());
		} else {
			return (OrganizerDate) object;
		}
	}

	public static OrganizerNotesObject toNotesObject(Object object) {
		if (object instanceof Note) {
			Note tempA = (Note) object;
			OrganizerNotesObject c = new OrganizerNotesObject(tempA.getContent());
			// The old note's attachment list becomes the new object's notes list, which
			// convertNodes reads back through getNotes and walks as Long keys.
			c.setNotes(tempA.getAttachments());
			return c;
		} else {
			return (OrganizerNotesObject) object;
		}
	}

	public static OrganizerTableRowData toRowData(Object object) {
		if (object instanceof Row) {
			Row tempA = (Row) object;
			OrganizerTableRowData rowData = new OrganizerTableRowData();
			// Cells are copied in order as they stand; a cell is converted only where it is read,
			// as cell 0 is in convertNodes.
			for (int i2 = 0; i2 < tempA.size(); i2++) {
				rowData.add(tempA.get(i2));
			}
			return rowData;
		} else {
			return (OrganizerTableRowData) object;
		}
	}

	public static com.dalraren.organizer.OrganizerTreeItemObject toTreeItemObject(Object object) {
		if (object instanceof OrganizerTreeItemObject) {
			OrganizerTreeItemObject item = (OrganizerTreeItemObject) object;
			// The type is narrowed to a byte, so only values from -128 to 127 survive unchanged;
			// convertNodes then tests the result against 0 and 2.
			com.dalraren.organizer.OrganizerTreeItemObject newItem = new com.dalraren.organizer.OrganizerTreeItemObject(item.getName(), item.getObjectId(), (byte) item.getType());
			newItem.setSortKey(item.getParentId());
			newItem.setDescription(item.getPassword());
			return newItem;
		} else {
			return (com.dalraren.organizer.OrganizerTreeItemObject) object;
		}
	}

	private boolean convertNodes(com.dalraren.organizer.OrganizerFileData newFileData, InvisibleTreeModel newTreeModel, com.dalraren.organizer.InvisibleNode newParentNode, InvisibleNode oldParentNode, boolean ignoreSend) {
		// A leaf, or a second visit with ignoreSend set, stores this node's own data; otherwise
		// the children are handled first.
		if (oldParentNode.isLeaf() || ignoreSend) {

			com.dalraren.organizer.OrganizerTreeItemObject userObject = toTreeItemObject(oldParentNode.getUserObject());
			// type 0: notes item, type 2: table item
			if (userObject.getType() == 0) {
				// Notes are keyed by the item's timestamp. Each note Long they list is copied
				// under its own key, then the converted notes object is stored.
				// An item without a note stores nothing.
				OrganizerNotesObject notes = toNotesObject(fileData.get(new Long(userObject.getTimestamp())));
				// toNotesObject passes a missing entry through as null, which ends the work for
				// this node.
				if (notes == null) return true;
				java.util.ArrayList aList = notes.getNotes();
				for (int index = 0; index < aList.size(); index++) {
					Long noteTime = (Long) aList.get(index);
					newFileData.put(noteTime, fileData.get(noteTime));
				}
				newFileData.put(new Long(userObject.getTimestamp()), notes);
			} else if (userObject.getType() == 2) {
				// Table data is an ArrayList array whose element 1 holds the rows. Cell 0 of each
				// row holds the Long key of that row's notes. An item without a table stores nothing.
				ArrayList[] aList = (ArrayList[]) fileData.get(new Long(userObject.getTimestamp()));
				if (aList == null) return true;
				ArrayList cList = aList[1];

				for (int index = 0; index < cList.size(); index++) {
					// Cell 0 is converted from its stored form and its value is cast to Long; a
					// row whose cell 0 holds the key of a notes entry has its attachment entries
					// and then that notes entry copied before the table itself is stored.
					Long timestamp = (Long) toTableCellData(toRowData(cList.get(index)).getCell(0)).getValue();
					OrganizerNotesObject notes = toNotesObject(fileData.get(timestamp));
					if (notes != null) {
						java.util.ArrayList aList2 = notes.getNotes();
						for (int index2 = 0; index2 < aList2.size(); index2++) {
							Long noteTime = (Long) aList2.get(index2);
							newFileData.put(noteTime, fileData.get(noteTime));
						}
						// The row's notes entry is copied in its stored form, not as the converted
						// object.
						newFileData.put(timestamp, fileData.get(timestamp));
					}
				}
				// The table array is stored as read, with its rows still in their old types.
				newFileData.put(new Long(userObject.getTimestamp()), aList);
			}
			return true;
		} else {
			// Children are mirrored in order: each new node is appended at the current child
			// count, so siblings keep their sequence, and each subtree is finished before the next
			// sibling starts.
			Enumeration e = oldParentNode.children();
			boolean baby = true;
			while (e.hasMoreElements()) {
				InvisibleNode oldChildNode = (InvisibleNode) e.nextElement();
				com.dalraren.organizer.InvisibleNode newChildNode = toNode(oldChildNode);
				newTreeModel.insertNodeInto(newChildNode, newParentNode, newParentNode.getChildCount());
				baby = convertNodes(newFileData, newTreeModel, newChildNode, oldChildNode, false);
			}
			// Revisits this node with ignoreSend true so that a parent item's own notes or table
			// are copied as well; without it, only leaves would keep their data.
			convertNodes(newFileData, newTreeModel, newParentNode, oldParentNode, true);
			// Returns the last child's result; every path in this method yields true.
			return baby;
		}
	}

}
