/*
 * Runs one tab's crawl as a FrameTask: construct disables the panel and crawls with its settings,
 * returning the report and digest; process expects that two-element array, shows it, re-enables
 * the panel and drops the title from the frame's open-titles list.
 */
package com.dalraren.webseeker;

import com.dalraren.shared.component.tasks.FrameTask;
import com.dalraren.webseeker.common.PageCrawler;
import com.dalraren.webseeker.common.ProcessConfig;
import com.dalraren.webseeker.component.ConfigPanel;

class RunProcessTask extends FrameTask {
	
	private ConfigPanel panel;
	
	private String title;
	
	private final WebSeekerFrame owner;
	
	public RunProcessTask(WebSeekerFrame frame, ConfigPanel panel, String title) {
		super(WebSeekerFrame.getSelf(frame));
		this.owner = frame;
		this.panel = panel;
		this.title = title;
	}

	public Object construct() throws Exception {
		// The guard keeps the title listed only once, so the single remove in process clears it.
		if (!WebSeekerFrame.getOpenTitles(owner).contains(title)) {
			WebSeekerFrame.getOpenTitles(owner).add(title);
		}
		panel.setEnabled(false);
		ProcessConfig config = panel.getSettings();
		PageCrawler crawler = new PageCrawler(config);
		crawler.runCrawl();
		return new String[] {crawler.getReport(), crawler.getDigest()};
	}

	public Object process(Object result) throws Exception {
		String[] s = (String[]) result;
		panel.setResults(s[0],s[1]);
		panel.setEnabled(true);
		WebSeekerFrame.getOpenTitles(owner).remove(title);
		return null;
	}

}
