/*
 * Adapts two raw lists to Swing's table model: one holds column entries that give titles and
 * visibility, and the other holds row entries with one cell per column. Entries are read through
 * OrganizerDataConverter before use. Whether a cell can be edited depends on the frame's selected
 * open file, and each stored value marks that file changed.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.convert.OrganizerDataConverter;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over two lists: OrganizerTableColumnData columns and OrganizerTableRowData records.
 * Cell values are OrganizerTableCellData objects.
 */
public class FileTableModel extends AbstractTableModel {
	private OrganizerFrame owner;
	/**
	 * The two-list constructor and the setters keep the passed lists themselves, not copies.
	 * Replacing them fires no model event, so callers must notify the table.
	 */
	private ArrayList columns;
	private ArrayList rows;
	
	public FileTableModel(OrganizerFrame owner){
		this.owner = owner;
		columns = new ArrayList();
		rows = new ArrayList();
	}
	
	public FileTableModel(OrganizerFrame owner, ArrayList columns, ArrayList rows){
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

	public void addColumn(OrganizerTableColumnData column){
		columns.add(column);
	}
	
	/**
	 * Later columns shift down one index. The rows' cells are not touched, so the caller must keep
	 * the cell positions in step.
	 */
	public void removeColumn(int col){
		columns.remove(col);
		columns.trimToSize();
	}

	public String getColumnName(int columnIndex){
		return OrganizerDataConverter.toColumnData(columns.get(columnIndex)).getTitle();
	}
	
	public String[] getColumnNames(){
		String[] cNames = new String[getColumnCount()];
		for(int i=0; i<cNames.length; i++){
			cNames[i] = getColumnName(i);
		}
		
		return cNames;
	}
	
	/**
	 * Keeps the titles of visible columns in list order. For example, A visible, B hidden and C
	 * visible give {A, C}.
	 */
	public String[] getVisibleColumnNames(){
		ArrayList cNames = new ArrayList();
		for(int i=0; i<columns.size(); i++){
			OrganizerTableColumnData column = OrganizerDataConverter.toColumnData(columns.get(i));
			if(column.isVisible()){
				cNames.add(column.getTitle());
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
	
	public void addRow(OrganizerTableRowData row){
		rows.add(row);
	}
	
	public void removeRow(int row){
		rows.remove(row);
		rows.trimToSize();
	}
	
	public void setRow(int index, OrganizerTableRowData row){
		rows.set(index, row);
	}

	public boolean isCellEditable(int row, int column){
		// Column 0 is never editable. Other columns follow the selected document, or are editable
		// when there is none.
		if(column == 0){
			return false;
		}
		
		if(owner.getSelectedOpenFile() != null)
			return owner.getSelectedOpenFile().isWritable();

		return true;
	}

	public void setValueAt(Object value, int row, int column) {
		// Out-of-range rows are ignored without error. The value must be an OrganizerTableCellData.
		if((row < 0) || (row >= getRowCount())){
			return;
		}

		// The table is notified before the file is marked changed. A value of any other type fails
		// here with a ClassCastException.
		OrganizerDataConverter.toRowData(rows.get(row)).setCell(column, (OrganizerTableCellData)value);
		fireTableCellUpdated(row, column);

		if(owner.getSelectedOpenFile() != null)
			owner.getSelectedOpenFile().markChanged();
	}

	public Object getValueAt(int row, int column){
		// A negative row, or a column outside 0..getColumnCount()-1, yields null instead of a
		// cell.
		if((row < 0) || (column >= getColumnCount()) || (column < 0)){
			return null;
		}

		return OrganizerDataConverter.toRowData(rows.get(row)).getCell(column);
	}
}
