/*
 * Waits the given number of seconds, captures the whole default screen and shows the image in a
 * non-modal 800 by 600 dialog owned by the companion frame. All of this happens in construct;
 * process does nothing.
 */
package com.dalraren.companion;

import com.dalraren.shared.component.images.ImageDialog;
import com.dalraren.shared.component.tasks.BlockableFrame;
import com.dalraren.shared.component.tasks.SimpleFrameTask;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

class ScreenCaptureTask extends SimpleFrameTask {
	
	private int delaySeconds;
	
	private final CompanionFrame companion;

	public ScreenCaptureTask(CompanionFrame companion, BlockableFrame blockableFrame, int waitSeconds) {
		super(blockableFrame);
		this.companion = companion;
		delaySeconds = waitSeconds;
	}

	public Object construct() throws Exception {
		// Seconds become milliseconds, so 2 sleeps 2000 ms; a negative value makes Thread.sleep
		// throw.
		Thread.sleep(delaySeconds * 1000);
		Robot robot = new Robot();
		Dimension dimension = Toolkit.getDefaultToolkit()
				.getScreenSize();
		BufferedImage screenshot = robot
				.createScreenCapture(new Rectangle(0, 0,
						dimension.width, dimension.height));
		ImageDialog dialog = new ImageDialog(companion,
				"Screen Capture", false, 800, 600);
		dialog.setVisible(true);
		dialog.setImage(screenshot);
		dialog.toFront();
		return null;
	}

	public Object process(Object obj) throws Exception {
		return null;
	}
}
