package app;

import java.util.TimerTask;

import unnamed.DeviceUtil;

/**
 * This task can be used to set the animation
 * flag to false after it is set to true.
 */
final class AnimationTask extends TimerTask {
	private MainCanvas view;
	private int ticks;

	public AnimationTask(MainCanvas view) {
		this.view = view;
	}

	public final void run() {
		ticks++;
		// Clears the animation flag every tickPeriod() runs, e.g. a period of 5 clears it at ticks
		// 5, 10 and 15.
		if (ticks % DeviceUtil.tickPeriod() == 0) {
			DeviceUtil.setAnimating(false);
		}
		view.repaint();
	}
}
