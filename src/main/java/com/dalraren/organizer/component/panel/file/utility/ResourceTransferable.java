/*
 * Wraps one resource id so a list entry can be moved through Swing data transfer under a single
 * custom flavor, returning itself as the data. The name is read from the organizer's selected open
 * file on each call, and toString returns it, so list cells show the resource name.
 */
package com.dalraren.organizer.component.panel.file.utility;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.convert.OrganizerDataConverter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class ResourceTransferable implements Transferable, Serializable
{
	/**
	 * Transient, so a serialized copy carries only resourceId.
	 */
	private transient OrganizerFrame organizer;
	private Long resourceId;
	
	/**
	 * A DataFlavor built from a class uses the Java serialized-object MIME type for that class.
	 */
	public static final DataFlavor flavor = new DataFlavor(ResourceTransferable.class, "Organizer resource");
	private static DataFlavor[] flavors = {flavor};
	
	public ResourceTransferable(OrganizerFrame organizer, Long resourceId)
	{
		this.resourceId = resourceId;
		this.organizer = organizer;
	}
	
	public String getName()
	{
		// Looks up the data by id in the currently selected open file and converts it to an
		// attachment object to read its name.
		return OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId)).getName();
	}
	
	public Long getResourceId()
	{
		return resourceId;
	}
	
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		// Any other flavor raises UnsupportedFlavorException, as the Transferable contract
		// requires.
		if(flavor.equals(ResourceTransferable.flavor))
			return this;
			
		throw new UnsupportedFlavorException(flavor);
	}
	
	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavor.equals(ResourceTransferable.flavor);
	}
	
	public String toString()
	{
		return this.getName();
	}
}
