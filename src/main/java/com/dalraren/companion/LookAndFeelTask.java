/*
 * Wraps a single look-and-feel switch as a task: it stores the chosen name and, in its process
 * step, hands that name to the companion frame.
 */
package com.dalraren.companion;

import com.dalraren.shared.component.tasks.BlockableFrame;
import com.dalraren.shared.component.tasks.SimpleFrameTask;

class LookAndFeelTask extends SimpleFrameTask {
	
	private String lookAndFeel;
	
	private final CompanionFrame companion;

	public LookAndFeelTask(CompanionFrame companion, BlockableFrame blockableFrame, String s) {
		super(blockableFrame);
		this.companion = companion;
		lookAndFeel = s;
	}

	public Object process(Object obj) throws Exception {
		companion.applyLookAndFeel(lookAndFeel); // on the event thread: restyling while it paints breaks layouts
		return null;
	}
}
