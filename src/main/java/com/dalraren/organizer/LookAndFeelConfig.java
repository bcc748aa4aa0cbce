/*
 * Holds one set of look-and-feel choices for the Swing UI: the look and feel and Plastic theme,
 * font and decoration flags, Plastic header and border styles, window and dialog borders, and the
 * ClearLook mode and policy. The private constructor makes createDefault the only way to get an
 * instance. createDefault fills in defaults through the setters, and callers may change values
 * afterwards. The wrapper Boolean fields can hold null, and createDefault sets several of them to
 * null; the primitive boolean fields start as false.
 */
package com.dalraren.organizer;

import com.jgoodies.clearlook.ClearLookManager;
import com.jgoodies.clearlook.ClearLookMode;
import com.jgoodies.plaf.BorderStyle;
import com.jgoodies.plaf.FontSizeHints;
import com.jgoodies.plaf.HeaderStyle;
import com.jgoodies.plaf.plastic.PlasticTheme;
import com.jgoodies.plaf.plastic.PlasticXPLookAndFeel;
import com.dalraren.shared.component.ChineseBlueTheme;

import javax.swing.LookAndFeel;

/**
 * Holds look-and-feel settings: the UI setup, the JGoodies Plastic settings,
 * the window decoration settings and the JGoodies ClearLook settings.
 */
public final class LookAndFeelConfig {

	// UI Setup *************************************************************

	private LookAndFeel lookAndFeel;


	/**
	 * The theme object paired with the Plastic look and feel; createDefault uses a
	 * ChineseBlueTheme.
	 */
	private PlasticTheme plasticTheme;

	private Boolean useDefaultFont;
	private FontSizeHints fontSizeHints;

	/**
	 * Primitive flags: createDefault turns decoration off and anti-aliasing on.
	 */
	private boolean decorated;
	private boolean antiAliased;

	// Plastic **************************************************************

	private String themeName;
	/**
	 * No method of this class assigns it, so it stays null and getEnableSkin returns null.
	 */
	private Boolean enableSkin;
	private Boolean showPopupMenus;
	private HeaderStyle headerStyle;
	private BorderStyle borderStyle;
	private BorderStyle menuBorderStyle;
	/**
	 * Set to false by createDefault and read back through isPlasticIs3D.
	 */
	private boolean plasticIs3D;

	// Windows Decoration Options********************************************

	private Boolean enableDecorations;
	private HeaderStyle windowHeaderStyle;
	private BorderStyle windowBorderStyle;
	private BorderStyle dialogBorderStyle;

	// ClearLook Options *****************************************************

	private ClearLookMode clearLookMode;
	/**
	 * Stored as the policy's fully qualified class name, not as the policy object.
	 */
	private String clearLookPolicyClass;

	// Instantiation ********************************************************

	private LookAndFeelConfig() {
		// Prevent direct instantiation.
	}

	/**
	 * Creates and returns a LookAndFeelConfig instance with default values.
	 */
	public static LookAndFeelConfig createDefault() {
		// Each call builds a new instance with new look-and-feel and theme objects, so changing
		// one config does not touch another.
		LookAndFeelConfig s = new LookAndFeelConfig();
		// UI Setup
		s.setLookAndFeel(new PlasticXPLookAndFeel());
		s.setPlasticTheme(new ChineseBlueTheme());
		s.setUseDefaultFont(Boolean.TRUE);
		s.setFontSizeHints(FontSizeHints.MIXED);
		s.setDecorated(false);
		s.setAntiAliased(true);
		// Plastic
		s.setThemeName("default");
		s.setPlasticIs3D(false);
		// These calls store null, the value the fields start with, so they change nothing on a new
		// instance.
		s.setHeaderStyle(null);
		s.setBorderStyle(null);
		s.setMenuBorderStyle(null);
		s.setShowPopupMenus((Boolean) null);
		// Windows
		s.setWindowHeaderStyle(null);
		s.setWindowBorderStyle(null);
		s.setDialogBorderStyle(null);
		s.setEnableDecorations((Boolean) null);
		// ClearLook
		s.setClearLookMode(ClearLookMode.OFF);
		// Reads the policy installed in ClearLookManager at the moment createDefault runs and
		// keeps only its class name, so a later policy change there is not reflected in an
		// existing config.
		s.setClearLookPolicyClass(ClearLookManager.getPolicy().getClass()
				.getName());
		return s;
	}

	// Accessors ************************************************************

	public ClearLookMode getClearLookMode() {
		return clearLookMode;
	}

	public String getClearLookPolicyClass() {
		return clearLookPolicyClass;
	}

	public FontSizeHints getFontSizeHints() {
		return fontSizeHints;
	}

	public String getThemeName() {
		return themeName;
	}

	public LookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}

	public PlasticTheme getPlasticTheme() {
		return plasticTheme;
	}

	public boolean isPlasticIs3D() {
		return plasticIs3D;
	}

	public Boolean getEnableSkin() {
		return enableSkin;
	}

	public boolean isAntiAliased() {
		return antiAliased;
	}

	public boolean isDecorated() {
		return decorated;
	}

	public Boolean getUseDefaultFont() {
		return useDefaultFont;
	}

	// Mutator **************************************************************

	public void setClearLookMode(ClearLookMode clearLookMode) {
		this.clearLookMode = clearLookMode;
	}

	public void setClearLookPolicyClass(String clearLookPolicyClass) {
		this.clearLookPolicyClass = clearLookPolicyClass;
	}

	public void setFontSizeHints(FontSizeHints fontSizeHints) {
		this.fontSizeHints = fontSizeHints;
	}

	public void setShowPopupMenus(Boolean showPopupMenus) {
		this.showPopupMenus = showPopupMenus;
	}

	public void setHeaderStyle(HeaderStyle headerStyle) {
		this.headerStyle = headerStyle;
	}

	public void setBorderStyle(BorderStyle borderStyle) {
		this.borderStyle = borderStyle;
	}

	public void setMenuBorderStyle(BorderStyle menuBorderStyle) {
		this.menuBorderStyle = menuBorderStyle;
	}

	public void setPlasticIs3D(boolean plasticIs3D) {
		this.plasticIs3D = plasticIs3D;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public void setLookAndFeel(LookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	public void setPlasticTheme(PlasticTheme plasticTheme) {
		this.plasticTheme = plasticTheme;
	}

	public void setAntiAliased(boolean antiAliased) {
		this.antiAliased = antiAliased;
	}

	public void setEnableDecorations(Boolean enableDecorations) {
		this.enableDecorations = enableDecorations;
	}

	public void setWindowHeaderStyle(HeaderStyle headerStyle) {
		this.windowHeaderStyle = headerStyle;
	}

	public void setWindowBorderStyle(BorderStyle windowBorderStyle) {
		this.windowBorderStyle = windowBorderStyle;
	}

	public void setDialogBorderStyle(BorderStyle dialogBorderStyle) {
		this.dialogBorderStyle = dialogBorderStyle;
	}

	public void setDecorated(boolean decorated) {
		this.decorated = decorated;
	}

	public void setUseDefaultFont(Boolean useDefaultFont) {
		this.useDefaultFont = useDefaultFont;
	}

}
