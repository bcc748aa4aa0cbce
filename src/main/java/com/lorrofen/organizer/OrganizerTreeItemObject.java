/*
 * Describes one organizer outline item (name, numeric type, object id, parent id, optional
 * password) and acts as its own drag-and-drop payload. One DataFlavor, built once from this class
 * in the static initializer, is the only flavor it advertises or accepts, and getTransferData
 * returns this same instance. toString yields the name for display.
 */
package com.lorrofen.organizer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class OrganizerTreeItemObject  
				implements Transferable, Serializable{
	private String name;
	private byte	type;
	private long	objectId;
	/**
	 * Stays 0 until setParentId is called, since the constructor does not set it.
	 */
	private long	parentId;
	
	private String password;
	static final long serialVersionUID = 6571395874045720294L  ;
	public static final DataFlavor INFO_FLAVOR;
	private static DataFlavor[] flavors;
	static Class cachedClass;
	static
	{
		// The class is found by its fully qualified name, so moving or renaming it without
		// updating this string fails class loading with NoClassDefFoundError.
		Class itemClass = cachedClass == null ? (cachedClass =
				classForName("com.lorrofen.organizer.OrganizerTreeItemObject"))
				 : cachedClass;
		INFO_FLAVOR = new DataFlavor(itemClass, "Organizer outline node");
		flavors = new DataFlavor[] {  INFO_FLAVOR };
	}
	public OrganizerTreeItemObject(String name, long objectId, byte type){
		this.name = name;
		this.type = type;
		this.objectId = objectId;
	}	

	public void setParentId(long parentId){
		this.parentId = parentId;
	}
	
	public long getParentId(){
		return this.parentId;
	}
	
	public int getType(){
		return this.type;
	}
	
	public long getObjectId(){
		return objectId;
	}
	
	public void setName(String newName){
		name = newName;
	}
	
	public String getName(){
		return name;
	}
	
	public String toString(){
		return name;
	}

	/**
	 * The int is narrowed to a byte, so a type of 300 is stored, and later returned by getType, as
	 * 44.
	 */
	public void changeType(int newType) {
		type = (byte)newType;
	}

	public void setPassword(String pass){
		this.password = pass;
	}
	
	public String getPassword(){
		return this.password;
	}
	
	public boolean  isDataFlavorSupported ( DataFlavor flavor ){
		return ( flavor.equals( INFO_FLAVOR ) );
	}
	
	public Object  getTransferData ( DataFlavor flavor ) throws IOException, 
							UnsupportedFlavorException{
		if                   ( flavor.equals( INFO_FLAVOR       ) )
	       return this;
	     else
	       throw new UnsupportedFlavorException ( flavor );
	}
	
	public DataFlavor[]  getTransferDataFlavors (  )   {
		return flavors;
	}
	
	// Loads a class by name, rethrowing a missing class as NoClassDefFoundError
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
