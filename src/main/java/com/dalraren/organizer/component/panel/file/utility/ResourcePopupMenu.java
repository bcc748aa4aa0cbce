/*
 * Builds the context menu of the resource list and routes each action to the list of the
 * organizer's currently selected open file. The target list is looked up again on every click, so
 * one menu instance follows whichever file is selected. Callers switch items on or off one at a
 * time through the setters, or all at once through setItemsEnabled. loadEmailMenu rebuilds the
 * Email submenu from the configured mail accounts.
 */
package com.dalraren.organizer.component.panel.file.utility;

import com.dalraren.ResourceLoader;
import com.dalraren.copymaster.MailSender;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.component.panel.file.plugin.SquareIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ResourcePopupMenu extends JPopupMenu
{
	/************ Менюшки **************/

	private JMenuItem openItem;
	private JMenuItem openWithItem;
	
	private JMenuItem addItem;
	private JMenuItem deleteItem;
	private JMenuItem renameItem;
	
	private JMenuItem exportItem;
	private JMenu     emailMenu;
	
	private JMenuItem encryptItem;
	private JMenuItem decryptItem;


  private OrganizerFrame organizer;

	/**
	 * All items are built once here; only the Email submenu is rebuilt later, through
	 * loadEmailMenu.
	 */
	public ResourcePopupMenu(OrganizerFrame organizer)
	{
		super();		

    this.organizer = organizer;

    buildMenu();
	}

	private void buildMenu()
	{
		// Each item is created with its icon, and its listener is attached in the block that
		// follows; the blocks only group the code.
		addItem = new JMenuItem("Add", ResourceLoader.getImageIcon("attachment/add.gif"));
		{
			addItem.addActionListener(new ActionListener()
			{
				// The dialog is modal, so show() blocks until it closes, and the resource is added
				// from inside the dialog.
				public void actionPerformed(ActionEvent e)
				{
					(new AddResourceDialog(organizer, "Add Resource", true)).show();
				}
			});
		}
		deleteItem = new JMenuItem("Delete", ResourceLoader.getImageIcon("attachment/delete.gif"));
		{
			deleteItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// One confirmation covers the whole selection, and removeSelected runs only on
					// Yes.
					if(JOptionPane.showConfirmDialog(organizer, "This will delete all selected attachments, do you want to continue?", "Delete confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
						organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().removeSelected();
				}
			});
		}
		renameItem = new JMenuItem("Rename", ResourceLoader.getImageIcon("attachment/rename.gif"));
		{
			renameItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// A null id means no row is selected, so the action does nothing; Open, Open
					// with, Encrypt and Decrypt make the same check.
					Long resourceId = organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();
					if(resourceId == null)
						return;
					
				  organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().rename(resourceId);
				}
			});
		}
		
		exportItem = new JMenuItem("Export", ResourceLoader.getImageIcon("attachment/export.gif"));
		{
			exportItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The number of selected rows decides which export path runs. A null or empty
					// selection leaves nothing to export.
					int selectedIndices[] = organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getAttachmentList().getSelectedIndices();
					
					if(selectedIndices == null || selectedIndices.length == 0)
					{
					  return;
					}
					// One selected row goes through the single-resource export. Two or more go
					// through exportTo.
					if(selectedIndices.length == 1)
					{
						Long resourceId = organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();
						
						if(resourceId == null)
							return;
						
						organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().exportAs(resourceId);
					}
					else
					{
						organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().exportTo();
					}
				}
			});
		}
		
		// Open and Open with use a SquareIcon instead of an image from ResourceLoader.
		openItem = new JMenuItem("Open", new SquareIcon());
		{
			openItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Long resourceId = organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();
					if(resourceId == null)
						return;
					
				  organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().open(resourceId);
				}
			});
		}
		
		openWithItem = new JMenuItem("Open with...", new SquareIcon());
		{
			openWithItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Long resourceId = organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();
					if(resourceId == null)
						return;
					
				  organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().openWith(resourceId);
				}
			});
		}
		
		encryptItem = new JMenuItem("Encrypt", ResourceLoader.getImageIcon("attachment/encrypt.gif"));
		{
			encryptItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Long resourceId = organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();
					if(resourceId == null)
						return;
					
	        organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().encrypt(resourceId);
				}
			});
		}
		
		decryptItem = new JMenuItem("Decrypt", ResourceLoader.getImageIcon("attachment/decrypt.gif"));
		{
			decryptItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Long resourceId = organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();
					if(resourceId == null)
						return;					
          organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().decrypt(resourceId);
				}
			});
		}

		
    // The Email submenu is filled now and can be refilled later by calling loadEmailMenu again.
    emailMenu = new JMenu("Email");
    emailMenu.setIcon(ResourceLoader.getImageIcon("attachment/email.gif"));
    loadEmailMenu();
		
		// Separators split the items into four groups: the open actions; add, delete and rename;
		// export and email; encrypt and decrypt.
		add(openItem);
		add(openWithItem);
		addSeparator();
		add(addItem);
		add(deleteItem);
		add(renameItem);
		addSeparator();
		add(exportItem);
		add(emailMenu);
		addSeparator();
		add(encryptItem);
		add(decryptItem);
	}

	/**
	 * Disabling the Email menu also blocks all of its account items, since a disabled JMenu cannot
	 * be opened.
	 */
	public void setItemsEnabled(boolean enabled)
	{		
		openItem.setEnabled(enabled);
		openWithItem.setEnabled(enabled);
		addItem.setEnabled(enabled);
		deleteItem.setEnabled(enabled);
		renameItem.setEnabled(enabled);		
		exportItem.setEnabled(enabled);
	  emailMenu.setEnabled(enabled);
	  encryptItem.setEnabled(enabled);
		decryptItem.setEnabled(enabled);	}
  
  /**
   * Each setter below changes a single item, so a caller can call setItemsEnabled first and then
   * adjust individual items.
   */
  public void setDecryptEnabled(boolean enabled)
  {
    decryptItem.setEnabled(enabled);
  }

	public void setDeleteEnabled(boolean enabled)
	{
		deleteItem.setEnabled(enabled);		
	}	
	
	public void setEmailEnabled(boolean enabled)
	{
		emailMenu.setEnabled(enabled);
	}  
  
	public void setEncryptEnabled(boolean enabled)
	{
		encryptItem.setEnabled(enabled);
	}
	
	public void setExportEnabled(boolean enabled)
	{
		exportItem.setEnabled(enabled);
	}
	
	public void setOpenEnabled(boolean enabled)
	{
		openItem.setEnabled(enabled);		
	}	
	
	public void setOpenWithEnabled(boolean enabled)
	{
		openWithItem.setEnabled(enabled);
	}
		
	public void setRenameEnabled(boolean enabled)
	{
		renameItem.setEnabled(enabled);		
	}	
  
  /**
   * Creates one item per key of MailSender.accounts, in the iteration order of that key set.
   */
  public void loadEmailMenu()
  {
    MailSender accountSettings = OrganizerFrame.accountManager;
    Iterator keys = MailSender.accounts.keySet().iterator();

    // Clearing first stops repeated calls from adding the same accounts twice. With no accounts,
    // the submenu stays empty.
    emailMenu.removeAll();
    while(keys.hasNext())
    {
      String accountName = (String)keys.next();
      JMenuItem accountItem = new JMenuItem(accountName);
      
      // The account name travels as the action command, so the shared listener shape knows which
      // account to pass to sendToCompanion.
      accountItem.setActionCommand(accountName);

      accountItem.addActionListener(new ActionListener()
      {
      	public void actionPerformed(ActionEvent event)
      	{
      		// The account name comes from the item's action command, and the send goes to the list
      		// of the file selected when the item is clicked.
      		organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().sendToCompanion(event.getActionCommand());
      	}
      });
      
      emailMenu.add(accountItem);
    }


  }  

}
