/*
 * Orders Row objects by the cell at one index, for table sorting. Index 0 is compared by whether
 * each cell's value is found in the main window's entry registry. Other indexes are compared by
 * the FieldSpec type: booleans as text, dates and numbers by their own compareTo, and anything
 * else as Strings. The sign is flipped for descending order. Any pair that is not two Rows
 * compares as equal.
 */
package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.MainWindow;
import com.lorrofen.organizer.datetime.FormattedDate;

import java.util.Comparator;

public class ColumnComparator implements Comparator
{
    private MainWindow dataSource;
    private FieldSpec column;
    /**
     * Picks the cell that is compared, while the column field only supplies the value type; the
     * two are set independently by the caller.
     */
    private int columnIndex;
    private boolean ascending;

    public ColumnComparator(FieldSpec column, int i, boolean ascending, MainWindow dataSource)
    {
        this.column = column;
        columnIndex = i;
        this.ascending = ascending;
        this.dataSource = dataSource;
    }

    public int compare(Object obj, Object obj1)
    {
        if((obj instanceof Row) && (obj1 instanceof Row))
        {
            Cell cell = ((Row)obj).getItem(columnIndex);
            Cell cell1 = ((Row)obj1).getItem(columnIndex);
            int i = 0;
            if(columnIndex == 0)
            {
                // A lookup result that is not null counts as true.
                boolean flag = dataSource.getEntryRegistry().lookup(cell.getValue()) != null;
                boolean flag1 = dataSource.getEntryRegistry().lookup(cell1.getValue()) != null;
                // The expression reduces to comparing "true" and "false".
                // "false".compareTo("true") is 'f'-'t' = -14, so in ascending order rows without a
                // registry entry come first.
                i = String.valueOf(String.valueOf(flag)).concat("").compareTo(String.valueOf(String.valueOf(flag1)).concat(""));
            } else
            if(column.getType() == FieldTypes.TYPE_BOOLEAN)
            {
                boolean flag2 = ((Boolean)cell.getValue()).booleanValue();
                boolean flag3 = ((Boolean)cell1.getValue()).booleanValue();
                i = String.valueOf(String.valueOf(flag2)).concat("").compareTo(String.valueOf(String.valueOf(flag3)).concat(""));
            } else
            if(column.getType() == FieldTypes.TYPE_DATE)
                i = ((FormattedDate)cell.getValue()).compareTo((FormattedDate)cell1.getValue());
            else
            if(column.getType() == FieldTypes.TYPE_NUMBER)
                i = ((Double)cell.getValue()).compareTo((Double)cell1.getValue());
            else
                i = ((String)cell.getValue()).compareTo((String)cell1.getValue());
            // Descending order negates the result, so -14 becomes 14.
            if(!ascending)
                return -i;
            else
                return i;
        } else
        {
            // Non-Row arguments tie, so they keep their relative order in a stable sort.
            return 0;
        }
    }

    /**
     * Two comparators are equal when index and direction match; column and dataSource are ignored.
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof ColumnComparator)
        {
            ColumnComparator c = (ColumnComparator)obj;
            return c.columnIndex == columnIndex && c.ascending == ascending;
        } else
        {
            return false;
        }
    }
}
