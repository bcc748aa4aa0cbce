package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.lorrofen.organizer.table.menu.Row;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparator that is used to sort table data.
 */
public class ColumnComparator implements Comparator {
    private OrganizerTableColumnData column;
    private int columnIndex;
    private boolean ascending;
    private OrganizerFrame organizer;  //Used to look up data for the first column.


    /**
     * Column sort comparator
     * @param col         data of column that will be sorted
     * @param index       index of column
     * @param asc        ascending or descending
     * @param owner       OrganizerFrame reference
     */
    public ColumnComparator(OrganizerTableColumnData col, int index, boolean asc, OrganizerFrame owner) {
        column = col;
        columnIndex = index;
        ascending = asc;
        organizer = owner;
    }

    /**
     * Compares op1 and op2 for order. Returns a negative integer, zero, or a positive integer
     * as op1 is less than, equal to, or greater than op2.
     * op1 and op2 - rows
     */
    public int compare(Object op1, Object op2) {
        // Anything other than a row type compares as equal (0) and so keeps its relative order
        // under a stable sort.
        if (!((op1 instanceof OrganizerTableRowData) || (op1 instanceof Row)) ||
            !((op2 instanceof OrganizerTableRowData) || (op2 instanceof Row))) return 0;   //unsupported type

        // Both types are converted to OrganizerTableRowData, so a Row can be compared with an
        // OrganizerTableRowData.
        OrganizerTableRowData op1Row = OrganizerDataConverter.toRowData(op1);
        OrganizerTableRowData op2Row = OrganizerDataConverter.toRowData(op2);
        OrganizerTableCellData cell1 = OrganizerDataConverter.toTableCellData(((OrganizerTableRowData)op1Row).getCell(columnIndex));
        OrganizerTableCellData cell2 = OrganizerDataConverter.toTableCellData(((OrganizerTableRowData)op2Row).getCell(columnIndex));

        int result;

        /** Sorting order. ASC */
        if (columnIndex == 0) {  //whether the open file has data for the cell value
            // Column 0 sorts on whether the open file holds data for the value, not on the value
            // itself. Comparing "false" with "true" puts rows without data first in ascending
            // order.
            boolean has1 = (organizer.getSelectedOpenFile().getData(cell1.getValue()) != null);
            boolean has2 = (organizer.getSelectedOpenFile().getData(cell2.getValue()) != null);
            result = (has1 + "").compareTo(has2 + "");
        } else if (column.getCategory() == ColumnTypes.BOOLEAN) {
            boolean value1 = (Boolean)cell1.getValue();
            boolean value2 = (Boolean)cell2.getValue();
            // Compared as strings, so false sorts before true.
            result = ((value1 + "").compareTo(value2 + ""));

        } else if (column.getCategory() == ColumnTypes.DATE) {
            Date value1 = OrganizerDataConverter.toDate(cell1.getValue());
            Date value2 = OrganizerDataConverter.toDate(cell2.getValue());
            result = value1.compareTo(value2);

        } else if (column.getCategory() == ColumnTypes.NUMBER) {
            // NUMBER cells must hold Double values for this cast.
            Double value1 = (Double)cell1.getValue();
            Double value2 = (Double)cell2.getValue();
            result = value1.compareTo(value2);

        } else {
            String value1 = (String)cell1.getValue();
            String value2 = (String)cell2.getValue();
            // String.compareTo is case-sensitive by character code, e.g. "Zeta" sorts before
            // "alpha".
            result = value1.compareTo(value2);
        }

        /** Reverse order if descending */
        if (!ascending) result = -result;

        return result;
    }

    /**
     * Compares this ColumnComparator with another. Should also return true for different objects
     * that result in sorting table in the same order; namely for different objects that have the
     * same sorting column parameters (columnIndex and ascending).
     */
    public boolean equals(Object other) {
        if (other instanceof ColumnComparator) {
            ColumnComparator otherColumn = (ColumnComparator)other;
            // Only columnIndex and ascending count, so comparators built from different column
            // data or frames are equal.
            return (otherColumn.columnIndex == columnIndex && otherColumn.ascending == ascending);
        } else {
            return false;
        }
    }
}
