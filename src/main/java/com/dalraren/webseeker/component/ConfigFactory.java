/*
 * Builds a new process configuration holding default settings for a given title. The keyword, URI
 * and output-format lists pass through the loader's normalizing helper, so defaults take the same
 * form as values read by the loader.
 */
package com.dalraren.webseeker.component;

import com.dalraren.webseeker.ProcessConfigLoader;
import com.dalraren.webseeker.common.ProcessConfig;

import java.io.File;
import java.util.ArrayList;

public class ConfigFactory {
	public static ProcessConfig createConfig(String title) {		
		ProcessConfig config=new ProcessConfig(title);
		
		config.setUri(ProcessConfigLoader.toNormalizedList(new String[0], "None", false));
		config.setPageKeywords(ProcessConfigLoader.toNormalizedList(new String[]{"ALL"}, "None", true));
		config.setLinkKeywords(ProcessConfigLoader.toNormalizedList(new String[]{"NONE"}, "None", true));
		config.setEnabled(true);
		config.setPageCaseSensitive(false);
		config.setLinkCaseSensitive(false);
		config.setPageEncoding("ISO-8859-1");
		config.setLinkDepth(2);
		config.setLinkTextMinLength(0);
		config.setLinkSkip(new ArrayList<String>());
		config.setOtherDomainCheck(true);
		config.setTimeout(3600);
		// The output folder is the title placed under the working directory, so a title of news
		// under /home/x gives /home/x/news.
		config.setOutputFolder(new File(System.getProperty("user.dir")+File.separator+title).getAbsolutePath());
		config.setOutputFormat(ProcessConfigLoader.toNormalizedList(new String[]{"HTML"}, "Upper", false));
		config.setOutputUseTitle(true);
		config.setOutputFolderClear(true);
		config.setNonHtmlDownload(false);
		config.setMailSend(false);
		config.setMailServer("");
		config.setMailFrom("");
		config.setMailTo("");
		config.setMailCc("");
		config.setMailBcc("");
		config.setMailSubject("");
		// The mail text defaults to report, while server, sender, recipients and subject stay
		// empty until the user fills them in.
		config.setMailText("report");
		config.setMailAttachmentSend(true);
		config.setMailAttachmentZip(false);
		return config;
	}
}
