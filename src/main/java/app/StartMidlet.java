/*
 * Entry point of the MIDlet. Its fields create the display, a 240 by 320 default screen size, the
 * menu screen and a score store. The constructor creates a DeviceUtil with the menu screen's
 * canvas and configures it, then shows the menu through DeviceUtil in keypad mode and through the
 * display otherwise.
 */
package app;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.DeviceUtil;

/**
 * This is the Starting class of the application
 */
public class StartMidlet extends MIDlet {
	public Display display = Display.getDisplay(this);
	/**
	 * HelpCanvas lays out, and hit-tests taps, against these sizes, not the canvas size.
	 */
	public int screenWidth = 240;
	public int screenHeight = 320;
	public MenuScreen screen = new MenuScreen(this);
	ScoreStore scoreStore = new ScoreStore();

	private DeviceUtil engine;

	public StartMidlet() {
		engine = new DeviceUtil(this, screen.canvas);
		DeviceUtil.configure(360, 640, 3, 620);
		if (DeviceUtil.isKeypadNavigation()) {
			DeviceUtil.showDirect(screen);
		} else {
			showScreen(screen);
		}
	}

	/**
	 * Calls notifyDestroyed itself, so calling this ends the MIDlet; any exception is only
	 * printed.
	 */
	public void destroyApp(boolean unconditional) {
		try {
			System.gc();
			this.notifyDestroyed();
		} catch (Exception e) {
			System.out.println("In Destroy=" + e);
		}
	}
	
	public final void releaseEngine() {
	      DeviceUtil.releaseResources();
  }

	public void pauseApp() {
	}

	public void startApp() {
	}
	
	public final void showScreen(Displayable displayable) {
       display.setCurrent(displayable);
	}

	public final void switchScreen(Displayable displayable) {
		display.setCurrent(displayable);
  }

	/**
	 * Shows the About alert over the current screen, which comes back when it is dismissed.
	 */
	public final void showAbout() {
		Alert about = new Alert("About", "Swap neighbouring gems to make rows or columns of three or more.", null, AlertType.INFO);
		about.setTimeout(Alert.FOREVER);
		display.setCurrent(about, display.getCurrent());
	}

}
