/*
 * Exercises the menu screens through the emulator: main menu taps, the options toggles by key and
 * by tap, the About alert, Help scrolling by key and drag, and TextLayout's line breaking. Every
 * test begins on the main menu view. -5 fires, while -1 and -2 move the highlight up and down.
 * Taps hit rows laid out from y 105, 32 px each.
 */
package app;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenusTest {
	private StartMidlet midlet;
	private MainCanvas menu;

	@Before
	public void mainMenu() throws Exception {
		// The host starts only once per JVM, so the main menu view is shown again to leave behind
		// whatever screen an earlier test ended on.
		midlet = Emulator.start();
		menu = midlet.screen.canvas;
		Emulator.showMainMenu();
	}

	/** Chooses the main menu's item by fire, as the keys leave it highlighted. */
	private void choose(int item) throws Exception {
		// Setting the selection and painting run as one event-thread action, so the fire that
		// follows finds this item selected.
		Emulator.run(() -> {
			menu.mainMenu.selected = item;
			Emulator.paint(menu);
		});
		Emulator.press(menu, -5);
	}

	@Test
	public void tapPicksTheMainMenuRowUnderIt() throws Exception {
		// rows from y 105, each 32 px below the last, Free Apps hidden: Options 137, High Score 169
		int[] rows = { 180, 150 };
		// y 180 lies in the High Score row (169 to 201) and expects screen 2; y 150 lies in the
		// Options row (137 to 169) and expects screen 1.
		int[] screens = { 2, 1 };
		for (int i = 0; i < rows.length; i++) {
			int y = rows[i];
			// Each tap moves to another screen, so every round starts from the main menu again.
			Emulator.showMainMenu();
			Emulator.run(() -> {
				menu.mainMenu.selected = 0;
				Emulator.paint(menu);
				menu.pointerPressed(120, y);
				menu.pointerReleased(120, y);
			});
			assertEquals(screens[i], menu.screen);
		}
	}

	@Test
	public void optionsToggleSoundAndVibrationByKeyAndTap() throws Exception {
		choose(1);
		OptionsMenu options = menu.optionsMenu;
		assertEquals(1, menu.screen);
		assertArrayEquals(new String[] { "About", "Sound On", "Vibration On", "Back" }, options.items);
		boolean sound = options.soundOn;

		// -1 must land on Back and -2 from there on About, so moving past either end of the list
		// wraps.
		Emulator.press(menu, -1);
		assertEquals("Back", options.selectedLabel);
		Emulator.press(menu, -2);
		assertEquals("About", options.selectedLabel);
		// Down to the Sound row, then fire toggles soundOn, and the row's label follows the new
		// state.
		Emulator.press(menu, -2, -5);
		assertEquals(!sound, options.soundOn);
		assertEquals(sound ? "Sound Off" : "Sound On", options.selectedLabel);

		// a tap on the Vibration row picks it and toggles it on release
		boolean vibration = options.vibrationOn;
		Emulator.run(() -> {
			// 105 + 2 * 32 + 10 = 184, which is 10 px into the third row, Vibration.
			menu.pointerPressed(120, 105 + 2 * 32 + 10);
			Emulator.paint(menu);
			menu.pointerReleased(120, 105 + 2 * 32 + 10);
		});
		assertEquals(!vibration, options.vibrationOn);
		// After the release no row stays highlighted.
		assertEquals(-1, options.selected);

		// a tap on Back goes back even with no paint between press and release
		Emulator.run(() -> {
			// 105 + 3 * 32 + 10 = 211, inside the Back row.
			menu.pointerPressed(120, 105 + 3 * 32 + 10);
			menu.pointerReleased(120, 105 + 3 * 32 + 10);
		});
		assertEquals(0, menu.screen);

		choose(1);
		// -1 from the options' opening highlight reaches Back, and fire returns to screen 0.
		Emulator.press(menu, -1, -5);
		assertEquals(0, menu.screen);
	}

	@Test
	public void aboutShowsOverTheOptionsUntilDismissed() throws Exception {
		choose(1);
		Emulator.press(menu, -5);
		Emulator.await("the About alert", () -> Emulator.current() instanceof Alert);
		Alert about = (Alert) Emulator.current();
		assertEquals("About", about.getTitle());

		// DISMISS_COMMAND goes through the display access as the emulator sends it, and the
		// display must come back to the menu canvas, still on the options screen.
		Emulator.run(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, about));
		Emulator.await("the options", () -> Emulator.current() == menu);
		assertEquals(1, menu.screen);
	}

	@Test
	public void helpScrollsByKeyAndDragAndGoesBack() throws Exception {
		HelpCanvas help = (HelpCanvas) Emulator.get(menu, "helpScreen");
		choose(4);
		Emulator.await("Help", () -> Emulator.current() == help);
		// The help text must be taller than the screen for the scroll checks below to mean
		// anything.
		assertTrue((Integer) Emulator.get(help, "maxScroll") > 0);

		int[] bar = new int[2];
		Emulator.press(help, -2);
		assertEquals(1, Emulator.get(help, "firstline"));
		Emulator.run(() -> Emulator.paint(help).getRGB(bar, 0, 1, 235, 31, 1, 1));
		Emulator.press(help, -1, -1);
		assertEquals(0, Emulator.get(help, "firstline"));
		Emulator.run(() -> Emulator.paint(help).getRGB(bar, 1, 1, 235, 31, 1, 1));
		assertNotEquals("the scroll bar's tracker follows", bar[0], bar[1]);

		Emulator.run(() -> {
			// A 100 px drag upward scrolls down one line, and the reverse drag below scrolls back.
			help.pointerPressed(120, 250);
			help.pointerReleased(120, 150);
		});
		assertEquals(1, Emulator.get(help, "firstline"));
		Emulator.run(() -> {
			help.pointerPressed(120, 150);
			help.pointerReleased(120, 250);
		});
		assertEquals(0, Emulator.get(help, "firstline"));

		Emulator.press(help, -7);
		Emulator.await("the main menu", () -> Emulator.current() == menu);

		choose(4);
		Emulator.await("Help", () -> Emulator.current() == help);
		Emulator.run(() -> {
			// A tap in the bottom-right corner acts as back to the main menu, as -7 did above.
			help.pointerPressed(230, 315);
			Emulator.paint(help);
			help.pointerReleased(230, 315);
		});
		Emulator.await("the main menu", () -> Emulator.current() == menu);
	}

	@Test
	public void textLayoutBreaksAtSpacesAndNewlinesAndKeepsBlankLines() throws Exception {
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// In a monospace font, "twelve chars" sets the width to exactly twelve characters.
		int width = font.stringWidth("twelve chars");
		TextLayout layout = new TextLayout();
		layout.wrap("one two three four five six seven \n eight \n \n  \n nine", width, font);
		Vector lines = layout.getLines();

		// "one two three" is 13 characters, so the break comes after "two". The paragraphs " " and
		// "  " hold no word and give the two blank lines.
		String[] expected = { "one two", "three four", "five six", "seven", "eight", "", "", "nine" };
		assertEquals(expected.length, lines.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], lines.elementAt(i));
			assertTrue(font.stringWidth((String) lines.elementAt(i)) <= width);
		}

		layout.wrap("abcdefghijklmnopqrstuvwxyz", width, font);
		// The 26-letter word is cut into 12, 12 and 2 characters, since every 12-character prefix
		// is exactly the width.
		assertEquals("abcdefghijkl", layout.getLines().elementAt(0));
		assertEquals("mnopqrstuvwx", layout.getLines().elementAt(1));
		assertEquals("yz", layout.getLines().elementAt(2));
	}
}
