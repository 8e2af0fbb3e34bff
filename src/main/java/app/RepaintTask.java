package app;

import java.util.TimerTask;

/** 
 * This task causes the screen to be repainted at a
 * regular interval.
 */
final class RepaintTask extends TimerTask {
	private GemBoardCanvas canvas;
	private int ticks;

	public RepaintTask(GemBoardCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Runs on the Timer thread; repaint() only requests a paint, which the UI thread performs
	 * later.
	 */
	public final void run() {
		ticks++;
		canvas.repaint();
	}
}
