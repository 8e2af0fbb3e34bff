package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The first screen. It holds the MIDlet and the menu background, builds the menu canvas, and
 * hands over to it as soon as it is shown.
 */
public final class MenuScreen extends Canvas {
	public StartMidlet app;
	public Image background;
	public MainCanvas canvas;

	public MenuScreen(StartMidlet app) {
		this.app = app;
		setFullScreenMode(true);
		background = ImageLoader.getInstance().load("/GameImage/bg.jpg");
		canvas = new MainCanvas(this);
	}

	public final void paint(Graphics g) {
		g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
	}

	protected final void showNotify() {
		canvas.initMenu();
		app.switchScreen(canvas);
	}
}
