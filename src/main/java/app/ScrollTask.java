package app;

import java.util.TimerTask;

/**
 * Repaints the board while it scrolls in; each paint moves the scroll on.
 */
final class ScrollTask extends TimerTask {
	private GemBoardCanvas canvas;

	public ScrollTask(GemBoardCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		canvas.repaint();
	}
}
