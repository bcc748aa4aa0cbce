/*
 * Edits one external tool entry (title, program path, parameters) in a small form dialog owned by
 * a ToolsDialog. The caller fills the fields through setTitle, setProgram and setParameters before
 * showing it; setTitle also records the title being edited, so a null originalTitle means a new
 * entry. On OK the fields are checked and, if the title is unchanged or not yet taken, the old
 * entry is removed from the owner, the new one is added and the dialog hides. Cancel and the close
 * box hide the dialog, while Escape disposes it.
 */
package com.dalraren.organizer.component.pref;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ToolEditDialog extends JDialog {

	/**
	 * Title the dialog was opened with; it stays null until setTitle is called, which marks the
	 * edit as a new tool rather than a rename.
	 */
	private String originalTitle;
	private JTextField parametersField;
	private ToolsDialog owner;
	private JTextField programField;
	private JTextField titleField;

	public ToolEditDialog(ToolsDialog owner, String caption, boolean modal) {
		
		super(owner, caption, modal);

		this.owner = owner;
		
		initLayout();
		
		// Closing the window only hides it, so the same dialog and its field contents can be shown
		// again.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				setVisible(false);
			}
		});
		
		// Escape disposes the dialog rather than hiding it; condition 2 is
		// JComponent.WHEN_IN_FOCUSED_WINDOW, so the key works whichever field has focus.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 2);
	}

	private JPanel createButtonPanel() {
		
		JPanel panel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton("OK");
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				String str1 = titleField.getText();
				String str2 = programField.getText();
				String str3 = parametersField.getText();
				
				// A blank or whitespace-only title or program is rejected before any change
				// reaches the owner; message type 0 is JOptionPane.ERROR_MESSAGE. Parameters may
				// be empty.
				if ((str1 == null) || (str1.trim().equals(""))) {
					JOptionPane.showMessageDialog(owner, "Title cannot be empty.", "Error", 0);
					return;
				}
				
				if ((str2 == null) || (str2.trim().equals(""))) {
					JOptionPane.showMessageDialog(owner, "Program cannot be empty.", "Error", 0);
					return;
				}
				
				// Saving is allowed when the title equals the one being edited or the owner has no
				// tool by that name. Example: editing "Editor" and renaming it to "Viewer" fails
				// if "Viewer" already exists, but saving it still as "Editor" succeeds.
				if (((originalTitle != null) && (originalTitle.equals(str1))) || (!owner.hasTool(str1))) {
					if (originalTitle != null) {
						// The old entry is removed first, so a rename does not leave both titles
						// and an unchanged title is replaced rather than duplicated.
						owner.removeTool(originalTitle);
					}
					
					owner.addTool(str1, str2, str3);
					setVisible(false);
				} else {
					JOptionPane.showMessageDialog(owner, "Tool name exists.", "Error", 0);
				}
			}
		});
		
		buttonPanel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				setVisible(false);
			}
		});
		
		buttonPanel.add(cancelButton);
		panel.add(buttonPanel, "East");
		
		return panel;
	}

	private JPanel createFormPanel() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		// The grid has ten columns. Labels span columns 0-1, and the title and parameters fields
		// span 2-9. The program field spans 2-8, with the browse button in 9. Anchor 17 is WEST
		// and 13 is EAST; fill 1 is BOTH and 0 is NONE.
		panel.add(new JLabel("  Title:"), new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, 17, 0, new Insets(2, 2, 2, 2), 0, 0));
		titleField = new JTextField(23);
		panel.add(titleField, new GridBagConstraints(2, 0, 8, 1, 1.0D, 0.0D, 17, 1, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(new JLabel("  Program:"), new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D, 17, 0, new Insets(2, 2, 2, 2), 0, 0));
		programField = new JTextField(21);
		panel.add(programField, new GridBagConstraints(2, 1, 7, 1, 1.0D, 0.0D, 17, 1, new Insets(2, 2, 2, 2), 0, 0));
		
		JButton browseButton = new JButton("...");
		
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				JFileChooser fileChooser = new JFileChooser(new File("."));
				
				fileChooser.setDialogTitle("Select program executable...");
				// Mode 0 is JFileChooser.FILES_ONLY, so a directory cannot be picked as the
				// program.
				fileChooser.setFileSelectionMode(0);
				
				// Any result other than 0 (APPROVE_OPTION), such as cancel or an error, leaves the
				// program field unchanged.
				if (fileChooser.showOpenDialog(owner) != 0) {
					return;
				}
				
				File file = fileChooser.getSelectedFile();
				
				// The chooser opens in the current working directory; the absolute path is stored
				// so the entry does not depend on it.
				programField.setText(file.getAbsolutePath());
			}
		});
		
		panel.add(browseButton, new GridBagConstraints(9, 1, 1, 1, 1.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(new JLabel("  Parameters:"), new GridBagConstraints(0, 2, 2, 1, 1.0D, 0.0D, 17, 0, new Insets(2, 2, 2, 2), 0, 0));
		
		parametersField = new JTextField(23);
		
		panel.add(parametersField, new GridBagConstraints(2, 2, 8, 1, 1.0D, 0.0D, 17, 1, new Insets(2, 2, 2, 2), 0, 0));
		
		return panel;
	}

	private void initLayout() {
		
		int i = 350;
		int j = 150;
		
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Centers the 350x150 window on the screen; on a 1920x1080 screen it is placed at (785,
		// 465).
		setLocation((screenDim.width - i) / 2, (screenDim.height - j) / 2);
		setSize(i, j);
		setResizable(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createFormPanel(), "Center");
		getContentPane().add(createButtonPanel(), "South");
	}

	public void setParameters(String parameters) {
		parametersField.setText(parameters);
	}

	public void setProgram(String program) {
		programField.setText(program);
	}

	// Fills the tool's title field and remembers the title being edited
	public void setTitle(String title) {
		// This overrides the dialog's own setTitle without calling it, so it changes only the form
		// field; the window caption comes from the constructor.
		titleField.setText(title);
		originalTitle = title;
	}
}
