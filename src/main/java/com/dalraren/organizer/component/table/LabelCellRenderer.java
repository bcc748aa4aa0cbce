/*
 * Draws a table cell as a label whose colours and font size come from the cell data. The label
 * shows no text. Instead, the cell value is used as a key into the selected open file's data. A
 * resource icon appears when that data converts to a note that is not empty. One instance is
 * reused for every cell, so each call resets alignment, colours, font, icon and border.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.organizer.component.panel.file.notes.NotesUtil;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class LabelCellRenderer extends JLabel implements TableCellRenderer {
    protected OrganizerTableColumnData _columnData;
    protected static Border defaultBorder = new EmptyBorder(1, 1, 1, 1);
    private OrganizerFrame organizer;

    public LabelCellRenderer(OrganizerTableColumnData columnData, OrganizerFrame organizer) {
        this._columnData = columnData;
        setOpaque(true);
        setBorder(defaultBorder);
        this.organizer = organizer;
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean isFocused, int row, int column) {
        // The cast accepts null, which is handled below. Any other type throws.
        OrganizerTableCellData cellData = (OrganizerTableCellData) value;
        // Alignment comes from the column, so every cell in the column shares it.
        this.setHorizontalAlignment(_columnData.getAlignment());

        if (cellData == null) {
            setText(null);
        } else {
            setBackground(cellData.getBackground());
            setForeground(cellData.getForeground());
            // The cell's line width is reused as the font size, for example 12.0 gives a 12-point
            // font derived from the current one.
            float fontSize = cellData.getLineWidth();
            setFont(getFont().deriveFont((float) fontSize));
            // The label carries only the icon. The value is a lookup key, not display text.
            setText("");
            // The cell value serves as the key to look up note data in the currently selected open
            // file. While tabs change there is briefly none, and the cell shows no icon.
            OrganizerNotesObject note = organizer.getSelectedOpenFile() == null ? null
                    : OrganizerDataConverter.toNotesObject(organizer.getSelectedOpenFile().getData(cellData.getValue()));
            // The icon shows only for a note that exists and is not empty by NotesUtil's test.
            if (note != null && !NotesUtil.isEmpty(note)) {
                setIcon(ResourceLoader.getImageIcon("table/resource.gif"));
            } else
                setIcon(null);

        }
        // Selection is drawn as a light gray outline. Unselected cells get no border, which
        // replaces the constructor's empty border.
        setBorder(isSelected ? BorderFactory.createLineBorder(
                AppTheme.lightGrayColor) : null);

        return this;
    }
}
