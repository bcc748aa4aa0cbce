/*
 * Keeps an organizer file's password and outline in a raw HashMap under fixed string keys, with
 * typed accessors that cast on read.
 */
package com.lorrofen.organizer;

import java.io.Serializable;
import java.util.HashMap;

public class OrganizerFileData extends HashMap implements Serializable {
 
	public static final String FILE_PASSWORD = "0";
	public static final String FILE_OUTLINE = "1";
	static final long serialVersionUID =6571395123045720123L ;
	public static final String FILE_ACCESSIBLE_BY_OTHERS = "ABO";
	
	/**
	 * Returns null if unset; a non-String under this key throws ClassCastException.
	 */
	public String getFilePassword(){
		return (String) get(FILE_PASSWORD);
	}
	public void setFilePassword(String password){
		 put(FILE_PASSWORD,password);
	}
	public InvisibleTreeModel getFileOutline(){
		return (InvisibleTreeModel) get(FILE_OUTLINE);
	}
	public void setFileOutline(InvisibleTreeModel outline){
		put(FILE_OUTLINE,outline);
	}
}
