/*
 * Checks that the host starts on the main menu at screen 0 with Play first and selected. Two -2
 * presses skip the hidden Free Apps entry and reach High Score at index 3.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void hostShowsMainMenuAndDownMovesPastHiddenFreeApps() throws Exception {
		StartMidlet midlet = Emulator.start();
		MainCanvas menu = midlet.screen.canvas;
		assertSame(menu, Emulator.current());
		assertEquals(0, menu.screen);
		assertEquals("Play", menu.mainMenu.items[0]);
		assertEquals(0, menu.mainMenu.selected);

		Emulator.press(menu, -2, -2);
		assertEquals(3, menu.mainMenu.selected);
		assertEquals("High Score", menu.mainMenu.selectedLabel);
	}
}
