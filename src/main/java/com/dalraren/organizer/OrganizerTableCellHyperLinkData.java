/*
 * A table cell that also carries a link string, which is null until setLink is called; value and
 * style handling come from OrganizerTableCellData.
 */
package com.dalraren.organizer;

public class OrganizerTableCellHyperLinkData extends OrganizerTableCellData {
    private String link = null;
    static final long serialVersionUID = -6270727997312087513L;

    public OrganizerTableCellHyperLinkData(Object value) {
        super(value);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String value) {
        this.link = value;
    }
}
