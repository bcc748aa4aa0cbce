/*
 * Builds the application's single non-floating toolbar, holding file actions plus four tool groups
 * for the outline, attachments, list tables and rich-text notes. Every group button works on the
 * organizer's currently selected open file: through its outline tree, its resource list, the table
 * from getCurrentPanel, or its note editor. The constructor registers the toolbar in
 * OrganizerPanels.sidebar and then builds all controls, with every group hidden. Later, update
 * asks the selected file's panel to showTools, and the set*GroupVisible methods show or hide each
 * group. When a group is shown while a file is selected, its edit controls are enabled only if
 * that file is writable.
 */
package com.dalraren.organizer.component;

import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.component.panel.file.outline.OutlineTree;
import com.dalraren.organizer.component.panel.file.plugin.OrganizerFileTable;
import com.dalraren.organizer.component.panel.file.plugin.ColumnEditorDialog;
import com.dalraren.organizer.component.panel.file.plugin.TableListPanel;
import com.dalraren.organizer.component.panel.file.utility.AddResourceDialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.text.StyledEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;

public class MainToolBar extends JToolBar {


   private JButton addResourceButton;
   private JButton decryptButton;
   private JButton deleteResourceButton;
   private JButton encryptButton;
   private JButton exportResourceButton;
   private JToolBar spareToolBar1;
   private JButton closeFileButton;

   private JButton exitButton;

   private JButton newFileButton;
   private JButton openFileButton;
   private JButton saveAllButton;
   private JButton saveFileButton;
   /**
    * Family names of the fonts installed in the local graphics environment, filled once in
    * buildToolBar and used as the items of the note font-family combo.
    */
   private String[] fontFamilyNames;
   private JButton tableAnnotateButton;
   private JButton deleteRowButton;
   private JToggleButton tableBoldToggle;
   private JToggleButton tableItalicToggle;
   private JButton insertRowAboveButton;
   private JButton insertRowBelowButton;
   private JButton moveRowDownButton;
   private JButton moveRowUpButton;
   private JButton newRowButton;
   private JButton printButton;
   private JButton setupColumnsButton;
   private JToggleButton showNotesToggle;
   private JToolBar spareToolBar2;

   /**
    * Frame that creates every button icon and owns the open documents; all listeners reach the
    * selected file through it.
    */
   private OrganizerFrame organizer;
   private JButton backgroundColorButton;
   /**
    * The note font controls are public, unlike the other controls, so code outside this class can
    * read or set their state directly.
    */
   public JToggleButton _noteFontBold;
   public JComboBox _noteFontFamily;
   private JButton foregroundColorButton;
   public JToggleButton _noteFontItalic;
   public JComboBox _noteFontSize;
   public JToggleButton _noteFontUnderline;
   public JComboBox _noteStyles;
   private JToolBar spareToolBar3;
   private JToggleButton wordWrapToggle;
   private JButton annotateButton;
   private JButton deleteBranchButton;
   private JButton newFolderButton;
   private JButton newListButton;
   private JButton newNoteButton;
   private JToolBar spareToolBar4;



   /**
    * The toolbar registers itself as OrganizerPanels.sidebar before building. organizer must be
    * assigned before buildToolBar, because every createButton call and the group-visibility calls
    * at the end of the build dereference it.
    */
   public MainToolBar(OrganizerFrame organizer){
      super();
      OrganizerPanels.sidebar = this;
      this.organizer = organizer;
      buildToolBar();
   }

   /**
    * Static accessors taking the toolbar instance; the anonymous listeners below call them with
    * MainToolBar.this to read private state.
    */
   static OrganizerFrame getOrganizer(MainToolBar sidebar){
      return sidebar.organizer;
   }
   static JToggleButton getTableBoldToggle(MainToolBar sidebar){
      return sidebar.tableBoldToggle;
   }

   static JToggleButton getTableItalicToggle(MainToolBar sidebar){
      return sidebar.tableItalicToggle;
   }

   static JToggleButton getShowNotesToggle(MainToolBar sidebar){
      return sidebar.showNotesToggle;
   }

   /**
    * Returns null when no file is selected. Otherwise it casts the first component of the file
    * panel's plugin panel to TableListPanel and returns its table, so that component must be a
    * TableListPanel or the cast throws ClassCastException.
    */
   public OrganizerFileTable getCurrentPanel(){
      if(organizer.getSelectedOpenFile() == null){
         return null;
      }
      return ((TableListPanel)organizer.getSelectedOpenFile().getPanel().getPluginPanel().getFirstComponent()).getTable();
   }

   /**
    * Creates each control, attaches its listener, and adds the controls in display order: file,
    * outline, attachments, table, notes, then trailing glue. It finishes by hiding all four
    * groups.
    */
   public void buildToolBar() {

      JPanel panel = new JPanel();
      // The bar cannot be dragged out, and the rollover client property asks the look and feel to
      // draw button borders only under the mouse.
      setFloatable(false);
      putClientProperty("JToolBar.isRollover", Boolean.TRUE);

      // After each file action that can change the open-file set or its saved state,
      // statusPanel.updateAllMenus runs so menu and button enablement matches the result.
      newFileButton = organizer.createButton("new.gif", "New file");
      newFileButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).newFile();
            OrganizerPanels.statusPanel.updateAllMenus();
         }
      });

      openFileButton = organizer.createButton("open.gif", "Open file");
      openFileButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).chooseFileToOpen();
            OrganizerPanels.statusPanel.updateAllMenus();
         }
      });

      saveFileButton = organizer.createButton("save.gif", "Save file");
      saveFileButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            // The cast on null picks the saveFile(FileDocument) overload, so the call compiles
            // without ambiguity.
            getOrganizer(MainToolBar.this).saveFile((FileDocument)null);
            OrganizerPanels.statusPanel.updateAllMenus();
         }
      });

      saveAllButton = organizer.createButton("saveall.gif", "Save all files");
      saveAllButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).saveAllFiles();
            OrganizerPanels.statusPanel.updateAllMenus();
         }
      });

      closeFileButton = organizer.createButton("close.gif", "Close file");
      closeFileButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).closeFile(null, false);
            OrganizerPanels.statusPanel.updateAllMenus();
         }
      });

      exitButton = organizer.createButton("exit.gif", "Exit");
      exitButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).exit(true);
         }
      });

      add(newFileButton);
      add(openFileButton);
      add(saveFileButton);
      add(saveAllButton);
      add(closeFileButton);
      

      // The outline buttons call straight into the selected file's OutlineTree. They need a
      // selected file, because getSelectedOpenFile() is dereferenced without a check.
      newFolderButton = organizer.createButton("outline/icon_folder_closed.gif", "New folder");
      newFolderButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).getSelectedOpenFile().getOutline().addFolder();
         }
      });

      newListButton = organizer.createButton("outline/icon_list.gif", "New list");
      newListButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).getSelectedOpenFile().getOutline().addList();
         }
      });

      newNoteButton = organizer.createButton("outline/icon_note.gif", "New note");
      newNoteButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).getSelectedOpenFile().getOutline().addNote();
         }
      });

      deleteBranchButton = organizer.createButton("outline/delete_node.gif", "Delete branch");
      deleteBranchButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            OutlineTree tree = getOrganizer(MainToolBar.this).getSelectedOpenFile().getOutline();
            // No selection means nothing to delete. The root is refused with an error dialog, and
            // any other node is removed only after a yes answer.
            DefaultMutableTreeNode last = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			   if(last == null)
				  return;
			   if(last.isRoot()){
				  JOptionPane.showMessageDialog(getOrganizer(MainToolBar.this), "Outline root cannot be removed!", "Error", JOptionPane.ERROR_MESSAGE);
				  return;
			   }
			   String msg = null;
			   // The wording tells the user whether child nodes go too: a leaf gets the
			   // single-node message, an inner node the sub-node message.
			   if(last.isLeaf()){
				  msg = "This will delete the tree node, do you want to continue?";
			   } else {
				  msg = "This will delete the tree node and sub-node(s), do you want to continue?";
			   }
			   int result = JOptionPane.showConfirmDialog(getOrganizer(MainToolBar.this), msg, "Delete confirm", JOptionPane.YES_NO_OPTION);
			   // Closing the dialog or choosing No leaves the tree untouched.
			   if(result == JOptionPane.YES_OPTION){
				  tree.deleteSelected();
			   }
         }
      });

      annotateButton = organizer.createButton("outline/annotate.gif", "Annotate");
      annotateButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).getSelectedOpenFile().getOutline().editSelectedAnnotation();
         }
      });

      add(newFolderButton);
      add(newListButton);
      add(newNoteButton);
      add(deleteBranchButton);
      add(annotateButton);


      //******** Attachments, Resources
      addResourceButton = organizer.createButton("attachment/add.gif", "Add resource");
      addResourceButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            new AddResourceDialog(getOrganizer(MainToolBar.this),
						"Add Resource", true).show();

         }
      });
      deleteResourceButton = organizer.createButton("attachment/delete.gif", "Delete resource");
      deleteResourceButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   // Removal of the selected attachments happens only after a yes answer to the
			   // confirmation.
			   int result = JOptionPane.showConfirmDialog(getOrganizer(MainToolBar.this), "This will delete all selected attachments, do you want to continue?",
					   "Delete confirm", JOptionPane.YES_NO_OPTION);
			   if(result == JOptionPane.YES_OPTION){
               getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().removeSelected();
			   }
         }
      });
      exportResourceButton = organizer.createButton("attachment/export.gif", "Export resource");
      exportResourceButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   // The selected indices of the attachment list decide which export path runs. For
			   // example, three selected rows lead to exportTo, and one row leads to exportAs with
			   // that row's id.
			   int[] rows = getOrganizer(MainToolBar.this).getSelectedOpenFile()
                  .getPanel().getResourcePanel().getResourceList()
                  .getAttachmentList().getSelectedIndices();

			   // An empty selection, or a null array, exports nothing.
			   if(rows == null || rows.length == 0){
				  return;
			   }
			   // A single row is exported by its id, and a null id aborts. Two or more rows go
			   // through exportTo.
			   if(rows.length == 1){
               Long id = getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();
				  if(id == null){
					 return;
				  }
				  getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().exportAs(id);
			   } else {
             getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().exportTo();
			   }

         }
      });
      encryptButton = organizer.createButton("attachment/encrypt.gif", "Encrypt");
      encryptButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            // Encrypt and decrypt act on the single selected id, and a null id returns before the
            // resource list is touched.
            Long id = getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();
			   if(id == null){
				  return;
			   }
            getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().encrypt(id);
         }
      });
      decryptButton = organizer.createButton("attachment/decrypt.gif", "Decrypt");
      decryptButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            Long id = getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getSelectedId();
			   if(id == null){
				  return;
			   }
            getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().decrypt(id);
         }
      });

      add(addResourceButton);
      add(deleteResourceButton);
      add(exportResourceButton);
      add(encryptButton);
      add(decryptButton);

      // ********** Table
      setupColumnsButton = organizer.createButton("table/setup.gif", "Setup columns");
      setupColumnsButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            // Opens the column editor on the current table's detail panel. The dialog is shown
            // with setVisible(true).
            new ColumnEditorDialog(
                  getOrganizer(MainToolBar.this),
					   getCurrentPanel().getDetailPanel(),
                  "List column setup",
                  true).setVisible(true);
         }
      });
      // Each row button delegates to the current table, which performs the insert, delete or move
      // against its own selection.
      newRowButton = organizer.createButton("table/row_new.gif", "New row");
      newRowButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   getCurrentPanel().insertRow();
         }
      });
      insertRowAboveButton = organizer.createButton("table/row_above.gif", "Insert row above");
      insertRowAboveButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   getCurrentPanel().insertRowAbove();
         }
      });
      insertRowBelowButton = organizer.createButton("table/row_below.gif", "Insert row below");
      insertRowBelowButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   getCurrentPanel().insertRowBelow();
         }
      });
      deleteRowButton = organizer.createButton("table/row_delete.gif", "Delete row");
      deleteRowButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   getCurrentPanel().deleteRows();
         }
      });
      moveRowUpButton = organizer.createButton("table/arrow_up.gif", "Move row up");
      moveRowUpButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   getCurrentPanel().moveRowUp();
         }
      });
      moveRowDownButton = organizer.createButton("table/arrow_down.gif", "Move row down");
      moveRowDownButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   getCurrentPanel().moveRowDown();
         }
      });
      tableAnnotateButton = organizer.createButton("table/annotate.gif", "Annotate");
      tableAnnotateButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   getCurrentPanel().annotateSelectedRow();
         }
      });

      tableBoldToggle = organizer.createToggleButton("table/font_bold.gif", "Bold");
      tableBoldToggle.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            // The style is built as a bit sum: bold adds 1 and italic adds 2, matching Font.BOLD
            // (1) and Font.ITALIC (2). For example, with both toggles on, 1 + 2 = 3 = Font.BOLD |
            // Font.ITALIC. Both toggle listeners compute the same value, so clicking either one
            // sends the combined style.
            int style = 0;
            if(getTableBoldToggle(MainToolBar.this).isSelected()) style++;
            if(getTableItalicToggle(MainToolBar.this).isSelected()) style+=2;
			   getCurrentPanel().setFontStyle(style);
         }
      });

      tableItalicToggle = organizer.createToggleButton("table/font_italic.gif", "Italic");
      tableItalicToggle.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            int style = 0;
            if(getTableBoldToggle(MainToolBar.this).isSelected()) style++;
            if(getTableItalicToggle(MainToolBar.this).isSelected()) style+=2;
			   getCurrentPanel().setFontStyle(style);
         }
      });

      // Shows or hides the notes view of the selected file's panel to match the toggle; it starts
      // selected.
      showNotesToggle = organizer.createToggleButton("table/shownote13.gif", "Show Notes");
      showNotesToggle.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().setNotesViewVisible(getShowNotesToggle(MainToolBar.this).isSelected());
         }
      });
      showNotesToggle.setSelected(true);

      printButton = organizer.createButton("print.gif", "Print");
      printButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
			   getCurrentPanel().printTable();
         }
      });

      add(setupColumnsButton);
      add(newRowButton);
      add(insertRowAboveButton);
      add(insertRowBelowButton);
      add(deleteRowButton);
      add(moveRowUpButton);
      add(moveRowDownButton);
      add(tableBoldToggle);
      add(tableItalicToggle);
      add(tableAnnotateButton);
      add(showNotesToggle);

      add(printButton);


      //******** Notes, Rich Text

      _noteFontSize = new JComboBox(new String[]{
               "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"
      });
		// Preferred and maximum sizes are pinned to the same value so the toolbar's layout cannot
		// stretch the combo to fill spare width.
		_noteFontSize.setPreferredSize(new Dimension(55, 23));
		_noteFontSize.setMaximumSize(new Dimension(55, 23));
		_noteFontSize.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            // With no file selected the choice is ignored. Otherwise the text is parsed: for
            // example, "14" becomes 14 and goes to the editor's setFontSize.
            String sz = (String)_noteFontSize.getSelectedItem();
            if(getOrganizer(MainToolBar.this).getSelectedOpenFile() != null){
				  int size = 0;
				  // If the text does not parse as an integer, the listener returns without
				  // changing the editor's font size.
				  try {
					  size = Integer.parseInt(sz);
				  } catch(NumberFormatException ex){
					  return;
				  }
               getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getEditor().setFontSize(size);
				}
         }
      });
      fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      _noteFontFamily = new JComboBox(fontFamilyNames);
      // The combo is editable, so a user may type a family name that is not in the installed list.
      // That typed text is passed on as is.
      _noteFontFamily.setEditable(true);
      _noteFontFamily.setPreferredSize(new Dimension(150, 23));
		_noteFontFamily.setMaximumSize(new Dimension(150, 23));
      _noteFontFamily.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            // toString is applied to the selected item, which holds either a list entry or the
            // typed text.
            String family = _noteFontFamily.getSelectedItem().toString();
            if(getOrganizer(MainToolBar.this).getSelectedOpenFile() != null){
               getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getEditor().setFontFamily(family);
            }
         }
      });

      _noteFontBold = organizer.createToggleButton("note/font_bold.gif", "Bold");
      _noteFontBold.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            if(getOrganizer(MainToolBar.this).getSelectedOpenFile() != null){
               getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getEditor().setBold(_noteFontBold.isSelected());
            }
         }
      });

      _noteFontItalic = organizer.createToggleButton("note/font_italic.gif", "Italic");
      _noteFontItalic.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            if(getOrganizer(MainToolBar.this).getSelectedOpenFile() != null){
               getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getEditor().setItalic(_noteFontItalic.isSelected());
            }
         }
      });
      _noteFontUnderline = organizer.createToggleButton("note/font_underline.gif", "Underline");
      _noteFontUnderline.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            if(getOrganizer(MainToolBar.this).getSelectedOpenFile() != null){
               // Clicking a throwaway menu item fires StyledEditorKit.UnderlineAction. Because the
               // menu item is not a text component, the action targets the focused text component
               // and flips its current underline attribute, rather than reading this toggle's
               // selected state.
               new JMenuItem(new StyledEditorKit.UnderlineAction()).doClick();
            }
         }
      });

      foregroundColorButton = organizer.createButton("note/font_fgcolor.gif", "Foreground");
      foregroundColorButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
             getOrganizer(MainToolBar.this).showForegroundColorChooser();
		 }
      });
      backgroundColorButton = organizer.createButton("note/font_bgcolor.gif", "Background");
      backgroundColorButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            getOrganizer(MainToolBar.this).showBackgroundColorChooser();
		 }
      });

      _noteStyles = new JComboBox();
	  // The maximum size is fixed at the preferred size the combo has while it is still empty.
	  _noteStyles.setMaximumSize(_noteStyles.getPreferredSize());
      _noteStyles.setEditable(true);
      ActionListener noteStylesListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
			   getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getEditor().onStyleSelected();
         }
      };
      _noteStyles.addActionListener(noteStylesListener);

      wordWrapToggle = organizer.createToggleButton("note/wordwrap.gif", "Word Wrap");
      // toggleWordWrap flips the editor's own state and does not read this toggle; the toggle
      // starts selected.
      wordWrapToggle.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
            if(getOrganizer(MainToolBar.this).getSelectedOpenFile() != null){
				  getOrganizer(MainToolBar.this).getSelectedOpenFile().getPanel().getEditor().toggleWordWrap();
            }
		   }
	   });
	   wordWrapToggle.setSelected(true);

      add(_noteFontSize);
      add(_noteFontFamily);
      add(_noteFontBold);
      add(_noteFontItalic);
      add(_noteFontUnderline);
      add(foregroundColorButton);
      add(backgroundColorButton);
      add(wordWrapToggle);

		// Trailing glue takes up extra width so the controls stay packed at the leading edge.
		add(javax.swing.Box.createHorizontalGlue());

      // At construction every group is hidden. If no file is selected yet, only visibility
      // changes, because the enablement branches check for a selected file first.
      setOutlineGroupVisible(false);
      setNoteGroupVisible(false);
      setAttachmentGroupVisible(false);
      setTableGroupVisible(false);
   }

   /**
    * Returns the state of the showNotesToggle.
    */
   public boolean isShowNotes(){
      return showNotesToggle.isSelected();
   }

   /**
    * Shows the groups of the selected document, as its panel last set them.
    */
   public void update(){
      // With no selected file nothing happens, and groups stay in whatever visibility they already
      // have.
      if(organizer.getSelectedOpenFile() != null){
         organizer.getSelectedOpenFile().getPanel().showTools();
      }
   }

   /**
    * A list node always shows the table tools; its note never takes over the toolbar.
    */
   public boolean isTableMode(){
      // Returns false in every case.
      return false;
   }

   /**
    * Hides all four tool groups. Enablement is not touched, since each setter changes enablement
    * only when showing a group.
    */
   public void hideAllGroups(){
      setOutlineGroupVisible(false);
      setNoteGroupVisible(false);
      setAttachmentGroupVisible(false);
      setTableGroupVisible(false);
   }

   /**
    * Covers all five attachment buttons, while the writability check in setAttachmentGroupVisible
    * covers four of them and leaves export out.
    */
   public void setAttachmentButtonsEnabled(boolean enabled){
      addResourceButton.setEnabled(enabled);
      deleteResourceButton.setEnabled(enabled);
      exportResourceButton.setEnabled(enabled);
      encryptButton.setEnabled(enabled);
      decryptButton.setEnabled(enabled);
   }

   /**
    * Covers the table editing controls but not printButton or showNotesToggle.
    */
   public void setTableButtonsEnabled(boolean enabled){
		setupColumnsButton.setEnabled(enabled);
		deleteRowButton.setEnabled(enabled);
		tableBoldToggle.setEnabled(enabled);
		tableItalicToggle.setEnabled(enabled);
		newRowButton.setEnabled(enabled);
		insertRowAboveButton.setEnabled(enabled);
		insertRowBelowButton.setEnabled(enabled);
		moveRowUpButton.setEnabled(enabled);
		moveRowDownButton.setEnabled(enabled);
		tableAnnotateButton.setEnabled(enabled);
   }

   public void setDecryptEnabled(boolean b){
      decryptButton.setEnabled(b);
   }

   public void setDeleteResourceEnabled(boolean b){
      deleteResourceButton.setEnabled(b);
   }

   public void setEncryptEnabled(boolean b){
      encryptButton.setEnabled(b);
   }

   public void setExportResourceEnabled(boolean b){
      exportResourceButton.setEnabled(b);
   }

   public void setCloseFileEnabled(boolean b){
      closeFileButton.setEnabled(b);
   }

   public void setSaveAllEnabled(boolean b){
      saveAllButton.setEnabled(b);
   }

   public void setSaveFileEnabled(boolean b){
      saveFileButton.setEnabled(b);
   }

   public void setTableAnnotateEnabled(boolean b){
      tableAnnotateButton.setEnabled(b);
   }

   public void setDeleteRowEnabled(boolean b){
      deleteRowButton.setEnabled(b);
   }

   public void setTableBoldEnabled(boolean b){
      tableBoldToggle.setEnabled(b);
   }

   public void setTableItalicEnabled(boolean b){
      tableItalicToggle.setEnabled(b);
   }

   /**
    * Maps an AWT font style back onto the two toggles. For example, 3 (Font.BOLD | Font.ITALIC)
    * selects both and 0 clears both. A value outside 0 to 3 matches no branch and leaves the
    * toggles unchanged.
    */
   public void setTableFontStyle(int style){
      if(style == 0){
         tableBoldToggle.setSelected(false);
         tableItalicToggle.setSelected(false);
      } else if(style == Font.BOLD){
         tableBoldToggle.setSelected(true);
         tableItalicToggle.setSelected(false);
      } else if(style == Font.ITALIC){
         tableBoldToggle.setSelected(false);
         tableItalicToggle.setSelected(true);
      } else if(style == (Font.BOLD | Font.ITALIC)){
         tableBoldToggle.setSelected(true);
         tableItalicToggle.setSelected(true);
      }
   }

   public void setInsertRowAboveEnabled(boolean b){
      insertRowAboveButton.setEnabled(b);
   }

   public void setInsertRowBelowEnabled(boolean b){
      insertRowBelowButton.setEnabled(b);
   }

   public void setMoveRowDownEnabled(boolean b){
      moveRowDownButton.setEnabled(b);
   }

   public void setMoveRowUpEnabled(boolean b){
      moveRowUpButton.setEnabled(b);
   }

   public void setNewRowEnabled(boolean b){
      newRowButton.setEnabled(b);
   }

   public void setPrintEnabled(boolean b){
      printButton.setEnabled(b);
   }

   public void setSetupColumnsEnabled(boolean b){
      setupColumnsButton.setEnabled(b);
   }

   public void setAttachmentGroupVisible(boolean b){
      addResourceButton.setVisible(b);
      deleteResourceButton.setVisible(b);
      exportResourceButton.setVisible(b);
      encryptButton.setVisible(b);
      decryptButton.setVisible(b);

		// The writability check runs only when a file is selected and the group is being shown.
		// Hiding leaves the enabled state as it was, and exportResourceButton keeps its state, so
		// export stays usable on a read-only file.
		if(organizer.getSelectedOpenFile() != null){
         final boolean writable = organizer.getSelectedOpenFile().isWritable();
			if(b){
				addResourceButton.setEnabled(writable);
				deleteResourceButton.setEnabled(writable);
				encryptButton.setEnabled(writable);
				decryptButton.setEnabled(writable);
			}
		}
   }

   public void setTableGroupVisible(boolean b){
      setupColumnsButton.setVisible(b);
      newRowButton.setVisible(b);
      insertRowAboveButton.setVisible(b);
      insertRowBelowButton.setVisible(b);
      deleteRowButton.setVisible(b);
      moveRowUpButton.setVisible(b);
      moveRowDownButton.setVisible(b);
      tableBoldToggle.setVisible(b);
      tableItalicToggle.setVisible(b);
      tableAnnotateButton.setVisible(b);
      printButton.setVisible(b);
      showNotesToggle.setVisible(b);

		// When shown for a selected file, the ten editing controls follow isWritable. printButton
		// and showNotesToggle are shown but keep their enabled state.
		if(organizer.getSelectedOpenFile() != null){
         final boolean writable = organizer.getSelectedOpenFile().isWritable();
			if(b){
				setupColumnsButton.setEnabled(writable);
				newRowButton.setEnabled(writable);
				insertRowAboveButton.setEnabled(writable);
				insertRowBelowButton.setEnabled(writable);
				deleteRowButton.setEnabled(writable);
				moveRowUpButton.setEnabled(writable);
				moveRowDownButton.setEnabled(writable);
				tableAnnotateButton.setEnabled(writable);
				tableBoldToggle.setEnabled(writable);
				tableItalicToggle.setEnabled(writable);
			}
		}
   }

   public void setNoteGroupVisible(boolean b){
      _noteFontSize.setVisible(b);
      _noteFontFamily.setVisible(b);
      _noteFontBold.setVisible(b);
      _noteFontItalic.setVisible(b);
      _noteFontUnderline.setVisible(b);
      foregroundColorButton.setVisible(b);
      backgroundColorButton.setVisible(b);
      wordWrapToggle.setVisible(b);

		// When shown for a selected file, the font and color controls follow isWritable.
		// wordWrapToggle is not included, so wrapping can still be toggled on a read-only file.
		if(organizer.getSelectedOpenFile() != null){
         final boolean writable = organizer.getSelectedOpenFile().isWritable();
			if(b){
				_noteFontSize.setEnabled(writable);
				_noteFontFamily.setEnabled(writable);
				_noteFontBold.setEnabled(writable);
				_noteFontItalic.setEnabled(writable);
				_noteFontUnderline.setEnabled(writable);
				foregroundColorButton.setEnabled(writable);
				backgroundColorButton.setEnabled(writable);
			}
		}
   }

   public void setOutlineGroupVisible(boolean b){
     newFolderButton.setVisible(b);
     newListButton.setVisible(b);
     newNoteButton.setVisible(b);
     deleteBranchButton.setVisible(b);
     annotateButton.setVisible(b);

		// When shown for a selected file, all five outline buttons follow isWritable, so a
		// read-only file shows them disabled.
		if(organizer.getSelectedOpenFile() != null){
         final boolean writable = organizer.getSelectedOpenFile().isWritable();
			if(b){
				newFolderButton.setEnabled(writable);
				newListButton.setEnabled(writable);
				newNoteButton.setEnabled(writable);
				deleteBranchButton.setEnabled(writable);
				annotateButton.setEnabled(writable);
			}
		}
      // Among the four group setters, only this one calls repaint after changing visibility.
      repaint();
   }
}
