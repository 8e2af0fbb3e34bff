package app;

import java.util.TimerTask;

/** 
 * This task causes the screen to be repainted at a
 * regular interval.
 */
final class RepaintTask extends TimerTask {
	private GemBoardCanvas canvas;
	private int ticks;

	public RepaintTask(GemBoardCanvas paramGemBoardCanvas) {
		canvas = paramGemBoardCanvas;
	}

	/**
	 * Runs on the Timer thread; repaint() only requests a paint, which the UI thread performs
	 * later.
	 */
	public final void run() {
		RepaintTask task = this;
		ticks++;
		task.canvas.repaint();
	}
}
