/*
 * Names the product as 3Day WebSeeker for the shared companion about dialog, passing the companion
 * frame, owner, title and modal flag to the base dialog unchanged.
 */
package com.dalraren.webseeker.component;

import com.dalraren.companion.CompanionFrame;

import javax.swing.JFrame;

/**
 * About 3Day WebSeeker dialog
 */
public class AboutDialog extends com.dalraren.companion.component.AboutDialog {

	public AboutDialog(CompanionFrame companion, JFrame owner, String title, boolean modal) {
		super(companion, owner, title, modal);
	}

	@Override
	protected String getComponentName() {
		return "3Day WebSeeker";
	}
}
