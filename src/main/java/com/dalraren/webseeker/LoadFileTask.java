/*
 * Wraps a file load in a FrameTask: construct passes the file to the owning frame's loadFile
 * through the static openFileFor accessor, and process has nothing left to do.
 */
package com.dalraren.webseeker;

import com.dalraren.shared.component.tasks.FrameTask;

import java.io.File;

/**
 * Task for loading a file in the background
 */
class LoadFileTask extends FrameTask {

	private File file;
	private final WebSeekerFrame owner;

	public LoadFileTask(WebSeekerFrame frame, File file) {
		super(WebSeekerFrame.getSelf(frame));
		this.owner = frame;
		this.file = file;
	}

	public Object construct() throws Exception {
		WebSeekerFrame.openFileFor(owner, file);
		return null;
	}

	public Object process(Object o) throws Exception {
		return null;
	}

}
