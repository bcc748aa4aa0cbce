/*
 * One table row stored as a list of cells. insertCell and setCell store OrganizerTableCellData at
 * a position, while getCell reads each element back through OrganizerDataConverter.toTableCellData
 * instead of casting it.
 */
package com.dalraren.organizer;

import com.dalraren.organizer.convert.OrganizerDataConverter;

import java.util.ArrayList;

public class OrganizerTableRowData extends ArrayList {
    static final long serialVersionUID = 6070305020040700103L;

    public void insertCell(int index, OrganizerTableCellData cellData) {
        this.add(index, cellData);
    }

    public OrganizerTableCellData getCell(int index) {
        return OrganizerDataConverter.toTableCellData(this.get(index));
    }

    public void setCell(int index, OrganizerTableCellData cellData) {
        this.set(index, cellData);
    }
}
