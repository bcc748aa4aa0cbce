/*
 * Delegating table model: reads and writes go to the model given to setModel, and that model's
 * change events are fired again to this wrapper's own listeners. Subclasses such as TableSorter
 * override the row-based methods to remap rows.
 */
package com.dalraren.explorer.javazip;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableModelWrapper extends AbstractTableModel
    implements TableModelListener
{

    protected TableModel model;

    public TableModelWrapper()
    {
    }

    public Class getColumnClass(int i)
    {
        return model.getColumnClass(i);
    }

    public int getColumnCount()
    {
        // The column and row counts report zero before setModel; the other delegating methods need
        // a model to be set.
        return model != null ? model.getColumnCount() : 0;
    }

    public String getColumnName(int i)
    {
        return model.getColumnName(i);
    }

    public int getRowCount()
    {
        return model != null ? model.getRowCount() : 0;
    }

    public Object getValueAt(int i, int j)
    {
        return model.getValueAt(i, j);
    }

    public boolean isCellEditable(int i, int j)
    {
        return model.isCellEditable(i, j);
    }

    public void setModel(TableModel tablemodel)
    {
        model = tablemodel;
        // Registering makes the wrapped model's changes reach tableChanged, which passes them on
        // to JTable and any other listeners of this wrapper.
        model.addTableModelListener(this);
    }

    public void setValueAt(Object obj, int i, int j)
    {
        model.setValueAt(obj, i, j);
    }

    public void tableChanged(TableModelEvent tablemodelevent)
    {
        fireTableChanged(tablemodelevent);
    }
}
