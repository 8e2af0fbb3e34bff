package app;

import java.util.TimerTask;

/**
 * Drives a blast: the first run scores the run and shows stars where it was, a few runs later
 * the board is refilled, which also cancels this task's timer. Each run repaints.
 */
final class BlastTask extends TimerTask {
	/** Runs the stars stay on screen before the refill. */
	private static final int STAR_RUNS = 4;

	private GemBoardCanvas canvas;
	private int ticks;

	public BlastTask(GemBoardCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		if (ticks == 0) {
			canvas.applyMatchScore();
		} else if (ticks == STAR_RUNS) {
			canvas.removeMatches();
		}
		ticks++;
		canvas.repaint();
	}
}
