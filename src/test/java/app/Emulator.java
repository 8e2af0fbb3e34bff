package app;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Starts the game once per test JVM in MicroEmulator's headless mode, and drives it on the
 * emulator's event thread, where the emulator's own key events and paints run too.
 */
final class Emulator {
	static StartMidlet midlet;

	interface Action {
		void run() throws Exception;
	}

	static synchronized StartMidlet start() throws Exception {
		if (midlet == null) {
			Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[] { "--rms", "memory",
					"--appclassloader", "system", "--resizableDevice", "240", "320", "app.StartMidlet" }));
			host.setDaemon(true);
			host.start();
			await("the main menu", () -> current() instanceof MainCanvas);
			midlet = (StartMidlet) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	/** Starts a game from the main menu's Play, and waits until the board has scrolled in. */
	static GemBoardCanvas play() throws Exception {
		MainCanvas menu = midlet.screen.canvas;
		GemBoardCanvas game = menu.gameView;
		// a fresh board after the last blast, so that no cascade starts on the old one
		run(() -> {
			awaitNoBlast();
			game.resetLevel();
			midlet.display.setCurrent(menu);
		});
		await("the menu", () -> current() == menu);
		run(() -> {
			menu.screen = 0;
			menu.mainMenu.selected = 0;
			paint(menu);
			menu.keyPressed(-5);
		});
		await("the board to start scrolling in", () -> (Boolean) get(game, "scrolling"));
		awaitScrolled();
		return game;
	}

	/** Shows the main menu's view, as a user finds it on their way back to the menu. */
	static void showMainMenu() throws Exception {
		MainCanvas menu = midlet.screen.canvas;
		run(() -> {
			midlet.display.setCurrent(menu);
			menu.screen = 0;
		});
		await("the main menu", () -> current() == menu);
	}

	/** Fills the meter past its 60 px, and paints: the level is complete. */
	static void fillMeter(GemBoardCanvas game) throws Exception {
		run(() -> {
			set(game, "meter", 61);
			paint(game);
		});
	}

	static void awaitScrolled() throws Exception {
		GemBoardCanvas game = midlet.screen.canvas.gameView;
		await("the board to scroll in", () -> !(Boolean) get(game, "scrolling"));
	}

	/**
	 * Waits until no blast runs; run on the event thread, where paints start blasts, it also
	 * keeps a new one from starting until it returns.
	 */
	static void awaitNoBlast() throws Exception {
		GemBoardCanvas game = midlet.screen.canvas.gameView;
		await("no blast", () -> !(Boolean) get(game, "blasting"));
	}

	static Displayable current() {
		Object m = MIDletBridge.getCurrentMIDlet();
		return m instanceof StartMidlet ? Display.getDisplay((StartMidlet) m).getCurrent() : null;
	}

	/** Runs the action on the event thread and waits for it; its failure is rethrown here. */
	static void run(Action action) throws Exception {
		Throwable[] failure = new Throwable[1];
		boolean[] finished = new boolean[1];
		midlet.display.callSerially(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			synchronized (finished) {
				finished[0] = true;
				finished.notifyAll();
			}
		});
		synchronized (finished) {
			long end = System.currentTimeMillis() + 20000;
			while (!finished[0] && System.currentTimeMillis() < end) {
				finished.wait(100);
			}
		}
		if (!finished[0]) throw new AssertionError("the event thread did not run the action");
		if (failure[0] instanceof Exception) throw (Exception) failure[0];
		if (failure[0] != null) throw (Error) failure[0];
	}

	/** Each key is pressed on the canvas, which is then painted, as the device does. */
	static void press(Canvas canvas, int... keys) throws Exception {
		for (int key : keys) {
			run(() -> {
				canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, key);
				paint(canvas);
			});
		}
	}

	/** Paints the canvas into an off-screen image of the screen's size; call on the event thread. */
	static Image paint(Canvas canvas) throws Exception {
		Image image = Image.createImage(240, 320);
		canvas.getClass().getMethod("paint", Graphics.class).invoke(canvas, image.getGraphics());
		return image;
	}

	static Object get(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}
