/*
 * Sorts table rows without changing the wrapped model: sortedRows maps each view row to a model
 * row, and getValueAt and setValueAt go through that map. A header click, through the listener
 * from installHeaderListener, calls setSortColumn, which sets the single sort key and direction,
 * runs a stable merge sort over the index array and tells the view the whole table changed. Any
 * change event from the wrapped model resets the map to model order, so a reload drops the current
 * sort. Comparisons follow the model's column class: numbers, dates, strings, booleans, and
 * otherwise toString text.
 */
package com.dalraren.explorer.javazip;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableSorter extends TableModelWrapper
{

    private boolean ascending;
    /**
     * Model column indexes of the sort keys in priority order; setSortColumn keeps only one.
     */
    private Vector sortColumns;
    /**
     * These Class objects are loaded lazily through classForName on the first comparison that
     * needs them and are cached afterwards.
     */
    static Class booleanClass;
    static Class numberClass;
    static Class stringClass;
    static Class dateClass;
    private int comparisonCount;
    /**
     * View-to-model row map; its length must equal the model's row count, which checkRowCount
     * checks.
     */
    private int sortedRows[];

    public TableSorter()
    {
        ascending = true;
        sortColumns = new Vector();
        sortedRows = new int[0];
    }

    public TableSorter(TableModel tablemodel)
    {
        ascending = true;
        sortColumns = new Vector();
        setModel(tablemodel);
    }

    static boolean isAscending(TableSorter tablesorter)
    {
        return tablesorter.ascending;
    }

    /**
     * Turns off column selection and adds a header mouse listener, so each single click on a
     * column header sorts by that column.
     */
    public void installHeaderListener(JTable jtable)
    {
        final TableSorter final_tablesorter = this;
        final JTable tableView = jtable;
        jtable.setColumnSelectionAllowed(false);
        MouseAdapter mouseadapter = new MouseAdapter()
        {

            public void mouseClicked(MouseEvent mouseevent)
            {
                TableColumnModel tablecolumnmodel = tableView.getColumnModel();
                // The x position picks the view column, which is converted to a model index so the
                // right column is sorted even if columns move; -1 means the click hit no column.
                int i = tablecolumnmodel.getColumnIndexAtX(mouseevent.getX());
                int j = tableView.convertColumnIndexToModel(i);
                if(mouseevent.getClickCount() == 1 && j != -1)
                {
                    int k = mouseevent.getModifiers();
                    int l = k & 1;
                    // The direction flips on every click, even when switching to another column:
                    // from ascending, a click on any header sorts descending.
                    final_tablesorter.setSortColumn(j, !TableSorter.isAscending(TableSorter.this));
                }
            }

        };
        tableView.getTableHeader().addMouseListener(mouseadapter);
    }

    /**
     * Only prints a warning on a mismatch; sortedRows is left as it is.
     */
    public void checkRowCount()
    {
        if(sortedRows.length != model.getRowCount())
            System.err.println("Sorter not informed of a change in model.");
    }

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Compares two model rows by each sort key in turn. The first key that differs decides, and
     * descending order negates its result; rows equal on every key give 0.
     */
    public int compareRows(int i, int j)
    {
        comparisonCount++;
        for(int k = 0; k < sortColumns.size(); k++)
        {
            int l = ((Integer)sortColumns.elementAt(k)).intValue();
            int i1 = compareRowsByColumn(i, j, l);
            if(i1 != 0)
                return !ascending ? -i1 : i1;
        }

        return 0;
    }

    public int compareRowsByColumn(int i, int j, int k)
    {
        Class class1 = model.getColumnClass(k);
        TableModel tablemodel = model;
        Object obj = tablemodel.getValueAt(i, k);
        Object obj1 = tablemodel.getValueAt(j, k);
        // Nulls sort before any value, and two nulls are equal.
        if(obj == null && obj1 == null)
            return 0;
        if(obj == null)
            return -1;
        if(obj1 == null)
            return 1;
        // Matches column classes that extend Number directly, such as Long and Float in
        // ZipTableModel, and compares their values as doubles.
        if(class1.getSuperclass() == (numberClass != null ? numberClass : (numberClass = classForName("java.lang.Number"))))
        {
            double d = ((Number)tablemodel.getValueAt(i, k)).doubleValue();
            double d1 = ((Number)tablemodel.getValueAt(j, k)).doubleValue();
            if(d < d1)
                return -1;
            return d <= d1 ? 0 : 1;
        }
        if(class1 == (dateClass != null ? dateClass : (dateClass = classForName("java.util.Date"))))
        {
            long l = ((Date)tablemodel.getValueAt(i, k)).getTime();
            long l1 = ((Date)tablemodel.getValueAt(j, k)).getTime();
            if(l < l1)
                return -1;
            return l <= l1 ? 0 : 1;
        }
        if(class1 == (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))))
        {
            return compareStrings((String)tablemodel.getValueAt(i, k), (String)tablemodel.getValueAt(j, k));
        }
        if(class1 == (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))))
        {
            boolean flag = (Boolean)tablemodel.getValueAt(i, k);
            boolean flag1 = (Boolean)tablemodel.getValueAt(j, k);
            if(flag == flag1)
                return 0;
            return flag ? 1 : -1;
        } else
        {
            // For any other column class the toString texts are compared; like every branch, the
            // result is normalized to -1, 0 or 1.
            String s = tablemodel.getValueAt(i, k).toString();
            String s1 = tablemodel.getValueAt(j, k).toString();
            int i1 = s.compareTo(s1);
            if(i1 < 0)
                return -1;
            return i1 <= 0 ? 0 : 1;
        }
    }

    private int compareStrings(String s, String s1)
    {
        int i = s.compareTo(s1);
        if(i < 0)
            return -1;
        return i <= 0 ? 0 : 1;
    }

    private int[] cloneIndexes(int ai[])
    {
        int ai1[] = new int[ai.length];
        for(int i = 0; i < ai.length; i++)
            ai1[i] = ai[i];

        return ai1;
    }

    /**
     * View row i reads model row sortedRows[i]: with sortedRows {2, 0, 1}, view row 0 shows model
     * row 2.
     */
    public Object getValueAt(int i, int j)
    {
        checkRowCount();
        return model.getValueAt(sortedRows[i], j);
    }

    /**
     * Builds the identity map, so view row j shows model row j, i.e. unsorted order.
     */
    public void resetIndexes()
    {
        int i = model.getRowCount();
        sortedRows = new int[i];
        for(int j = 0; j < i; j++)
            sortedRows[j] = j;

    }

    @Override
    public void setModel(TableModel tablemodel)
    {
        super.setModel(tablemodel);
        resetIndexes();
    }

    public void setValueAt(Object obj, int i, int j)
    {
        checkRowCount();
        model.setValueAt(obj, sortedRows[i], j);
    }

    /**
     * Sorts ai1[i..j) using ai as a second buffer. The recursive calls swap the two arrays, so
     * each level merges from the buffer the level below wrote. Both arrays must hold the same
     * indexes on entry.
     */
    public void mergeSort(int ai[], int ai1[], int i, int j)
    {
        if(j - i < 2)
            return;
        int k = (i + j) / 2;
        mergeSort(ai1, ai, i, k);
        mergeSort(ai1, ai, k, j);
        int l = i;
        int i1 = k;
        // When the two sorted halves are already in order, i.e. the last row of the left half
        // compares at most equal to the first row of the right half, a straight copy replaces the
        // merge.
        if(j - i >= 4 && compareRows(ai[k - 1], ai[k]) <= 0)
        {
            for(int j1 = i; j1 < j; j1++)
                ai1[j1] = ai[j1];

            return;
        }
        // On ties the row is taken from the left half, which keeps equal rows in their earlier
        // order and makes the sort stable.
        for(int k1 = i; k1 < j; k1++)
            if(i1 >= j || l < k && compareRows(ai[l], ai[i1]) <= 0)
                ai1[k1] = ai[l++];
            else
                ai1[k1] = ai[i1++];

    }

    public void sort(Object obj)
    {
        checkRowCount();
        comparisonCount = 0;
        // The clone gives mergeSort a second buffer with the same contents; the sorted result ends
        // up in sortedRows.
        int ai[] = cloneIndexes(sortedRows);
        mergeSort(ai, sortedRows, 0, sortedRows.length);
    }

    public void setSortColumn(int column, boolean ascend)
    {
        ascending = ascend;
        sortColumns.removeAllElements();
        sortColumns.addElement(new Integer(column));                       
        sort(this);
        // The event is fired through the superclass so this class's tableChanged does not reset
        // sortedRows to model order right after sorting.
        super.tableChanged(new TableModelEvent(this));
    }


    /**
     * A model change may add or remove rows, so the old map is discarded before the event is
     * passed on.
     */
    public void tableChanged(TableModelEvent tablemodelevent)
    {
        resetIndexes();
        super.tableChanged(tablemodelevent);
    }

}
