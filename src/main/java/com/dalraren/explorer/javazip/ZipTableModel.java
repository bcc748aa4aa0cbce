/*
 * Table model that holds zip entry rows as a Vector of row Vectors, each with the seven values
 * ZipEntryTable.buildRows adds. ZipEntryTable looks up these column names to attach renderers, and
 * the column classes steer TableSorter's comparisons. setRows replaces all rows at once and fires
 * a data change.
 */
package com.dalraren.explorer.javazip;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/*
 * ZipTableModel
 * -------------
 * Columns:
 * 1. File name
 * 2. Type (file type)
 * 3. Date (date/timestamp)
 * 4. Size (file size)
 * 5. Ratio (% of compression)
 * 6. Packed (compressed size)
 * 7. Path (file path)
 */


 public class ZipTableModel extends AbstractTableModel
{

    private Vector rows;
    private int reservedCount;

    public ZipTableModel()
    {
        rows = new Vector();
    }

     @Override
    public Class getColumnClass(int col)
    {
        // Long and Float extend Number, so TableSorter compares the size, ratio and packed columns
        // numerically, and Date gets its date branch; any other index reports String.
        switch(col)
        {
        case 0:
            return (new String()).getClass();

        case 1:
            return (new String()).getClass();

        case 2:
            return (new Date()).getClass();

        case 3:
            return (new Long(0L)).getClass();

        case 4:
            return (new Float(0.0F)).getClass();

        case 5:
            return (new Long(0L)).getClass();

        case 6:
            return (new String()).getClass();
        }
        return (new String()).getClass();
    }

    @Override
    public int getColumnCount()
    {
        // Seven columns whenever rows is set; setRows(null) drops the count to zero.
        return rows == null ? 0 : 7;
    }

    @Override
    public String getColumnName(int col)
    {
        switch(col)
        {
        case 0:
            return "File name";

        case 1:
            return "Type";

        case 2:
            return "Date";

        case 3:
            return "Size";

        case 4:
            return "Ratio";

        case 5:
            return "Packed";

        case 6:
            return "Path";
        }
        return "File name";
    }

    @Override
    public int getRowCount()
    {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        // row and col are model indexes, and each row must be a Vector holding at least col + 1
        // values.
        return ((Vector)rows.get(row)).get(col);
    }

    public void setRows(Vector v)
    {
        rows = v;
        // Listeners such as TableSorter then reset their row maps, and the table repaints.
        fireTableDataChanged();
    
    }
}
