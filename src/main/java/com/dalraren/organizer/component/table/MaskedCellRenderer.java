/*
 * Renders a cell with its value hidden. After the base renderer applies colors, border and
 * tooltip, the text is replaced by one mask character for each character of the value's string
 * form.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;

import java.awt.Component;

import javax.swing.JTable;

public class MaskedCellRenderer extends BaseCellRenderer {
	
	private OrganizerTableColumnData columnData;
	/**
	 * The mask character; the inner Masker reads it through getMaskChar.
	 */
	private char maskChar = '*';
	private MaskedCellRenderer.Masker masker = new MaskedCellRenderer.Masker();

	public MaskedCellRenderer(OrganizerTableColumnData columnData) {
		super(columnData);
	}

	public char getMaskChar() {
		return this.maskChar;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column) {
		BaseCellRenderer rendererComponent = (BaseCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, isFocused, row, column);

		OrganizerTableCellData cellData = (OrganizerTableCellData) value;

		if (cellData != null) {
			// Example: the value "secret" shows as "******". A null value gives an empty string.
			// The String cast holds because mask builds its result with a StringBuffer.
			rendererComponent.setText((String) this.masker.mask(cellData.getValue()));
		} else {
			// Null cell data clears the text.
			rendererComponent.setText(null);
		}

		return rendererComponent;
	}

	/**
	 * This is an inner, non-static class so it can read the enclosing renderer's mask character.
	 */
	private class Masker {
		public Object mask(Object value) {
			String str1 = value != null ? value.toString() : "";
			StringBuffer sb = new StringBuffer();
			int i = 0;
			int j = str1.length();
			for (; i < j; i++)
				sb.append(MaskedCellRenderer.this.getMaskChar());
			String str2 = sb.toString();

			return str2;
		}
	}
}
