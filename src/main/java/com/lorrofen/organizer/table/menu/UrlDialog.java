/*
 * Small dialog that edits one URL for a RecordEditDialog. The caller sets the target index with
 * setIndex and the initial text with setUrl before showing it. Ok passes the trimmed text and that
 * index to the owner's storeValue and then closes; closing the window discards the input.
 */
package com.lorrofen.organizer.table.menu;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UrlDialog extends JDialog {
	
	JTextField urlField;
	RecordEditDialog owner;
	int index;
	
	public UrlDialog(RecordEditDialog owner, String title, boolean modal) {
		super(owner, title, modal);
		
		this.owner = owner;
		
		// Determine dialog height and width
		int width = 260;
		int height = 150;
		setSize(width, height);
		
		// Center the dialog
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on the whole screen, not on the owner: a 1920x1080 screen gives (830,
		// 465).
		setLocation( (dim.width - width) / 2, (dim.height - height) / 2);
	
		// Create main content area
		getContentPane().setLayout(new BorderLayout());

		JPanel textPanel = new JPanel();
		textPanel.add(new JLabel("URL: "));
		urlField = new JTextField(20);
		textPanel.add(urlField);

		JPanel buttonPanel = new JPanel();
		JButton button = new JButton("Ok");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// index is read when Ok is clicked, so setIndex must be called before then;
				// otherwise it stays 0.
				UrlDialog.this.owner.storeValue(index, urlField.getText().trim());
				closeDialog();
			}
		});
		buttonPanel.add(button);

		getContentPane().add(textPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);	
	
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { closeDialog(); }
		});
	}

	/**
	 * Both Ok and the window-closing handler end here, hiding the dialog and then disposing it to
	 * release its window resources.
	 */
	final void closeDialog() {
		setVisible(false);
		dispose();
	}
	
	public void setIndex(int i) {
		index = i;
	}
	
	public void setUrl(String s) {
		urlField.setText(s);
	}
	
	public String getUrl() {
		return urlField.getText().trim();
	}
}
