/*
 * Checks the exit path: one -1 press on the main menu must leave Exit highlighted, and fire (-5)
 * must show a Form. That Form's first command, labelled Exit, is then delivered through the
 * emulator's display access. The game must end, which means the emulator's current MIDlet is no
 * longer a StartMidlet.
 */
package app;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

public class ExitTest {
	@Test
	public void exitShowsTheExitScreenWhoseExitCommandEndsTheGame() throws Exception {
		StartMidlet midlet = Emulator.start();
		MainCanvas menu = midlet.screen.canvas;
		Emulator.press(menu, -1);
		assertEquals("Exit", menu.mainMenu.selectedLabel);
		Emulator.press(menu, -5);
		Emulator.await("the exit screen", () -> Emulator.current() instanceof Form);

		// the command the emulator's soft key shows, taken as the soft key takes it
		DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Command exit = ((CommandUI) access.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
		assertEquals("Exit", exit.getLabel());
		// The command is delivered on the event thread, where the emulator's own key handling runs
		// as well.
		Emulator.run(() -> access.commandAction(exit, Emulator.current()));
		Emulator.await("the game to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof StartMidlet));
	}
}
