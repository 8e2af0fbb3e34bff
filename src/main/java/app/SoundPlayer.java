package app;

import javax.microedition.media.Manager;

/**
 * Plays the game's sounds as short tones: 0 a swap, 1 a cleared run (sparkle), 2 the special
 * gem's blast. It returns at once; a failure is printed.
 */
public final class SoundPlayer {
	private static final int[] NOTES = { 72, 84, 48 };
	private static final int[] DURATIONS = { 80, 150, 300 };

	public static void play(int sound) {
		try {
			Manager.playTone(NOTES[sound], DURATIONS[sound], 80);
		} catch (Exception e) {
			System.out.println("Sound failed: " + e);
		}
	}
}
