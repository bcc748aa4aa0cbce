/*
 * Loads the settings of named web-seeking processes from a properties file and writes text files
 * in UTF-8. loadProcesses reads the file through IncludeProperties wrapped in FallbackProperties,
 * then takes the "processes" list. For each name, readProcess builds a ProcessConfig from keys of
 * the form "name.suffix", filling in defaults and rejecting bad settings. Keyword entries are
 * passed through toNormalizedList and splitKeywords into positive and negative lists.
 */
package com.dalraren.webseeker;

import com.dalraren.shared.util.FallbackProperties;
import com.dalraren.shared.util.IncludeProperties;
import com.dalraren.webseeker.common.ProcessConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessConfigLoader {
	public static SimpleDateFormat fileDateFormat = new SimpleDateFormat(
			"_MMddyyyy_HHmmss");
	public static SimpleDateFormat displayDateFormat = new SimpleDateFormat(
			"MM/dd/yyyy HH:mm:ss");
	private static boolean loaded = false;
	public static boolean verbose = false;
	private StringBuffer buffer = new StringBuffer();

	/**
	 * Trims each entry. Mode "None" keeps the case, "Upper" upper-cases, and any other mode
	 * lower-cases. With split, each element becomes the two-list array from splitKeywords;
	 * otherwise it is a String. Example: " +a-b " with "None" and split gives one element, { [a],
	 * [b] }.
	 */
	public static ArrayList toNormalizedList(String s[], String mode,
			boolean split) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < s.length; i++) {
			if (mode.equals("None")) {
				if (split) {
					list.add(splitKeywords(s[i].trim()));
				} else {
					list.add(s[i].trim());
				}
			} else if (mode.equals("Upper")) {
				if (split) {
					list.add(splitKeywords(s[i].trim().toUpperCase()));
				} else {
					list.add(s[i].trim().toUpperCase());
				}
			} else {
				if (split) {
					list.add(splitKeywords(s[i].trim().toLowerCase()));
				} else {
					list.add(s[i].trim().toLowerCase());
				}
			}
		}
		return list;
	}

	// splits "+a+b-c" into { [a, b], [c] }
	private static ArrayList[] splitKeywords(String s) {
		ArrayList positive = new ArrayList();
		ArrayList negative = new ArrayList();
		// Words before any sign count as positive, so a plain entry such as "ALL" lands whole in
		// the positive list. Example: "a-b+c" gives { [a, c], [b] }.
		boolean p = true;
		// The true flag returns "+" and "-" as tokens so they can flip the sign. StringTokenizer
		// yields no empty tokens, so "+-a" just gives { [], [a] }.
		StringTokenizer st = new StringTokenizer(s, "+-", true);
		while (st.hasMoreTokens()) {
			String current = st.nextToken();
			if (current.equals("+")) {
				p = true;
				continue;
			} else if (current.equals("-")) {
				p = false;
				continue;
			}
			if (p) {
				positive.add(current);
			} else {
				negative.add(current);
			}
		}
		return new ArrayList[] { positive, negative };
	}

	/**
	 * Every key is the process name, a dot, then a suffix. A missing uri throws. Page keywords
	 * default to ALL and link keywords to NONE. Both are split into the array pairs that
	 * ProcessConfig.toString expects.
	 */
	private ProcessConfig readProcess(FallbackProperties fp, String name)
			throws Exception {
		ProcessConfig pc = new ProcessConfig(name);
		String s[] = null;
		s = fp.getStringArray(name + "." + "uri");
		if (s == null) {
			throw (new Exception("URI for process " + name + " cannot be empty."));
		}
		pc.setUri(toNormalizedList(s, "None", false));
		s = fp.getStringArray(name + "." + "page.keywords");
		if (s == null) {
			s = new String[] { "ALL" };
		}
		pc.setPageKeywords(toNormalizedList(s, "None", true));
		s = fp.getStringArray(name + "." + "link.keywords");
		if (s == null) {
			s = new String[] { "NONE" };
		}
		pc.setLinkKeywords(toNormalizedList(s, "None", true));
		pc.setEnabled(fp.getBoolean(name + "." + "enabled",
				true));
		pc.setPageCaseSensitive(fp.getBoolean(name + "."
				+ "page.casesensitive", false));
		pc.setLinkCaseSensitive(fp.getBoolean(name + "."
				+ "link.casesensitive", false));
		pc.setPageEncoding(fp.getString(name + "."
				+ "page.encoding",
				"ISO-8859-1"));
		pc.setLinkDepth(fp.getInt(name + "." + "link.depth",
				2));
		pc.setLinkTextMinLength(fp.getInt(name + "."
				+ "link.text.length.minimum",
				0));
		s = fp.getStringArray(name + "." + "link.skip");
		if (s == null) {
			pc.setLinkSkip(new ArrayList());
		} else {
			pc.setLinkSkip(toNormalizedList(s, "None", false));
		}
		pc.setOtherDomainCheck(fp.getBoolean(name + "."
				+ "link.otherdomain.check",
				true));
		pc.setTimeout(fp.getInt(name + "." + "timeout",
				3600));
		pc.setNonHtmlDownload(fp.getBoolean(name + "."
				+ "nonhtml.download",
				false));
		pc.setOutputFolder(fp.getString(name + "."
				+ "output.folder", name));
		s = fp.getStringArray(name + "." + "output.format");
		if (s == null) {
			s = new String[] { "HTML" };
		}
		// Output formats are upper-cased, so "html" is stored as "HTML".
		pc.setOutputFormat(toNormalizedList(s, "Upper", false));
		pc.setOutputUseTitle(fp.getBoolean(name + "."
				+ "output.usetitle",
				true));
		pc.setOutputFolderClear(fp.getBoolean(name + "."
				+ "output.folder.clear",
				true));
		pc.setMailSend(fp.getBoolean(name + "." + "mail.send",
				false));
		String tmp = fp.getStringOrNull(name + "."
				+ "mail.server");
		// Mail server, from and to may be null or blank only while mail.send is false. This check
		// reads isMailSend, so setMailSend must stay before it.
		if ((tmp == null || tmp.trim().equals("")) && pc.isMailSend()) {
			throw (new Exception("Mail Server for process " + name
					+ " cannot be empty when send mail is set true."));
		}
		pc.setMailServer(tmp);
		tmp = fp.getStringOrNull(name + "." + "mail.from");
		if ((tmp == null || tmp.trim().equals("")) && pc.isMailSend()) {
			throw (new Exception("Mail From for process " + name
					+ " cannot be empty when send mail is set true."));
		}
		pc.setMailFrom(tmp);
		tmp = fp.getStringOrNull(name + "." + "mail.to");
		if ((tmp == null || tmp.trim().equals("")) && pc.isMailSend()) {
			throw (new Exception("Mail To for process " + name
					+ " cannot be empty when send mail is set true."));
		}
		pc.setMailTo(tmp);
		pc.setMailCc(fp.getString(name + "." + "mail.cc",
				""));
		pc.setMailBcc(fp.getString(name + "." + "mail.bcc",
				""));
		pc.setMailSubject(fp.getString(name + "."
				+ "mail.subject", ""));
		pc.setMailText(fp.getString(name + "." + "mail.text",
				"report"));
		pc.setMailAttachmentSend(fp.getBoolean(name + "."
				+ "mail.attachment.send",
				true));
		pc.setMailAttachmentZip(fp.getBoolean(name + "."
				+ "mail.attachment.zip", false));
		return pc;
	}

	/**
	 * The stream is closed as soon as the properties object is built, so all reading of the file
	 * happens inside that constructor. Processes are built in listed order, and the first invalid
	 * one aborts the whole load with its exception.
	 */
	public ProcessConfig[] loadProcesses(String filepath) throws Exception {
		InputStream stream = new FileInputStream(filepath);
		FallbackProperties fp;
		try {
			fp = new FallbackProperties(new IncludeProperties(
					stream));
		} finally {
			stream.close();
		}
		String s[] = fp.getStringArray("processes");
		if (s == null) {
			throw (new Exception("No processes found"));
		}
		ProcessConfig[] process = new ProcessConfig[s.length];
		for (int i = 0; i < s.length; i++) {
			process[i] = readProcess(fp, s[i]);
		}
		return process;
	}

	/**
	 * Removes any existing file first, then writes the content. It returns false instead of
	 * throwing when writing fails.
	 */
	public static boolean writeFile(String file, String content) {
		if (new File(file).exists()) {
			new File(file).delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// Always UTF-8, whatever the platform default. Failures are printed to standard error
				// and the caller gets false.
				OutputStreamWriter os = new OutputStreamWriter(fos, "utf-8");
				os.write(content);
				os.flush();
				os.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
