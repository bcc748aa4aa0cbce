/*
 * Holds one remote entry: its path, name, type code, owner and link target, all set by the
 * constructor. Only the owner and link target can be replaced afterwards.
 */
package com.dalraren.companion.comm.ftp;

public class FtpEntry{
	private String linkTarget;
	private String name;
	private String owner;
	private String path;
	private int type;

	public FtpEntry(String iPath, String iName, int iType, String iOwner,
	String iTarget){
		path = iPath;
		name = iName;
		type = iType;
		owner = iOwner;
		linkTarget = iTarget;
	}

	public String getPath(){ return path; }

	public String getName(){ return name; }

	public String getLinkTarget(){ return linkTarget; }

	public String getOwner(){ return owner; }

	/** Type codes as DirectoryListingParser gives them: 1 directory, 2 file, 3 link */
	public int getType(){ return type; }

	public void setLinkTarget(String str){
		linkTarget = str;
	}

	public void setOwner(String str){
		owner = str;
	}

}
