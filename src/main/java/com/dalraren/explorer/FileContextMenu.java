/*
 * Offers a popup of file actions for a FileTable. Each item's listener calls the matching
 * FileTable method at click time, so the menu keeps no file state of its own. Owners switch items
 * on or off through the set...Enabled methods before showing the menu. They must also call
 * populateEmailMenu to fill the Email submenu, which starts empty.
 */
package com.dalraren.explorer;

import com.dalraren.companion.CompanionFrame;
import com.dalraren.copymaster.MailSender;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 
 * Shared context menu for file operations
 */
public class FileContextMenu extends JPopupMenu {
	
	/** parent file table */
	private FileTable fileTable;
	
	/** mail sub menu */
	private JMenu emailMenu;
	
	/** new sub menu */
	private JMenu newMenu;
	
	/** menuitems */
	private JMenuItem copyToItem;
	private JMenuItem decryptItem;
	private JMenuItem deleteItem;
	private JMenuItem encryptItem;
	private JMenuItem moveToItem;
	private JMenuItem folderItem;
	private JMenuItem openItem;
	private JMenuItem openWithItem;
	private JMenuItem renameItem;

	/**
	 * Creates a new file context menu
	 * 
	 * @param fileTable parent file table
	 * @param name menu name
	 */
	public FileContextMenu(FileTable fileTable, String name) {
		super(name);
		this.fileTable = fileTable;
		// buildMenu runs after fileTable is assigned; the listeners read that field only when an
		// item is clicked.
		buildMenu();
	}

	/** 
	 * Builds the menu
	 */
	protected void buildMenu() {
		openItem = new JMenuItem("Open");
		openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileTable.open();
			}
		});
		
		openWithItem = new JMenuItem("Open With...");
		openWithItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileTable.openWith();
			}
		});
		
		copyToItem = new JMenuItem("Copy To...");
		copyToItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileTable.copyTo();
			}
		});
		
		moveToItem = new JMenuItem("Move To...");
		moveToItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileTable.moveTo();
			}
		});
		
		deleteItem = new JMenuItem("Delete");
		deleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileTable.deleteSelected();
			}
		});
		
		renameItem = new JMenuItem("Rename");
		renameItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileTable.renameSelected();
			}
		});
		
		encryptItem = new JMenuItem("Encrypt");
		encryptItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileTable.encryptSelected();
			}
		});
		
		decryptItem = new JMenuItem("Decrypt");
		decryptItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileTable.decryptSelected();
			}
		});
		
		// The New submenu holds a single Folder item, which asks the table to create a folder.
		newMenu = new JMenu("New");
		folderItem = new JMenuItem("Folder");
		folderItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileTable.createFolder();
			}
		});
		newMenu.add(folderItem);
		
		// Left empty here; populateEmailMenu adds one item per account.
		emailMenu = new JMenu("Email");
		
		// add items to menu
		this.add(openItem);
		this.add(openWithItem);
		
		this.addSeparator();
		this.add(copyToItem);
		this.add(moveToItem);
		
		this.addSeparator();
		this.add(deleteItem);
		this.add(renameItem);
		
		this.addSeparator();
		this.add(encryptItem);
		this.add(decryptItem);
		
		this.addSeparator();
		this.add(newMenu);
		
		this.addSeparator();
		this.add(emailMenu);
	}

	public void setDecryptEnabled(boolean enabled) {
		this.decryptItem.setEnabled(enabled);
	}
	
	public void setEmailEnabled(boolean enabled) {
		this.emailMenu.setEnabled(enabled);
	}
	
	public void setEncryptEnabled(boolean enabled) {
		this.encryptItem.setEnabled(enabled);
	}
	
	/**
	 * Open and Open With share one switch, so they are always enabled or disabled together.
	 */
	public void setOpenEnabled(boolean enabled) {
		this.openItem.setEnabled(enabled);
		this.openWithItem.setEnabled(enabled);
	}
	
	public void setRenameEnabled(boolean enabled) {
		this.renameItem.setEnabled(enabled);
	}

	/**
	 * Clears and rebuilds the email menu
	 */
	public void populateEmailMenu() {
		// get email accounts
		MailSender accountManager = CompanionFrame.accountType;
		// Keys are used as account names and cast to String below, so a non-String key would throw
		// ClassCastException; items appear in the key set's iteration order.
		Iterator iter = MailSender.accounts.keySet().iterator();
		// Clearing first makes repeated calls replace the account items rather than append
		// duplicates; with no accounts the submenu ends up empty.
		this.emailMenu.removeAll();

		// create menu items
		while (iter.hasNext()) {
			String account = (String) iter.next();
			JMenuItem item = new JMenuItem(account);
			// The account name travels as the action command, so the listener reads the chosen
			// account from the event and passes it to sendByEmail.
			item.setActionCommand(account);

			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent _event) {
					fileTable.sendByEmail(_event.getActionCommand());
				}
			});

			// add to menu
			this.emailMenu.add(item);
		}
	}
}
