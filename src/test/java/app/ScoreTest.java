/*
 * Tests the high score path: scores are submitted through the Level Complete form and read back on
 * the High Score screen. Before each test the record store is deleted, so every test starts with
 * no scores. The form's Ok stores the score and returns to the main menu, while Cancel returns to
 * the board.
 */
package app;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

public class ScoreTest {
	private StartMidlet midlet;
	private MainCanvas menu;
	private GemBoardCanvas game;

	@Before
	public void start() throws Exception {
		midlet = Emulator.start();
		menu = midlet.screen.canvas;
		game = menu.gameView;
		try {
			// The emulator keeps RMS in memory across all tests in the JVM. A store that does not
			// exist yet is fine.
			RecordStore.deleteRecordStore(midlet.scoreStore.storeName);
		} catch (RecordStoreNotFoundException noScoresYet) {
		}
	}

	/** Plays to Level Complete with the score, takes Submit score and answers the form. */
	private void submit(int score, String name, String command) throws Exception {
		Emulator.play();
		// The score is set before the meter fills, so the level completes holding that score.
		Emulator.run(() -> Emulator.set(game, "score", score));
		Emulator.fillMeter(game);
		Form form = (Form) Emulator.get(game, "submitForm");
		// Fire takes the highlighted Level Complete choice, which must open the Submit Score form.
		Emulator.press(game, -5);
		Emulator.await("the Submit Score form", () -> Emulator.current() == form);
		Emulator.run(() -> {
			((TextField) Emulator.get(game, "nameField")).setString(name);
			// The command field is named by the caller, okCommand or cancelCommand, and is sent
			// straight to the game's listener.
			game.commandAction((Command) Emulator.get(game, command), form);
		});
		// Ok goes back to the main menu, Cancel to the board
		Displayable back = command.equals("okCommand") ? menu : game;
		Emulator.await("the screen after the form", () -> Emulator.current() == back);
	}

	/** Opens High Score from the main menu, as a user does. */
	private ScoreStore highScores() throws Exception {
		Emulator.showMainMenu();
		Emulator.run(() -> {
			// Item 3 is High Score once the hidden Free Apps entry is skipped.
			menu.mainMenu.selected = 3;
			Emulator.paint(menu);
			menu.keyPressed(-5);
			Emulator.paint(menu);
		});
		assertEquals(2, menu.screen);
		return midlet.scoreStore;
	}

	@Test
	public void submittedScoresShowHighestFirstAndBackReturnsToMenu() throws Exception {
		submit(150, "Ann", "okCommand");
		submit(400, "Bob", "okCommand");

		ScoreStore store = highScores();
		// Ann was stored first with 150 and Bob second with 400. load's insertion puts the higher
		// score first.
		assertArrayEquals(new String[] { "Bob", "Ann" }, store.names);
		assertArrayEquals(new int[] { 400, 150 }, store.scores);

		// The right soft key leaves High Score for screen 0.
		Emulator.press(menu, -7);
		assertEquals(0, menu.screen);

		highScores();
		Emulator.run(() -> {
			menu.pointerPressed(230, 315);
			Emulator.paint(menu);
			menu.pointerReleased(230, 315);
		});
		assertEquals(0, menu.screen);
	}

	@Test
	public void emptyNameIsStoredAsNoNameAndCancelReturnsToTheBoard() throws Exception {
		submit(90, "", "okCommand");
		submit(70, "Cy", "cancelCommand");

		ScoreStore store = highScores();
		// The empty name was saved as NoName, and the cancelled 70 never reached the store.
		assertArrayEquals(new String[] { "NoName" }, store.names);
		assertArrayEquals(new int[] { 90 }, store.scores);
	}

	@Test
	public void emptyOrUnreadableStoreShowsNoDataAndLeavesTheStoreClosed() throws Exception {
		assertEquals(0, highScores().names.length);

		RecordStore store = RecordStore.openRecordStore(midlet.scoreStore.storeName, true);
		// A one-byte record cannot be read as a writeUTF length followed by an int, so load fails
		// and leaves names empty.
		store.addRecord(new byte[] { 0 }, 0, 1);
		store.closeRecordStore();
		Emulator.press(menu, -7);
		assertEquals(0, highScores().names.length);
		// deleting fails while the store is still open
		RecordStore.deleteRecordStore(midlet.scoreStore.storeName);
	}
}
