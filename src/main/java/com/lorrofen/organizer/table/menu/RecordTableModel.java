package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.MainWindow;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over two lists: FieldSpec columns and Row records. Cell values are Cell objects.
 */
public class RecordTableModel extends AbstractTableModel {
	private MainWindow owner;
	private ArrayList columns;
	private ArrayList rows;
	
	public RecordTableModel(MainWindow owner){
		this.owner = owner;
		columns = new ArrayList();
		rows = new ArrayList();
	}
	
	/**
	 * The lists are kept as passed, not copied, so changes made through either reference show in
	 * both.
	 */
	public RecordTableModel(MainWindow owner, ArrayList columns, ArrayList rows){
		this.owner = owner;
		this.columns = columns;
		this.rows = rows;
	}

	public void setColumns(ArrayList columns){
		this.columns = columns;
	}
	
	public ArrayList getColumns(){
		return columns;
	}

	public int getColumnCount(){
		return columns.size();
	}

	public void addColumn(FieldSpec column){
		columns.add(column);
	}
	
	public void removeColumn(int col){
		columns.remove(col);
		// Later columns shift down one index; trimToSize only shrinks capacity.
		columns.trimToSize();
	}

	public String getColumnName(int columnIndex){
		return ((FieldSpec)columns.get(columnIndex)).getName();
	}
	
	public String[] getColumnNames(){
		String[] cNames = new String[getColumnCount()];
		for(int i=0; i<cNames.length; i++){
			cNames[i] = getColumnName(i);
		}
		
		return cNames;
	}
	
	/**
	 * Returns only enabled columns, in column order, so the result can be shorter than
	 * getColumnNames.
	 */
	public String[] getVisibleColumnNames(){
		ArrayList cNames = new ArrayList();
		for(int i=0; i<columns.size(); i++){
			FieldSpec column = (FieldSpec) columns.get(i);
			if(column.isEnabled()){
				cNames.add(column.getName());
			}
		}
		
		String[] names = new String[cNames.size()];
		for(int i=0; i<names.length; i++){
			names[i] = (String) cNames.get(i);
		}
		
		return names;
	}

	public void setRows(ArrayList rows){
		this.rows = rows;
	}
	
	public ArrayList getRows(){
		return rows;
	}
	
	public int getRowCount(){
		return rows.size();
	}
	
	public void addRow(Row row){
		rows.add(row);
	}
	
	public void removeRow(int row){
		rows.remove(row);
		rows.trimToSize();
	}
	
	public void setRow(int index, Row row){
		rows.set(index, row);
	}

	public boolean isCellEditable(int row, int column){
		// Column 0 is never editable. Other columns follow the active controller, or are editable
		// when there is none.
		if(column == 0){
			return false;
		}
		
		if(owner.getActiveController() != null)
			return owner.getActiveController().isEditable();

		return true;
	}

	public void setValueAt(Object value, int row, int column) {
		// Out-of-range rows are ignored without error. The value must be a Cell.
		if((row < 0) || (row >= getRowCount())){
			return;
		}

		((Row)rows.get(row)).setItem(column, (Cell)value);
		fireTableCellUpdated(row, column);

		((ScrollPanel)owner.getActiveController().getTableView().getModel().getItems()).getTable().removeRow(row);
		owner.getActiveController().refresh();
	}

	public Object getValueAt(int row, int column){
		// A negative row or an out-of-range column returns null instead of throwing.
		if((row < 0) || (column >= getColumnCount()) || (column < 0)){
			return null;
		}

		return ((Row)rows.get(row)).getItem(column);
	}
}
