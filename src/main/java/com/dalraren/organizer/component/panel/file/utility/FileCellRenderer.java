/*
 * Renders each resource-list entry as a label: the text comes from the value and the icon shows
 * the kind of resource. Every value must be a ResourceTransferable. Its name picks a file-type
 * icon, and its id looks up the stored data in the selected open file, where link objects and
 * flagged attachment objects replace that icon. Later checks override earlier ones.
 */
package com.dalraren.organizer.component.panel.file.utility;

import com.dalraren.ResourceLoader;
import com.dalraren.companion.FileIconCache;
import com.dalraren.organizer.OrganizerAttachmentObject;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.object.CompanionLinkDataObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

public class FileCellRenderer extends DefaultListCellRenderer
{
	private final String docIconPath = "images/type/doc.gif";
	private final String rtfIconPath = "images/type/rtf.gif";
	private final String htmlIconPath = "images/type/html.gif";	
	private final String txtIconPath = "images/type/txt.gif";
	private final String zipIconPath = "images/type/zip.gif";
	private final String jpxIconPath = "imagex/type/jpx.gif";
	private final String otherIconPath = "images/type/other.gif";
	
	private OrganizerFrame organizer;	
	
	public FileCellRenderer(OrganizerFrame mainFrame)
	{
		super();
		organizer = mainFrame;
	}
	 
	public Component getListCellRendererComponent(JList list, Object value, 
	                                         int index, boolean isSelected, boolean cellHasFocus)
	{
	  // The superclass sets selection colours and the text from value.toString(), which
	  // ResourceTransferable turns into the resource name; after that, only the icon is swapped.
	  Component actual = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);   
	  String fileName = ((ResourceTransferable)value).getName();
	  
	  Icon icon = FileIconCache.getInstance().getFileTypeIcon(fileName);
	  // A ".3do" name, in any letter case, gets the organizer's own type icon.
	  if(fileName.toLowerCase().endsWith(".3do"))
	  {
	  	icon = ResourceLoader.getImageIcon("explorer/organizertype.gif");	  	
	  }
	  
	  Object resourceObject = organizer.getSelectedOpenFile().getData(((ResourceTransferable)value).getResourceId());
	  if(resourceObject instanceof CompanionLinkDataObject)
	  {
	  	CompanionLinkDataObject linkObject = (CompanionLinkDataObject)resourceObject;
	  	// When linkExists reports true the link gets the file-link icon; otherwise it gets the
	  	// web-link icon.
	  	if(linkObject.linkExists())
	  		icon = ResourceLoader.getImageIcon("explorer/linkfile.gif");
	  	else
	  		icon = ResourceLoader.getImageIcon("explorer/linkwww.gif");
	  }
	  else if (resourceObject instanceof OrganizerAttachmentObject)
	  {
	  	if(((OrganizerAttachmentObject)resourceObject).isFlagged())
	  		icon = ResourceLoader.getImageIcon("explorer/encrypted.gif");
	  }
	  
	  // DefaultListCellRenderer returns itself, which is a JLabel, so the cast holds.
	  JLabel inform = (JLabel)actual;
	  inform.setIcon(icon);

	  return inform;
	}   
}
