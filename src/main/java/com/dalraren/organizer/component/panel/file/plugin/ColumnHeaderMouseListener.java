/*
 * Sorts the table's rows when a header column is pressed and shows the header popup menu. A press
 * maps its x position to a view column and then to a model column, and reads the renderer's sort
 * state to choose a direction. It then advances that state, sorts the model's row list in place
 * and tells the table the whole model changed. A release clears the pressed highlight and, on a
 * popup trigger, shows and configures the menu.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.lorrofen.organizer.table.menu.SortHeaderRenderer;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

/**
 * Sorts the model rows by the pressed header column and shows the header popup menu on a
 * popup trigger (X11 reports it on the press, Windows on the release).
 */
public class ColumnHeaderMouseListener extends MouseAdapter{
	private OrganizerFrame owner;
    private OrganizerFileTable table;
    /**
     * Model index of the most recently pressed column; it is passed to each ColumnComparator as
     * the column to sort on.
     */
    private int lastModelIndex =0;
    private boolean ascending = true;
    /**
     * Shared with the header's painting, so the header is repainted after every change made to it
     * here.
     */
    private SortHeaderRenderer  sortState;

    public ColumnHeaderMouseListener(OrganizerFrame owner, OrganizerFileTable table, SortHeaderRenderer sortState) {
    	this.owner = owner;
        this.table = table;
        this.sortState = sortState;
    }
    
    public void mousePressed (MouseEvent e) {
    	TableColumnModel columnModel = table.getColumnModel();
        int viewColumn    = columnModel.getColumnIndexAtX(e.getX());
        // -1 when the press lands past the last column; no sort happens then, but the popup check
        // below still runs.
        int column        = viewColumn == -1 ? -1 : columnModel.getColumn(viewColumn).getModelIndex();

        if (column != -1) {
            // The direction is read before toggleSort changes the state. For example, state 1
            // gives an ascending sort and any other value a descending one.
            if(1 == sortState.getSortState(viewColumn)){
            	ascending = true;
            } else{
            	ascending = false;
            }
            
            if(lastModelIndex != column){
            	lastModelIndex = column;
            }

            // Commits any pending edit before the rows are reordered.
            if(table.isEditing()){
            	table.getCellEditor().stopCellEditing();
            }

            sortState.setSelectedRow(viewColumn);
            sortState.toggleSort(viewColumn);
            table.getTableHeader().repaint();

            // getRows returns the model's own list, so sorting it reorders the model directly.
            Collections.sort(table.getDataModel().getRows(),
                new ColumnComparator(OrganizerDataConverter.toColumnData(table.getDataModel().getColumns()
                .get(column)), lastModelIndex, ascending, owner));

            // An event built from the model alone marks every row as changed, so the whole view
            // refreshes before the row heights are recomputed.
            table.tableChanged(new TableModelEvent(table.getDataModel()));
			table.resizeAllRows();
			table.repaint();
        }
        if (e.isPopupTrigger())
            mouseReleased(e);
    }

    public void mouseReleased(MouseEvent e) {
        sortState.setSelectedRow(-1);
        table.getTableHeader().repaint();

        if (e.isPopupTrigger()) {
            table.getPopupMenu().show((Component) e.getSource(),
                e.getX(), e.getY());
            table.getPopupMenu().setColumnsEnabled(false);
            // With one column the set-visible item is disabled, and with two or more it is
            // enabled.
            table.getPopupMenu().setSetVisibleEnabled(
                table.getDataModel().getColumnCount() > 1);
			table.getPopupMenu().setExportEnabled(true);
			table.getPopupMenu().setImportEnabled(true);
        }
    }
}
