/*
 * Provides a resource bundle that maps each FTP command key, plus FTP_INIT, to the reply-code
 * first digits listed for it. Keys for commands that take an argument end with a space.
 */
package com.dalraren.companion.comm.ftp;

import java.util.ListResourceBundle;

 class FtpCommandBundle extends ListResourceBundle {
	/**
	 * Each row pairs a key with a String array of first digits, so USER lists 3 and 2 and RNFR
	 * lists only 3; getContents hands back this shared array itself.
	 */
	static final Object[][] replyCodes = {
		{"FTP_INIT",	new String[]{"2"}},
		{"ACCT ",			new String[]{"2"}},
		{"APPE ",			new String[]{"1", "2"}},
		{"CDUP",			new String[]{"2"}},
		{"CWD ",			new String[]{"2"}},
		{"DELE ",			new String[]{"2"}},
		{"LIST",			new String[]{"1", "2"}},
		{"MKD ",			new String[]{"2"}},
		{"PASV",			new String[]{"2"}},
		{"PASS ",			new String[]{"2", "3"}},
		{"PORT ",			new String[]{"2"}},
		{"PWD",				new String[]{"2"}},
		{"QUIT",			new String[]{"2"}},
		{"RETR ",			new String[]{"1", "2"}},
		{"RNFR ",			new String[]{"3"}},
		{"RNTO ",			new String[]{"2"}},
		{"REST ",			new String[]{"3"}},
		{"RMD ",			new String[]{"2"}},
		{"SITE ",			new String[]{"2"}},
		{"STOR ",			new String[]{"1", "2"}},
		{"SYST",			new String[]{"2"}},
		{"TYPE ",			new String[]{"2"}},
		{"USER ",			new String[]{"3", "2"}}
	};



	public Object[][] getContents(){
		return replyCodes;
	}

}
