/*
 * Full-screen help screen that wraps a fixed help text into lines with TextLayout and paints a
 * window of visibleLines lines starting at firstline, adding a scroll bar when the text is longer
 * than the window. Up and down keys, and vertical drags measured from press to release, move a
 * selectedRow cursor that pulls firstline along one line at a time. A tap on the painted "Back"
 * label or key -7 returns to the menu canvas. While the screen is shown, a Timer runs a
 * RefreshTask every second, and the timer is cancelled when the screen is hidden or left by key.
 * updateLayout must follow every wrap so that the counts match the lines.
 */
package app;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DeviceUtil;

/**
 * This screen displays help.
 * 
 */
public final class HelpCanvas extends Canvas {
	private Timer timer;
	private int animFrame = 0;
	private Image backButton = null;
	private Image background = null;
	private Image transparent = null;
	private String helpText = "* Move a gem by UP or 2, DOWN or 8, LEFT or 4, RIGHT or 6 buttons to make a set of 3 or more gems of the same colour. \n * If you make a set of the bombs, the adjacent rows/columns will disappear too. It will get you more points. \n * When the meter at the bottom of the screen is filled, you will move to the next level. \n * You can change the sound & vibrations settings from the 'Options' button in the main menu. \n * Note: Sound cannot be played in Silent mode. \n \n  \n \n \n ";
	private TextLayout layout;
	private int top = 30;
	private int textX =  3;
	private int textTop = top + 30;
	/**
	 * Index of the cursor line; updateLayout and the move methods keep it at firstline +
	 * visibleLines - 1.
	 */
	private int selectedRow = 0;
	private static Font font;
	/**
	 * -10 lies off screen, so it stands for no pending press; pointerReleased resets both
	 * coordinates to it.
	 */
	private int pressedX = -10;
	private int pressedY = -10;
	private int dragStartY = 0;
	private int dragEndY =0;
	private int lineCount = 0;
	private int visibleLines;
	private int maxScroll;
	/**
	 * Index in lines of the first line drawn; paint draws from here.
	 */
	private int firstline = 0;
	private Vector lines;
	private boolean backButtonClick = false;
	private MainCanvas menuCanvas;
	private StartMidlet midlet;
	
	
	public HelpCanvas(StartMidlet midlet, MainCanvas mainCanvas) {
		this.midlet = midlet;
		this.menuCanvas = mainCanvas;
		this.setFullScreenMode(true);
		
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		// The images load before the text is wrapped because updateLayout reads the back button's
		// height.
		backButton = ImageLoader.getInstance().load("/MenuImage/backbuttonselect.png");
		background = ImageLoader.getInstance().load("/GameImage/bg.jpg");
		transparent = ImageLoader.getInstance().load("/GameImage/transparent.png");

			layout = new TextLayout();
			// Wrapping at the canvas width less 10 leaves a margin on each side.
			layout.wrap(helpText, (getWidth() - 10), font);
			lines = layout.getLines();
			updateLayout();
	}

	/**
	 * Clears DeviceUtil's animating flag once every tickPeriod calls, then forces an immediate
	 * repaint; serviceRepaints returns only after the paint has run.
	 */
	public final void onTimer() {
		animFrame++;
		if (animFrame == DeviceUtil.tickPeriod()) {
			DeviceUtil.setAnimating(false);
			animFrame = 0;
		}
		repaint();
		serviceRepaints();
	}
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Recomputes the window after a wrap and scrolls back to the top. The window is the screen
	 * height less twice the back button height, divided by line height plus 2: for a height of
	 * 320, a 40 px button and a 13 px font, (320 - 80) / 15 gives 16 lines. maxScroll goes to zero
	 * or below when the text fits, and paint then draws no scroll bar.
	 */
	private void updateLayout() {
		lineCount = lines.size ();
		textTop = backButton.getHeight()+30;
		// maximum number of visible lines
		visibleLines = (midlet.screenHeight - (backButton.getHeight() << 1))/ (font.getHeight() + 2);
	    // The cursor starts on the last visible row, so the first moveDown already scrolls the
	    // text.
	    selectedRow = visibleLines -1;	          
	    maxScroll = lineCount - visibleLines;                  
		firstline = 0;
	}
	
	/**
	 * Rewraps for the new width and resets the scroll position to the top.
	 */
	public final void sizeChanged(int w, int h) {
		// setFullScreenMode in the constructor may report the change before the layout exists;
		// the constructor wraps the text itself then.
		if (layout == null) {
			return;
		}
		layout.wrap(helpText, (getWidth() - 10), font);
		lines = layout.getLines();
		updateLayout();
		repaint();
	}

	public final void paint(Graphics g) {

		// The help is drawn unless the model is J205 and neither canvas dimension matches the
		// midlet's screen size; in that one case a rotate-device message is shown instead.
		if (getWidth() == midlet.screenWidth
				|| getHeight() == midlet.screenHeight
				|| !DeviceUtil.getDeviceModel().equals("J205")) {
			g.drawImage(background, midlet.screenWidth / 2
					- background.getWidth() / 2, midlet.screenHeight / 2
					- background.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			g.drawImage(transparent, midlet.screenWidth / 2
					- background.getWidth() / 2, midlet.screenHeight / 2
					- background.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

			g.setFont(font);
			g.setColor(0xFFFFFF);

			textX = 10;
			// textTop has to be reset on every paint because the line loop below advances it.
			textTop = backButton.getHeight() + 10;
			Image img = null;

			// Never more lines than exist, so a short text doesn't index past the end of lines.
			int j = minimum(visibleLines, lineCount);
			int index = firstline;

			// The track spans the text window, and each scroll position gets totalHeight /
			// (maxScroll + 1) pixels. The remainder goes to the tracker so that at the last
			// position it reaches the bottom: for totalHeight 240 and maxScroll 6, the tracker is
			// 34 + 2 px and at firstline 6 it covers 204 to 240.
			if (maxScroll > 0) {
				int y = textTop;
				int totalHeight = visibleLines * (font.getHeight() + 2);
				int trackerHeight = totalHeight / (maxScroll + 1);
				int diff = totalHeight % (maxScroll + 1);

				// draw a scroll bar
				g.setColor(0xD8DDF9);
				g.fillRect(getWidth() - 4 - 3, y, 4, totalHeight);
				g.setColor(210, 210, 210);
				g.drawRect(getWidth() - 4 - 3, y, 4, totalHeight);

				// scroll bar tracker

				g.setColor(0x000000);
				g.fillRect(getWidth() - 4 - 3, y + firstline * trackerHeight,
						4, trackerHeight + diff);
			}

			g.setColor(0xFFFFFF);
			g.drawString("Help", midlet.screenWidth / 2
					- font.stringWidth("Help") / 2, textTop - 20, Graphics.TOP
					| Graphics.LEFT);

			for (int i = 0; i < j;) {
				g.drawString(((String) lines.elementAt(index)), textX, textTop,
						Graphics.TOP | Graphics.LEFT);
				
				textTop += font.getHeight() + 2;
				i++;
				index++;
			}
			
			// Draws the Back label at the bottom right; drawText also hit-tests the latest press
			// against it.
			drawText(g, "Back", midlet.screenWidth - menuCanvas.gameView.largeFont.stringWidth("Back") - 10, midlet.screenHeight
					- menuCanvas.gameView.largeFont.getHeight(), img);

		} else {
			g.setColor(0xffffff);
			g.setFont(font);

			// Clear the screen to black.
			g.setColor(0x000000);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			// Ask the user to rotate the device
			g.setColor(255, 255, 255);
			g.drawString("This application does not", this.getWidth() / 2,
					this.getHeight() / 2 - font.getHeight(),
					Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(" support Landscape mode.", this.getWidth() / 2,
					this.getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString("Please shift your device", this.getWidth() / 2,
					this.getHeight() / 2 + font.getHeight(),
					Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(" to Portrait mode.", this.getWidth() / 2,
					this.getHeight() / 2 + 2 * font.getHeight(),
					Graphics.HCENTER | Graphics.BASELINE);
		}
		// Only in keypad-navigation mode: DeviceUtil is configured for this screen, any bar taller
		// than 30 is reset through its setter, and both bars are painted over the help.
		if (DeviceUtil.isKeypadNavigation()) {
			DeviceUtil.configure(midlet.screenWidth, midlet.screenHeight,
					0, midlet.screenHeight - backButton.getHeight());
			if (DeviceUtil.getTopBarHeight() > 30) {
				DeviceUtil
						.setTopBarHeight(DeviceUtil.getTopBarMax(), 30);
			}
			if (DeviceUtil.getBottomBarHeight() > 30) {
				DeviceUtil.setBottomBarHeight(
						DeviceUtil.getBottomBarMax(), 30);
			}

			DeviceUtil.paintTopBar(g);
			DeviceUtil.paintBottomBar(g);
		}

	}
	
	private static int minimum(int i, int j) {
		return i >= j ? j : i;
	}
	
	/**
	 * Highlights the text when the recorded press lies inside the Back label's area. It also sets
	 * backButtonClick, which pointerReleased consumes, so a tap counts only if a paint runs
	 * between the press and the release.
	 */
	private void drawText(Graphics g, String text, int x, int y, Image img) {
		if (text.length() > 0) {
			g.setFont(menuCanvas.gameView.largeFont);
			
			if ( (pressedX > midlet.screenWidth - menuCanvas.gameView.largeFont.stringWidth("Back") - 10 && pressedX < midlet.screenWidth)
					&& (pressedY > midlet.screenHeight - menuCanvas.gameView.largeFont.getHeight() && pressedY < midlet.screenHeight)) {
				g.setColor(0xffa824);
				backButtonClick = true;
			}
			else {
				g.setColor(0xffffff);
			}
			
			g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
			x += menuCanvas.gameView.largeFont.stringWidth(text) + 2;
		}
		
		if (img != null) {
			g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * Advances the cursor until it reaches the last line, and scrolls one line whenever the cursor
	 * passes the bottom of the window. This stops with firstline at maxScroll; when the whole text
	 * fits, nothing moves.
	 */
	private void moveDown() {
		if (lineCount > visibleLines) {
			if (selectedRow == (lineCount -1)) {
				selectedRow = lineCount -1;
				System.out.println("Hello -------------1-----------     "+selectedRow);
			} else {
				selectedRow++;
				if (selectedRow >= (firstline + visibleLines)) {
					firstline++;
				}
			}
		}
	}
	
	/**
	 * Moves the cursor and the window back one line until the cursor is again on the last visible
	 * row, at which point firstline is 0 and cannot go negative.
	 */
	private void moveUp() {
		if (lineCount > visibleLines) {
			if (selectedRow == (visibleLines -1)) {
				selectedRow = visibleLines -1;
				System.out.println("Hello -------------2-----------    "+selectedRow);
			} else {
				selectedRow--;
				if (selectedRow < (firstline + visibleLines)) {
					firstline--;
				}
			}
		}
	}
	
	/**
	 * Dragging only repaints; pointerReleased does the scrolling by comparing the press and
	 * release heights, one line per gesture.
	 */
	public void pointerDragged(int x, int y) {

		repaint();
	}

	/**
	 * Keys are ignored while the rotate message is showing, but a repaint happens either way.
	 */
	public void keyPressed(int keyCode) {
		if (getWidth() == midlet.screenWidth
				|| getHeight() == midlet.screenHeight
				|| !DeviceUtil.getDeviceModel().equals("J205")) {
				switch (keyCode) {
				case Canvas.KEY_NUM2:
				case -1:
					if (DeviceUtil.isKeypadNavigation()) {
						DeviceUtil.setLeftActive(true);
						DeviceUtil.setRightActive(false);
					}
					moveUp();
					break;
				case Canvas.KEY_NUM8:
				case -2:
					if (DeviceUtil.isKeypadNavigation()) {
						DeviceUtil.setLeftActive(false);
						DeviceUtil.setRightActive(true);
					}
					moveDown();
					break;
				case Canvas.KEY_NUM5:
				case -5:
					if (DeviceUtil.isKeypadNavigation()) {
						if (DeviceUtil.isLeftActive()) {
							DeviceUtil.fireAction();
						} else if (DeviceUtil.isRightActive()) {
							DeviceUtil.confirmMove();
							DeviceUtil.setLeftActive(true);
							DeviceUtil
									.setRightActive(false);
						}
					}
					break;
				// Leaving stops the timer, resets the scroll for the next visit and rebuilds the
				// main menu before showing it. In keypad mode it also restarts the menu canvas's
				// timer.
				case -7:
					stopTimer();
					updateLayout();
					menuCanvas.screen = 0;
					menuCanvas.mainMenu.setup("", midlet.screenWidth, midlet.screenHeight);
					midlet.showScreen(menuCanvas);
					if (DeviceUtil.isKeypadNavigation()) {
						DeviceUtil.setLeftActive(true);
						DeviceUtil.setRightActive(false);
						menuCanvas.startTimer();
					}
					break;
				}
		}
		repaint();
	}
	
	/**
	 * A release after a Back tap returns to the menu. Otherwise a release above the press point
	 * (an upward drag) scrolls the text down one line, and one below it scrolls up.
	 */
	public void pointerReleased(int x, int y) {
		dragEndY = y;

		if (backButtonClick) {
			updateLayout();
			menuCanvas.screen = 0;
			midlet.showScreen(menuCanvas);
		}
		backButtonClick = false;
		pressedX = -10;
		pressedY = -10;

		if (DeviceUtil.isKeypadNavigation()) {
			DeviceUtil.setLeftActive(false);
			DeviceUtil.setRightActive(false);
		}

		if (dragStartY > dragEndY) {
			moveDown();
		} else if (dragStartY < dragEndY) {
			moveUp();
		}

		repaint();
	}
	
	/**
	 * In keypad mode, a tap in the top bar fires the left action, and a tap in the band just above
	 * the back-button strip fires the right action.
	 */
	public void pointerPressed(int x, int y) {
           dragStartY = y;

		if (DeviceUtil.isKeypadNavigation()) {
			if ((x > 0 && x < midlet.screenWidth)
					&& (y > 0 && y < DeviceUtil.getTopBarHeight())) {
				DeviceUtil.setLeftActive(true);
				DeviceUtil.fireAction();
				DeviceUtil.setRightActive(false);
			} else if ((x > 0 && x < midlet.screenWidth)
					&& ((y > (midlet.screenHeight - backButton.getHeight() - DeviceUtil.getBottomBarHeight()) && y < (midlet.screenHeight - backButton
							.getHeight())))) {
				DeviceUtil.setLeftActive(false);
				DeviceUtil.setRightActive(true);
				DeviceUtil.fireAction();
			}
		}
		pressedX = x;
		pressedY = y;

		repaint();
	}
	
	/**
	 * Creating the timer only when none exists keeps repeated shows from stacking tasks; the first
	 * run is after 100 ms, then one every 1000 ms.
	 */
	protected void showNotify() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new RefreshTask(this), 100, 1000);
		}
	}
	
	protected void hideNotify() {
		// Stop the timer when the screen is hidden
		stopTimer();
	}
}
