package com.dalraren.webseeker.common;

import java.util.ArrayList;

/**
 * Web Seeker process information class bean
 * 
 */
public class ProcessConfig {
	/**
	 * Holds one process's settings. The list fields are filled through
	 * ProcessConfigLoader.toNormalizedList.
	 */
	private String name;
	private ArrayList uri;
	private int timeout;
	private ArrayList pageKeywords;
	private boolean pageCaseSensitive;
	private String pageEncoding;
	private ArrayList linkKeywords;
	private boolean linkCaseSensitive;
	private int linkDepth;
	private int linkTextMinLength;
	private boolean otherDomainCheck;
	private ArrayList linkSkip;
	private String outputFolder;
	private ArrayList outputFormat;
	private boolean outputUseTitle;
	private boolean outputFolderClear;
	private boolean nonHtmlDownload;
	/**
	 * Starts true, so an instance built without readProcess is enabled. Every other boolean starts
	 * false.
	 */
	private boolean enabled = true;
	private boolean mailSend;
	private String mailServer;
	private String mailFrom;
	private String mailTo;
	private String mailCc;
	private String mailBcc;
	private String mailSubject;
	private String mailText;
	private boolean mailAttachmentSend;
	private boolean mailAttachmentZip;

	/**
	 * get search depth.
	 * 
	 * @return int
	 */
	public int getLinkDepth() {
		return linkDepth;
	}

	/**
	 * get ArrayList of link keywords. Each element is an array of length 2.
	 * First element is a ArrayList of + keywords, and second element is a
	 * ArrayList of - keywords.
	 * 
	 * @return Arraylist
	 */
	public ArrayList getLinkKeywords() {
		return linkKeywords;
	}

	/**
	 * get URI to skip
	 * 
	 * @return ArrayList
	 */
	public ArrayList getLinkSkip() {
		// After readProcess this is never null. A missing link.skip gives an empty list.
		return linkSkip;
	}

	/**
	 * get the minimum length required for the link text Seeker will check
	 * 
	 * @return int
	 */
	public int getLinkTextMinLength() {
		return linkTextMinLength;
	}

	/**
	 * get mail bcc settings
	 * 
	 * @return String
	 */
	public String getMailBcc() {
		return mailBcc;
	}

	/**
	 * get mail cc settings
	 * 
	 * @return String
	 */
	public String getMailCc() {
		return mailCc;
	}

	/**
	 * get mail From settings
	 * 
	 * @return String
	 */
	public String getMailFrom() {
		// Same rule as the mail server: it is required only when mail sending is on.
		return mailFrom;
	}

	/**
	 * get email server address
	 * 
	 * @return String
	 */
	public String getMailServer() {
		// Can be null or blank only when isMailSend() is false. readProcess rejects it otherwise.
		return mailServer;
	}

	/**
	 * get mail subject settings
	 * 
	 * @return String
	 */
	public String getMailSubject() {
		return mailSubject;
	}

	/**
	 * get mail text settings
	 * 
	 * @return String
	 */
	public String getMailText() {
		return mailText;
	}

	/**
	 * get mail To settings
	 * 
	 * @return String
	 */
	public String getMailTo() {
		// Same rule as the mail server: it is required only when mail sending is on.
		return mailTo;
	}

	/**
	 * get process name
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * get output folder
	 * 
	 * @return String
	 */
	public String getOutputFolder() {
		return outputFolder;
	}

	/**
	 * get output format.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getOutputFormat() {
		// Elements are upper-cased Strings, so compare them against upper-case names such as HTML.
		return outputFormat;
	}

	/**
	 * get page encoding
	 * 
	 * @return String
	 */
	public String getPageEncoding() {
		// After readProcess this defaults to ISO-8859-1 when the key is absent.
		return pageEncoding;
	}

	/**
	 * get ArrayList of page keywords. Each element is an array of length 2.
	 * First element is a ArrayList of + keywords, and second element is a
	 * ArrayList of - keywords.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getPageKeywords() {
		return pageKeywords;
	}

	/**
	 * get process timeout
	 * 
	 * @return int
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * get ArrayList of uri
	 * 
	 * @return ArrayList
	 */
	public ArrayList getUri() {
		// Elements are Strings, trimmed, with case kept.
		return uri;
	}

	/**
	 * check if the process is enabled or not
	 * 
	 * @return boolean
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * check if it is case sensitive or not when searching link keywords
	 * 
	 * @return boolean
	 */
	public boolean isLinkCaseSensitive() {
		return linkCaseSensitive;
	}

	public boolean isOtherDomainCheck() {
		return otherDomainCheck;
	}

	public boolean isMailAttachmentSend() {
		return mailAttachmentSend;
	}

	public boolean isMailAttachmentZip() {
		return mailAttachmentZip;
	}

	public boolean isNonHtmlDownload() {
		return nonHtmlDownload;
	}

	public boolean isOutputFolderClear() {
		return outputFolderClear;
	}

	public boolean isOutputUseTitle() {
		return outputUseTitle;
	}

	/**
	 * check if it is case sensitive or not when searching page keywords
	 * 
	 * @return boolean
	 */
	public boolean isPageCaseSensitive() {
		return pageCaseSensitive;
	}

	/**
	 * check if a mail needs to be sent
	 * 
	 * @return boolean
	 */
	public boolean isMailSend() {
		return mailSend;
	}

	/**
	 * Constructor with process name passed.
	 * 
	 * @param name
	 */
	public ProcessConfig(String name) {
		// Only name is set here. The list fields stay null until their setters run.
		this.name = name;
	}

	/**
	 * set enabled
	 * 
	 * @param b
	 */
	public void setEnabled(boolean b) {
		enabled = b;
	}

	/**
	 * set link content case sentitivity
	 * 
	 * @param b
	 */
	public void setLinkCaseSensitive(boolean b) {
		linkCaseSensitive = b;
	}

	/**
	 * set link searching depth
	 * 
	 * @param i
	 */
	public void setLinkDepth(int i) {
		linkDepth = i;
	}

	/**
	 * set link searching keywords
	 * 
	 * @param arl
	 */
	public void setLinkKeywords(ArrayList arl) {
		linkKeywords = arl;
	}

	public void setOtherDomainCheck(boolean otherDomainCheck) {
		this.otherDomainCheck = otherDomainCheck;
	}

	/**
	 * set link skip
	 * 
	 * @param list
	 */
	public void setLinkSkip(ArrayList list) {
		linkSkip = list;
	}

	/**
	 * set link text minimum length
	 * 
	 * @param i
	 */
	public void setLinkTextMinLength(int i) {
		linkTextMinLength = i;
	}

	public void setMailAttachmentSend(boolean mailAttachmentSend) {
		this.mailAttachmentSend = mailAttachmentSend;
	}

	public void setMailAttachmentZip(boolean mailAttachmentZip) {
		this.mailAttachmentZip = mailAttachmentZip;
	}

	/**
	 * set mail Bcc settings
	 * 
	 * @param string
	 */
	public void setMailBcc(String string) {
		mailBcc = string;
	}

	/**
	 * set mail Cc settings
	 * 
	 * @param string
	 */
	public void setMailCc(String string) {
		mailCc = string;
	}

	/**
	 * set mail from settings
	 * 
	 * @param string
	 */
	public void setMailFrom(String string) {
		mailFrom = string;
	}

	/**
	 * set email server address
	 * 
	 * @param string
	 */
	public void setMailServer(String string) {
		mailServer = string;
	}

	/**
	 * set mail subject settings
	 * 
	 * @param string
	 */
	public void setMailSubject(String string) {
		mailSubject = string;
	}

	/**
	 * set email text
	 * 
	 * @param string
	 */
	public void setMailText(String string) {
		mailText = string;
	}

	/**
	 * set mail To settings
	 * 
	 * @param string
	 */
	public void setMailTo(String string) {
		mailTo = string;
	}

	/**
	 * set Process name
	 * 
	 * @param string
	 */
	public void setName(String string) {
		name = string;
	}

	public void setNonHtmlDownload(boolean nonHtmlDownload) {
		this.nonHtmlDownload = nonHtmlDownload;
	}

	/**
	 * set output folder
	 * 
	 * @param string
	 */
	public void setOutputFolder(String string) {
		outputFolder = string;
	}

	public void setOutputFolderClear(boolean outputFolderClear) {
		this.outputFolderClear = outputFolderClear;
	}

	/**
	 * set output format
	 * 
	 * @param arl
	 */
	public void setOutputFormat(ArrayList arl) {
		outputFormat = arl;
	}

	public void setOutputUseTitle(boolean outputUseTitle) {
		this.outputUseTitle = outputUseTitle;
	}

	/**
	 * set page content case sensitivity
	 * 
	 * @param b
	 */
	public void setPageCaseSensitive(boolean b) {
		pageCaseSensitive = b;
	}

	/**
	 * set page encoding
	 * 
	 * @param string
	 */
	public void setPageEncoding(String string) {
		pageEncoding = string;
	}

	/**
	 * set page keywords
	 * 
	 * @param arl
	 */
	public void setPageKeywords(ArrayList arl) {
		pageKeywords = arl;
	}

	/**
	 * set mail send
	 * 
	 * @param b
	 */
	public void setMailSend(boolean b) {
		mailSend = b;
	}

	/**
	 * set process timeout value
	 * 
	 * @param i
	 */
	public void setTimeout(int i) {
		timeout = i;
	}

	/**
	 * set ArrayList of uri
	 * 
	 * @param arl
	 */
	public void setUri(ArrayList arl) {
		// Stores the caller's list itself, not a copy, so later changes by the caller show
		// through. The same holds for every list setter here.
		uri = arl;
	}

	/**
	 * convert to string for display and saving.
	 * 
	 * @return String
	 */
	public String toString() {
		// Writes one name.key=value line per setting, using the same keys readProcess reads, with
		// list items joined by ", ". uri, pageKeywords, linkKeywords, linkSkip and outputFormat
		// must be non-null. readProcess always sets all five, but an instance made only with the
		// constructor has them null, and this method then throws.
		StringBuffer str = new StringBuffer();
		str.append(name + "." + "enabled" + "=");
		str.append(enabled);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "uri" + "=");
		for (int i = 0; i < uri.size(); i++) {
			str.append((String) uri.get(i));
			if (i < uri.size() - 1) {
				str.append(", ");
			}
		}
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "timeout" + "=");
		str.append(timeout);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "page.keywords" + "=");
		for (int i = 0; i < pageKeywords.size(); i++) {
			ArrayList[] k = (ArrayList[]) pageKeywords.get(i);
			// An entry whose positive list is only the single word ALL or NONE is written bare.
			// That is how the defaults from readProcess, {[ALL], []} and {[NONE], []}, come back
			// out. The match is case-sensitive, and keywords are loaded with case kept, so "all"
			// is written as "+all".
			if (k[0].size() == 1) {
				if (k[0].get(0).equals("ALL")) {
					str.append("ALL");
					if (i < pageKeywords.size() - 1) {
						str.append(", ");
					}
					continue;
				}
				if (k[0].get(0).equals("NONE")) {
					str.append("NONE");
					if (i < pageKeywords.size() - 1) {
						str.append(", ");
					}
					continue;
				}
			}
			// Every other entry gets explicit signs, positives first: {[a, b], [c]} becomes
			// "+a+b-c", and an unsigned "a-c" becomes "+a-c".
			for (int j = 0; j < k[0].size(); j++) {
				str.append("+" + k[0].get(j));
			}
			for (int j = 0; j < k[1].size(); j++) {
				str.append("-" + k[1].get(j));
			}
			if (i < pageKeywords.size() - 1) {
				str.append(", ");
			}
		}
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "page.casesensitive" + "=");
		str.append(pageCaseSensitive);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "page.encoding" + "=");
		str.append(this.pageEncoding);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "link.keywords" + "=");
		for (int i = 0; i < linkKeywords.size(); i++) {
			ArrayList[] k = (ArrayList[]) linkKeywords.get(i);
			// Same rendering as the page keywords above, so keep both loops in step.
			if (k[0].size() == 1) {
				if (k[0].get(0).equals("ALL")) {
					str.append("ALL");
					if (i < linkKeywords.size() - 1) {
						str.append(", ");
					}
					continue;
				}
				if (k[0].get(0).equals("NONE")) {
					str.append("NONE");
					if (i < linkKeywords.size() - 1) {
						str.append(", ");
					}
					continue;
				}
			}
			for (int j = 0; j < k[0].size(); j++) {
				str.append("+" + k[0].get(j));
			}
			for (int j = 0; j < k[1].size(); j++) {
				str.append("-" + k[1].get(j));
			}
			if (i < linkKeywords.size() - 1) {
				str.append(", ");
			}
		}
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "link.casesensitive" + "=");
		str.append(linkCaseSensitive);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "link.depth" + "=");
		str.append(this.linkDepth);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "link.text.length.minimum" + "=");
		str.append(linkTextMinLength);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "link.otherdomain.check" + "=");
		str.append(otherDomainCheck);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "link.skip" + "=");
		for (int i = 0; i < linkSkip.size(); i++) {
			str.append((String) linkSkip.get(i));
			if (i < linkSkip.size() - 1) {
				str.append(", ");
			}
		}
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "output.folder" + "=");
		str.append(this.outputFolder);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "output.format" + "=");
		for (int i = 0; i < outputFormat.size(); i++) {
			str.append((String) outputFormat.get(i));
			if (i < outputFormat.size() - 1) {
				str.append(", ");
			}
		}
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "output.usetitle" + "=");
		str.append(outputUseTitle);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "output.folder.clear" + "=");
		str.append(outputFolderClear);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "nonhtml.download" + "=");
		str.append(nonHtmlDownload);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.send" + "=");
		str.append(mailSend);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.server" + "=");
		str.append(this.mailServer);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.subject" + "=");
		str.append(mailSubject);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.to" + "=");
		str.append(mailTo);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.from" + "=");
		str.append(mailFrom);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.cc" + "=");
		str.append(mailCc);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.bcc" + "=");
		str.append(mailBcc);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.text" + "=");
		str.append(mailText);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.attachment.send" + "=");
		str.append(mailAttachmentSend);
		str.append(NewLines.lineSeparator);
		str.append(name + "." + "mail.attachment.zip" + "=");
		str.append(mailAttachmentZip);
		str.append(NewLines.lineSeparator);
		return str.toString();
	}
}
