package app;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
	private MainCanvas menu;
	private GemBoardCanvas game;
	private int scoreBefore;
	/** Whether the swap's refill asked paint to rescan the board for cascades. */
	private boolean rescan;

	/** Known boards with no run on them; each test's swap makes one. */
	private static final String LEFT_TOP_COLUMN = "102121 010202 021010 102121 210202 121010";
	private static final String ROW = "102121 010202 021020 100121 210202 121010";
	private static final String COLUMN = "102121 010202 121010 202121 010202 021010";
	private static final String CASCADE = "102121 010202 021020 100121 220202 121010";
	private static final String TOP_CELL_COLUMN = "102121 120202 012121 210210 021002 102121";
	private static final String BOTTOM_FOUND_COLUMN = "210101 021212 102020 010101 021212 102020";
	private static final String SPECIAL_ROW = "102121 010202 102101 220121 011010 100101";
	private static final String SPECIAL_COLUMN = "101010 010201 101200 010121 101010 010101";
	private static final String SPECIAL_FIFTH_ROW = "010101 101010 010101 101010 220101 012010";
	private static final String SPECIAL_LEFT_COLUMN = "201010 210101 021010 100101 011010 100101";

	@Before
	public void play() throws Exception {
		menu = Emulator.start().screen.canvas;
		game = Emulator.play();
	}

	private static int[] parse(String cells) {
		String digits = cells.replace(" ", "");
		int[] board = new int[36];
		for (int i = 0; i < 36; i++) {
			board[i] = digits.charAt(i) - '0';
		}
		return board;
	}

	private int score() throws Exception {
		return (Integer) Emulator.get(game, "score");
	}

	private int[] board() throws Exception {
		return ((int[]) Emulator.get(game, "board")).clone();
	}

	/** Cells that the blast painted as stars. */
	private int[] cleared() throws Exception {
		int[] temp = (int[]) Emulator.get(game, "tempBoard");
		int[] cells = new int[0];
		for (int i = 0; i < 36; i++) {
			if (temp[i] == 9) {
				cells = Arrays.copyOf(cells, cells.length + 1);
				cells[cells.length - 1] = i;
			}
		}
		return cells;
	}

	/**
	 * Sets the board, moves the cursor to cell, marks it, moves it by the key to swap, and holds
	 * the event thread until the blast has refilled the board. The cascade scan that the refill
	 * asks for is kept in rescan and held off, so that no cascade starts before the test reads
	 * the board, and each swap is checked as the first blast on a fresh board would be. Returns
	 * the board as the swap left it.
	 */
	private int[] swap(String cells, int cell, int key) throws Exception {
		int[] start = parse(cells);
		Emulator.run(() -> {
			Emulator.awaitNoBlast();
			Emulator.set(game, "board", start.clone());
			scoreBefore = score();
		});
		int cursor = (Integer) Emulator.get(game, "cursorIndex");
		for (int i = 0; i < (cell - cursor + 36) % 36; i++) {
			Emulator.press(game, -4);
		}
		Emulator.press(game, -5);
		Emulator.run(() -> {
			game.keyPressed(key);
			Emulator.paint(game);
			Emulator.await("the blast", () -> !(Boolean) Emulator.get(game, "blasting"));
			rescan = (Boolean) Emulator.get(game, "checkMatches");
			Emulator.set(game, "checkMatches", false);
		});
		int other = cell + (key == -4 ? 1 : key == -3 ? -1 : key == -1 ? -6 : 6);
		int[] swapped = start.clone();
		swapped[cell] = start[other];
		swapped[other] = start[cell];
		return swapped;
	}

	private static void assertUnchangedBut(int[] expected, int[] actual, int... changed) {
		Arrays.sort(changed);
		for (int i = 0; i < 36; i++) {
			if (Arrays.binarySearch(changed, i) < 0) {
				assertEquals("cell " + i, expected[i], actual[i]);
			}
		}
	}

	@Test
	public void swapMakingARunScoresAndRefillsOnlyTheRun() throws Exception {
		// cells 0 and 1 swapped: 0, 6, 12 make a column run, cell 1 makes none
		int[] swapped = swap(LEFT_TOP_COLUMN, 0, -4);
		assertEquals(scoreBefore + 50, score());
		assertArrayEquals(new int[] { 0, 6, 12 }, cleared());
		assertUnchangedBut(swapped, board(), 0, 6, 12);
	}

	@Test
	public void boardComesToRestWithTheTopRowVisible() throws Exception {
		int x = 120 - 96 + 16;
		int y = 160 - 96 + game.largeFont.getHeight() + 16;
		int[] pixels = new int[2];
		for (int value = 0; value < 2; value++) {
			int[] cells = parse(LEFT_TOP_COLUMN);
			cells[0] = value + 1;
			int index = value;
			Emulator.run(() -> {
				Emulator.set(game, "board", cells);
				Image image = Emulator.paint(game);
				image.getRGB(pixels, index, 1, x, y, 1, 1);
			});
		}
		assertNotEquals("the top row is drawn where it belongs", pixels[0], pixels[1]);
	}

	@Test
	public void rowAndColumnRunsDropTheGemsAboveIntoPlace() throws Exception {
		// column run 0, 6, 12 ending at the top row
		swap(TOP_CELL_COLUMN, 12, -4);
		assertArrayEquals(new int[] { 0, 6, 12 }, cleared());
		assertEquals(scoreBefore + 50, score());

		// column run 18, 24, 30 found from its bottom cell, 30
		int[] swapped = swap(BOTTOM_FOUND_COLUMN, 30, -4);
		int[] after = board();
		assertArrayEquals(new int[] { 18, 24, 30 }, cleared());
		assertEquals(swapped[0], after[18]);
		assertEquals(swapped[6], after[24]);
		assertEquals(swapped[12], after[30]);

		// row run at 19, 20, 21: the cells above each move down a row
		swapped = swap(ROW, 21, -1);
		after = board();
		assertArrayEquals(new int[] { 19, 20, 21 }, cleared());
		for (int column = 1; column <= 3; column++) {
			for (int row = 3; row >= 1; row--) {
				assertEquals(swapped[(row - 1) * 6 + column], after[row * 6 + column]);
			}
		}
		assertUnchangedBut(swapped, after, 1, 2, 3, 7, 8, 9, 13, 14, 15, 19, 20, 21);

		// column run at 18, 24, 30: the three cells above fall three rows
		swapped = swap(COLUMN, 18, -4);
		after = board();
		assertArrayEquals(new int[] { 18, 24, 30 }, cleared());
		assertEquals(swapped[12], after[30]);
		assertEquals(swapped[6], after[24]);
		assertEquals(swapped[0], after[18]);
		assertUnchangedBut(swapped, after, 0, 6, 12, 18, 24, 30);
	}

	@Test
	public void refillThatMakesARunBlastsItInTurn() throws Exception {
		// the row run at 19, 20, 21 drops cell 13's gem to 19, above two of its kind at 25 and 31
		swap(CASCADE, 21, -1);
		Emulator.run(() -> {
			Emulator.set(game, "checkMatches", rescan);
			Emulator.paint(game);
		});
		Emulator.await("the cascade", () -> score() >= scoreBefore + 100);
	}

	@Test
	public void specialGemRunAlsoClearsItsNeighboursAndScoresFlat() throws Exception {
		int meter = (Integer) Emulator.get(game, "meter");
		swap(SPECIAL_ROW, 20, -1);
		assertArrayEquals(new int[] { 12, 13, 14, 18, 19, 20, 24, 25, 26 }, cleared());
		assertEquals(scoreBefore + 100, score());
		assertEquals(meter, Emulator.get(game, "meter"));

		// a run in the fifth row: its three columns fall three rows, to the bottom
		int[] swapped = swap(SPECIAL_FIFTH_ROW, 26, -2);
		int[] after = board();
		assertArrayEquals(new int[] { 18, 19, 20, 24, 25, 26, 30, 31, 32 }, cleared());
		for (int column = 0; column <= 2; column++) {
			for (int row = 5; row >= 3; row--) {
				assertEquals(swapped[(row - 3) * 6 + column], after[row * 6 + column]);
			}
		}
		assertUnchangedBut(swapped, after, 0, 1, 2, 6, 7, 8, 12, 13, 14, 18, 19, 20, 24, 25, 26, 30, 31, 32);

		swapped = swap(SPECIAL_COLUMN, 21, -4);
		after = board();
		assertArrayEquals(new int[] { 8, 9, 10, 14, 15, 16, 20, 21, 22 }, cleared());
		assertEquals(scoreBefore + 100, score());
		// the columns beside the run fall as its own does
		for (int column = 2; column <= 4; column++) {
			assertEquals(swapped[column], after[18 + column]);
		}
		assertUnchangedBut(swapped, after, 2, 3, 4, 8, 9, 10, 14, 15, 16, 20, 21, 22);

		// a run in the left column clears the cells to its right alone, none in the rows above
		swapped = swap(SPECIAL_LEFT_COLUMN, 13, -3);
		assertArrayEquals(new int[] { 0, 1, 6, 7, 12, 13 }, cleared());
		assertUnchangedBut(swapped, board(), 0, 1, 6, 7, 12, 13);
	}

	@Test
	public void fireBeforeTheCursorIsOnTheBoardLeavesSwapsPossible() throws Exception {
		Emulator.press(game, -5);
		swap(COLUMN, 18, -4);
		assertEquals(scoreBefore + 50, score());
	}

	@Test
	public void fullMeterCompletesTheLevelAndItsChoicesWork() throws Exception {
		Emulator.run(() -> Emulator.set(game, "meter", 59));
		swap(COLUMN, 18, -4);
		Emulator.run(() -> Emulator.paint(game));
		assertTrue((Boolean) Emulator.get(game, "levelComplete"));
		Emulator.run(Emulator::awaitNoBlast);

		int[] keys = { -4, -4, -4, -3 };
		int[] choices = new int[keys.length];
		for (int i = 0; i < keys.length; i++) {
			Emulator.press(game, keys[i]);
			choices[i] = (Integer) Emulator.get(game, "menuChoice");
		}
		assertArrayEquals(new int[] { 1, 2, 0, 2 }, choices);

		// Next level
		Emulator.press(game, -5);
		assertEquals(2, Emulator.get(game, "level"));
		assertFalse((Boolean) Emulator.get(game, "levelComplete"));
		assertEquals(0, Emulator.get(game, "meter"));
		assertEquals(3, Emulator.get(game, "gemTypeCount"));
		Emulator.awaitScrolled();

		Emulator.fillMeter(game);
		Emulator.press(game, -3, -5);
		assertEquals(3, Emulator.get(game, "level"));
		assertEquals(4, Emulator.get(game, "gemTypeCount"));
		Emulator.awaitScrolled();

		// New game
		Emulator.fillMeter(game);
		Emulator.press(game, -4, -5);
		Emulator.await("the menu", () -> Emulator.current() == menu);
		assertEquals(1, Emulator.get(game, "level"));
		assertEquals(0, score());
	}

	@Test
	public void rightSoftKeyGoesBackToTheMenuWithANewGame() throws Exception {
		swap(COLUMN, 18, -4);
		assertTrue(score() > 0);
		// a board with no run, so that no blast starts on the reset score
		Emulator.run(() -> {
			Emulator.awaitNoBlast();
			Emulator.set(game, "board", parse(COLUMN));
			game.keyPressed(-7);
		});
		Emulator.await("the menu", () -> Emulator.current() == menu);
		assertEquals(1, Emulator.get(game, "level"));
		assertEquals(0, score());
		assertEquals(0, menu.mainMenu.selected);
	}

	@Test
	public void swapVibratesOnlyWhenOptionsSwitchVibrationOn() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			menu.optionsMenu.vibrationOn = false;
			swap(COLUMN, 18, -4);
			assertFalse(printed.toString().contains("Vibration"));
			menu.optionsMenu.vibrationOn = true;
			swap(COLUMN, 18, -4);
			assertTrue(printed.toString().contains("Vibration"));
		} finally {
			System.setOut(out);
			menu.optionsMenu.vibrationOn = false;
		}
	}
}
