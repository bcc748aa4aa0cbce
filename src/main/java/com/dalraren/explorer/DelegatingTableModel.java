package com.dalraren.explorer;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * AbstractTableModel implementation that delegates table methods
 * to another TableModel
 *
 */
public class DelegatingTableModel extends AbstractTableModel implements TableModelListener {
	
	/**
	 * model is null until setModel is called. Only the two count methods tolerate null, and every
	 * other method requires a model.
	 */
	protected TableModel model;
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column) {
		return this.model.getColumnClass(column);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// A zero count while model is null means an attached table asks for no cells before
		// setModel is called.
		return this.model == null ? 0 : this.model.getColumnCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		return this.model.getColumnName(column);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return this.model == null ? 0 : this.model.getRowCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return this.model.getValueAt(rowIndex, columnIndex);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return this.model.isCellEditable(rowIndex, columnIndex);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		this.model.setValueAt(aValue, rowIndex, columnIndex);
	}

	public void setModel(TableModel model) {
		this.model = model;
        // This registers the wrapper as a listener so changes in the wrapped model reach this
        // model's listeners. A null model throws here.
        this.model.addTableModelListener(this);
        // The new model may have other columns and rows, so attached tables rebuild from it.
        fireTableStructureChanged();
	}

    /* (non-Javadoc)
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e) {
        // The same event object is re-fired, so its row and column indexes are passed on
        // unchanged, and its source remains the wrapped model.
        this.fireTableChanged(e);
    }
}
