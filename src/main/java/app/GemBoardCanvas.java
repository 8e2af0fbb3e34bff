/*
 * Runs a six-by-six match-three board on a full-screen canvas, with the board held as 36 gem
 * values in row-major order (index = row * 6 + column). Key presses move cursorIndex and arm
 * swapMode, but the swap itself happens inside paint when the cursor reaches one of the four
 * recorded neighbours; paint then calls hasMatchAt, which leaves the run it finds in matchIndices
 * and matchCount and starts the blast timer. applyMatchScore and removeMatches both read that
 * shared run, so they need a successful hasMatchAt first: the first scores the run and marks its
 * cells with 9 in tempBoard, which paint draws while animating is set, and the second refills
 * board, stops the blast timer and clears animating. After the first removal, checkMatches makes
 * every paint rescan all 36 cells for further runs. Filling the meter past the width of its image
 * sets levelComplete, which switches key handling to a three-item menu whose first item stores a
 * name and score in a record store.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import unnamed.DeviceUtil;

/**
 * Implements CommandListener only for the Ok and Cancel commands of the score submission form.
 */
public final class GemBoardCanvas extends Canvas implements CommandListener {
	/**
	 * Gives access through menuScreen.app to the screen size, the display and the score store, and
	 * through optionsMenu to the vibration and sound switches.
	 */
	private MainCanvas menuCanvas;

	private Image gemImage;
	private Image starsImage;
	/**
	 * Three icons for the level-complete menu, where index 0, 1 and 2 stand for submit score, new
	 * game and next level; gemSelectedFrames holds the highlighted form of each.
	 */
	private Image[] gemFrames;
	private Image[] gemSelectedFrames;
	/**
	 * Cuts gemImage into eight equal frames, so a cell's gem value is its frame index and a cell
	 * is gemImage width / 8 wide wherever the grid is stepped.
	 */
	private Sprite gemSprite;
	/**
	 * Three frames from stars.png, of which paint uses only frame 0, for cells marked cleared.
	 */
	private Sprite starSprite;
	/**
	 * Six cells each way, set in resetLevel from the frame size; paint uses both to centre and
	 * clip the grid.
	 */
	private int boardWidth;
	private int boardHeight;
	/**
	 * Gem values 0 to gemTypeCount - 1, indexed row * 6 + column, so the cell above is index - 6
	 * and the cell to the left is index - 1 within a row.
	 */
	private int[] board;
	/**
	 * Copy of board in which applyMatchScore sets cleared cells to 9; paint draws this copy
	 * instead of board while animating.
	 */
	private int[] tempBoard;
	/**
	 * True after the centre key picks a gem; the next cursor step onto a neighbour swaps the two
	 * gems and resets this to false.
	 */
	private boolean swapMode;
	private Form submitForm;
	private TextField nameField;
	private Command okCommand;
	private Command cancelCommand;
	/**
	 * Medium bold system font, used for the landscape notice and the level-complete text.
	 */
	public Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,	Font.SIZE_MEDIUM);
 	/**
 	 * Small bold monospace font, used for the header and the Back label; its height also shifts
 	 * the grid and the board image downward.
 	 */
 	public Font largeFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,	Font.SIZE_SMALL);
	private Image boardImage;
	private Image backgroundImage;
	private Image meterEmptyImage;
	private Image meterFullImage;
	private Image transparentImage;
	private Image levelCompleteImage;
	private Image upButtonImage;
	private Image selectButtonImage;
	/**
	 * Starts at 1; resetLevel maps it to gemTypeCount, and every level past 14 uses eight gem
	 * values.
	 */
	private int level = 1;
	/**
	 * While true, paint draws tempBoard and skips cursor and swap handling; set when a run is
	 * found, cleared by removeMatches and resetLevel.
	 */
	private boolean animating = false;
	/**
	 * The cell the cursor moved onto to complete a swap, tested for a run only when the
	 * first-picked cell makes none.
	 */
	private int lastSwapIndex;
	/**
	 * The four cells next to selectedIndex, recorded by paint outside swap mode and set back to -1
	 * after a swap, so no cell matches them until a new selection is made.
	 */
	private int neighbourIndex1 = -1;
	private int neighbourIndex2 = -1;
	private int neighbourIndex3 = -1;
	private int neighbourIndex4 = -1;
	/**
	 * Cell picked for swapping; paint overwrites it with the cursor cell on every frame while
	 * swapMode is false.
	 */
	private int selectedIndex = -1;
	/**
	 * Running pixel position while paint walks the 36 cells, restarted at the top-left cell on
	 * index 0.
	 */
	private int drawX;
	private int drawY;
	/**
	 * Top-left of the cursor outline, updated only outside swap mode, so during a swap the outline
	 * stays on the first gem while the cursor moves.
	 */
	private int cursorX;
	private int cursorY;
	/**
	 * Chooses the direction of the per-frame scroll step in paint; resetLevel sets it true.
	 */
	private boolean scrollingIn = false;
	private int cursorColor = 0xffff;	// cyan; 0xff0000 = red
	/**
	 * Set by paint once the meter passes its image width; it switches keyPressed to the menu and
	 * stops the cascade scan.
	 */
	private boolean levelComplete = false;
	/**
	 * Level-complete menu item: 0 submit score, 1 new game, 2 next level; Right and Left cycle it
	 * with wrap-around.
	 */
	private int menuChoice = 0;
	/**
	 * String forms of the values randomBelow has returned since its last reset; removeMatches also
	 * empties it after each refill.
	 */
	private Vector recentValues;
	/**
	 * Set by removeMatches and cleared only by resetLevel, so after the first removal of a level
	 * every paint scans the whole board for cascades.
	 */
	private boolean checkMatches = false;
	private int matchCount = 0;
	/**
	 * Six slots fit any run, because a run lies in one row or one column of six cells; only the
	 * first matchCount slots are meaningful.
	 */
	private int[] matchIndices = new int[6];
	private int score;
	/**
	 * Pixels of meterFullImage revealed; applyMatchScore raises it and resetLevel and fillBoard
	 * zero it.
	 */
	private int meter;
	/**
	 * Number of distinct gem values drawn at this level, from 3 up to 8, the number of frames in
	 * the gem strip.
	 */
	private int gemTypeCount = 3;
	/**
	 * Cell under the cursor; -1 before the cursor is placed, and values outside 0 to 35 draw no
	 * cursor because paint only tests board indexes.
	 */
	private int cursorIndex = -1;
	/**
	 * The board is drawn at scrollOffset - scrollTarget, and paint moves scrollOffset one gem
	 * height per frame until it reaches scrollTarget.
	 */
	private int scrollOffset;
	private int scrollTarget;
	private boolean scrolling = false;
	// timers
	private Timer scrollTimer;
	/**
	 * Schedules a RepaintTask every second while the board is idle; it is stopped when scrolling
	 * or blasting starts and restarted when each ends.
	 */
	private Timer hintTimer;
	/**
	 * Runs a BlastTask every 100 ms from the moment a run is found until removeMatches cancels it.
	 */
	private Timer blastTimer;
	/**
	 * While true, keyPressed ignores every key, so the board cannot change under a running blast.
	 */
	private boolean blasting = false;
	// One generator for every draw: a new one per draw is seeded from the clock on a phone, so
	// draws within a millisecond would repeat.
	private static final Random random = new Random();

	/**
	 * menuCanvas has to be stored first because resetLevel reads the screen height through it to
	 * place the board; level and score are set here since resetLevel changes neither.
	 */
	public GemBoardCanvas(MainCanvas menuCanvas) {
		super();

		this.menuCanvas = menuCanvas;
		setFullScreenMode(true);
		recentValues=new Vector();
		// Submit form
		submitForm = new Form("Submit Score");
		nameField = new TextField("Enter name: ", "", 15, TextField.ANY);
		okCommand = new Command("Ok", Command.OK, 2);
		cancelCommand = new Command("Cancel", Command.CANCEL, 2);
		submitForm.append(nameField);
		submitForm.addCommand(okCommand);
		submitForm.addCommand(cancelCommand);
		submitForm.setCommandListener(this);

		boardImage = ImageLoader.getInstance().load("/GameImage/board.png");
		backgroundImage = ImageLoader.getInstance().load("/GameImage/bg.jpg");
		meterEmptyImage = ImageLoader.getInstance().load(
				"/GameImage/metre_un.png");
		upButtonImage = ImageLoader.getInstance().load("/GameImage/U_button.png");
		selectButtonImage = ImageLoader.getInstance().load(
				"/GameImage/S_button.png");
		meterFullImage = ImageLoader.getInstance().load(
				"/GameImage/full-meter_se.png");
		transparentImage = ImageLoader.getInstance().load(
				"/GameImage/transparent.png");
		levelCompleteImage = ImageLoader.getInstance().load(
				"/GameImage/levcel-com.png");

		gemFrames = new Image[3];
		gemSelectedFrames = new Image[3];
		for (int i = 0; i < 3; i++) {
			gemFrames[i] = ImageLoader.getInstance().load(
					"/GameImage/U_L_" + i + ".png");
			gemSelectedFrames[i] = ImageLoader.getInstance().load(
					"/GameImage/S_L_" + i + ".png");
		}

		level = 1;
		score = 0;
		resetLevel();
	}

	/**
	 * Repainting lets paint switch to or from the landscape notice on a size change.
	 */
	public void sizeChanged(int w, int h) {
		repaint();
	}

	/**
	 * Each showing restarts the scroll-in if no scroll timer is running; startScrolling stops the
	 * hint timer again, and stopScrolling restarts it once the board settles.
	 */
	public void showNotify() {

		if (DeviceUtil.isBannerEnabled())
			startHintTimer();

		startScrolling();
	}

	/**
	 * Keeps the hint timer running while the banner is showing.
	 */
	public void hideNotify() {
		if (!DeviceUtil.isBannerShowing())
			stopHintTimer();
	}

	/**
	 * Besides drawing, paint advances the scroll, performs a pending swap, sets levelComplete and
	 * starts the blast, so game state moves only as frames are painted; keyPressed calls repaint
	 * after every key to drive it.
	 */
	public void paint(Graphics g) {
		// Shows the notice only when both width and height differ from the stored screen size on
		// that one model; keyPressed ignores keys under exactly the same condition.
		if (getWidth() != menuCanvas.menuScreen.app.screenWidth && getHeight() != menuCanvas.menuScreen.app.screenHeight && DeviceUtil.getDeviceModel().equals("J205")) {
			g.setColor(0xffffff);
			g.setFont(smallFont);
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(255, 255, 255);
			g.drawString("This application does not", getWidth() / 2, getHeight()
					/ 2 - smallFont.getHeight(), Graphics.BASELINE
					| Graphics.HCENTER);
			g.drawString(" support Landscape mode.", getWidth() / 2, getHeight()
					/ 2, Graphics.BASELINE | Graphics.HCENTER);
			g.drawString("Please shift your device", getWidth() / 2, getHeight()
					/ 2 + smallFont.getHeight(), Graphics.BASELINE
					| Graphics.HCENTER);
			g.drawString(" to Portrait mode.", getWidth() / 2, getHeight() / 2 + 2
					* smallFont.getHeight(), Graphics.BASELINE | Graphics.HCENTER);
			return;
		}

		if (scrolling) {
			if (scrollingIn) {
				// The offset steps by whole gem heights and stops on the first frame at or past
				// the target, so it can overshoot: with a 30 px gem, a 180 px board and a 320 px
				// screen, the target is 70, the start is -210, and the tenth step reaches 90,
				// leaving the grid 20 px low.
				if (scrollOffset < scrollTarget) {
					scrollOffset += gemImage.getHeight();
				} else {
					stopScrolling();
				}
			} else {
				if (scrollOffset > scrollTarget) {
					scrollOffset -= gemImage.getHeight();
				} else {
					stopScrolling();
				}
			}
		}

		g.drawImage(backgroundImage, menuCanvas.menuScreen.app.screenWidth / 2 - backgroundImage.getWidth() / 2,
				menuCanvas.menuScreen.app.screenHeight / 2 - backgroundImage.getHeight() / 2,
				Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		g.setFont(largeFont);
		g.drawString("Level: " + level, 10, 30, Graphics.TOP | Graphics.LEFT);
		g.drawString("Score: " + score, menuCanvas.menuScreen.app.screenWidth
				- largeFont.stringWidth("Score: " + score) - 10, 30,
				Graphics.TOP | Graphics.LEFT);

		if (0 > menuCanvas.menuScreen.app.screenWidth - largeFont.stringWidth("Back") - 10 && 0 < menuCanvas.menuScreen.app.screenWidth
				&& 0 > menuCanvas.menuScreen.app.screenHeight - largeFont.getHeight()
				&& 0 < menuCanvas.menuScreen.app.screenHeight) {
			g.setColor(0xffa824);
		} else {
			g.setColor(0xffffff);
		}
		g.drawString("Back", menuCanvas.menuScreen.app.screenWidth - largeFont.stringWidth("Back") - 10,
				menuCanvas.menuScreen.app.screenHeight - largeFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		g.drawImage(boardImage, menuCanvas.menuScreen.app.screenWidth / 2 - boardImage.getWidth() / 2,
				menuCanvas.menuScreen.app.screenHeight / 2 - boardImage.getHeight() / 2 - 8 + largeFont.getHeight(),
				Graphics.TOP | Graphics.LEFT);

		// Draw board contents
		boolean swapped = false;
		
		// Limits gem drawing to the board rectangle plus a 5 px margin, so rows still above the
		// board during the scroll-in stay hidden.
		g.setClip(menuCanvas.menuScreen.app.screenWidth / 2 - boardWidth / 2 - 5, menuCanvas.menuScreen.app.screenHeight / 2
				- boardHeight / 2 + largeFont.getHeight() - 5, boardWidth + 10,
				boardHeight + 10);

		if (!animating) {
			for (int i = 0; i < 36; i++) {
				// draw gem
				if (i == 0) {
					drawX = menuCanvas.menuScreen.app.screenWidth / 2 - boardWidth / 2;
					drawY = menuCanvas.menuScreen.app.screenHeight / 2 - boardHeight / 2 + largeFont.getHeight()
							+ scrollOffset - scrollTarget;
				}
				// Outside swap mode the cursor cell becomes the selection and its four neighbours
				// are recorded; in swap mode, reaching a recorded neighbour exchanges the two
				// gems.
				if (i == cursorIndex) {
					if (!swapMode) {
						cursorX = drawX;
						cursorY = drawY;
						// Left and right are plain index steps; in swap mode keyPressed blocks
						// moves past a row end, so i - 1 and i + 1 are reached only within the
						// row.
						neighbourIndex1 = i - 6;
						neighbourIndex2 = i + 6;
						neighbourIndex3 = i - 1;
						neighbourIndex4 = i + 1;
						selectedIndex = i;
					} else {
						boolean done = false;

						// All four branches exchange board[i] and board[selectedIndex] the same
						// way; which neighbour matched changes only the log lines.
						if (i == neighbourIndex2 ) { //swap with neighbor below
							System.out.println("22222222222222222222222222222222222222222222222222");
							System.out.println(" weeeeeeeee "+ i);
							System.out.println(" heyhnj "+ selectedIndex);
							int temp = board[i];
							board[i] = board[selectedIndex];
							board[selectedIndex] = temp;
							done = true;
						} else {
							if (i == neighbourIndex1) { //swap with neighbor above
								System.out.println("1111111111111111111111111111111111111111111");
								System.out.println(" weeeeeeeee "+ i);
								System.out.println(" heyhnj "+ selectedIndex);
								int temp = board[i];
								board[i] = board[selectedIndex];
								board[selectedIndex] = temp;
								done = true;
							} else {
								if (i == neighbourIndex3) {
									System.out.println("333333333333333333333333333333333333333333333333333");
									System.out.println(" weeeeeeeee "+ i);
									System.out.println(" heyhnj "+ selectedIndex);
									int temp = board[i];
									board[i] = board[selectedIndex];
									board[selectedIndex] = temp;
									done = true;
								} else {
									if (i == neighbourIndex4) {
										System.out.println("44444444444444444444444444444444444444444444444444444");
										System.out.println(" weeeeeeeee "+ i);
										System.out.println(" heyhnj "+ selectedIndex);
										int temp = board[i];
										board[i] = board[selectedIndex];
										board[selectedIndex] = temp;
										done = true;
									}
								}
							}
						}
						// A successful swap vibrates for 10 ms and plays sound 0 when the options
						// allow; paint leaves the swap in place when neither cell starts a run.
						if (done) {
							if (menuCanvas.optionsMenu.vibrationOn) {
								System.out.println("Vibration");
								menuCanvas.menuScreen.app.display.vibrate(10);
							}
							if (menuCanvas.optionsMenu.soundOn) {
								SoundPlayer.play(0);
							}
						}
						// swapped makes the match check below test the cells of the swap:
						// selectedIndex is the cell first picked and lastSwapIndex is the cell the
						// cursor moved to, tested only when the first makes no run.
						if (done) {
							swapped = true;
							lastSwapIndex = i;
							// Clearing the neighbours and swapMode makes the next paint take the
							// cursor cell as a fresh selection, so one key press makes at most one
							// swap.
							neighbourIndex1 = -1;
							neighbourIndex2 = -1;
							neighbourIndex3 = -1;
							neighbourIndex4 = -1;
							swapMode = false;
						}
					}
					
					g.setColor(cursorColor);
					g.drawRoundRect(cursorX, cursorY, gemImage.getWidth() / 8,
							gemImage.getHeight(), 15, 15);
				}
				
				if (i == -1) {
					if (board[lastSwapIndex] != 9)
						gemSprite.setFrame(board[lastSwapIndex]);
				} else {
					if (board[i] != 9)
						gemSprite.setFrame(board[i]);
				}
				
				gemSprite.setRefPixelPosition(drawX, drawY);
				gemSprite.paint(g);

				// Each sixth cell ends a row: x returns to the left edge and y moves down one gem
				// height.
				if ((i + 1) % 6 == 0) {
					drawX = menuCanvas.menuScreen.app.screenWidth / 2 - boardWidth / 2;
					drawY += gemImage.getHeight();
				} else {
					drawX += gemImage.getWidth() / 8;
				}
			}
		} else {

			// During a blast the grid is drawn from tempBoard with no cursor, at the same
			// positions as above.
			for (int i = 0; i < 36; i++) {
				// draw gem
				if (i == 0) {
					drawX = menuCanvas.menuScreen.app.screenWidth / 2 - boardWidth / 2;
					drawY = menuCanvas.menuScreen.app.screenHeight / 2 - boardHeight / 2 + largeFont.getHeight()
							+ scrollOffset - scrollTarget;
				}
				// Cells that applyMatchScore marked 9 show the first star frame in place of a gem.
				if (tempBoard[i] == 9) {
					starSprite.setRefPixelPosition(drawX, drawY);
					starSprite.setFrame(0);
					starSprite.paint(g);
				} else {
					gemSprite.setFrame(tempBoard[i]);
					gemSprite.setRefPixelPosition(drawX, drawY);
					gemSprite.paint(g);
				}

				if ((i + 1) % 6 == 0) {
					drawX = menuCanvas.menuScreen.app.screenWidth / 2 - boardWidth / 2;
					drawY += gemImage.getHeight();
				} else {
					drawX += gemImage.getWidth() / 8;
				}
			}
		}
		g.setClip(0, 0, menuCanvas.menuScreen.app.screenWidth, menuCanvas.menuScreen.app.screenHeight);
		// Draw meter
		g.drawImage(meterEmptyImage, menuCanvas.menuScreen.app.screenWidth / 2 - meterEmptyImage.getWidth()
				/ 2, menuCanvas.menuScreen.app.screenHeight - gemImage.getHeight() + 5,
				Graphics.TOP | Graphics.LEFT);
		// The full image is drawn shifted left by its width minus meter and clipped to its own
		// box, so only meter pixels show: with a 100 px image and meter 30, x is 70 and image
		// columns 70 to 99 fill the first 30 px.
		g.setClip(menuCanvas.menuScreen.app.screenWidth / 2 - meterEmptyImage.getWidth() / 2, menuCanvas.menuScreen.app.screenHeight
				- gemImage.getHeight() + 5, meterFullImage.getWidth(),
				meterFullImage.getHeight());
		int x = meterFullImage.getWidth() - meter;
		// meter equal to the width gives x = 0 and a full bar without completing the level; only a
		// meter past the width sets levelComplete.
		if (x < 0) {
			g.drawImage(meterFullImage, menuCanvas.menuScreen.app.screenWidth / 2 - meterEmptyImage.getWidth()
					/ 2, menuCanvas.menuScreen.app.screenHeight - gemImage.getHeight() + 5,
					Graphics.TOP | Graphics.LEFT);
			levelComplete = true;
		} else {
			g.drawImage(meterFullImage, menuCanvas.menuScreen.app.screenWidth / 2 - meterEmptyImage.getWidth()
					/ 2 - x, menuCanvas.menuScreen.app.screenHeight - gemImage.getHeight() + 5,
					Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, menuCanvas.menuScreen.app.screenWidth, menuCanvas.menuScreen.app.screenHeight);

		// Find matches
			if (swapped) {
				// hasMatchAt overwrites matchIndices on each call, so the second cell is tested
				// only when the first has no run, which keeps the first cell's run for the blast.
				boolean hasMatch=hasMatchAt(selectedIndex);

				if (hasMatch) {
					// Remove pieces
					startBlastTimer();
					animating = true;
				}
				boolean hasMatch1=!hasMatch && hasMatchAt(lastSwapIndex);
				if (hasMatch1) {
					// Remove pieces
					startBlastTimer();
					animating = true;
				}
			}
		
		// Cascade scan: cells are tested in index order and the first run found starts a blast.
		if (checkMatches && !levelComplete) {
			for (int k = 0; k < 36; k++) {
				boolean hasMatch = hasMatchAt(k);
				if (hasMatch) {
					// Remove pieces
					startBlastTimer();
					animating = true;
					// Stopping at the first run keeps its cells in matchIndices; another
					// hasMatchAt call would overwrite them.
					break;
				}

			}
		}

		// Overlay for the finished level, with the three menu items drawn over a translucent box.
		if (levelComplete) {
			// transparent box
			g.drawImage(transparentImage, menuCanvas.menuScreen.app.screenWidth / 2 - transparentImage.getWidth()
					/ 2, menuCanvas.menuScreen.app.screenHeight / 2 - transparentImage.getHeight() / 2,
					Graphics.TOP | Graphics.LEFT);

			// draw level complete stuff
			g.drawImage(levelCompleteImage, menuCanvas.menuScreen.app.screenWidth / 2 - levelCompleteImage.getWidth()
					/ 2, menuCanvas.menuScreen.app.screenHeight / 2 - levelCompleteImage.getHeight() / 2,
					Graphics.TOP | Graphics.LEFT);

			// draw level complete text
			g.setColor(0xffffff);
			g.setFont(smallFont);
			g.drawString("Level Complete", menuCanvas.menuScreen.app.screenWidth / 2 - smallFont.stringWidth("Level Complete")
					/ 2, menuCanvas.menuScreen.app.screenHeight / 2 - levelCompleteImage.getHeight() / 2 + 10,
					Graphics.TOP | Graphics.LEFT);
			g.drawString("Score " + score, menuCanvas.menuScreen.app.screenWidth / 2 - smallFont.stringWidth("Score " + score)
					/ 2, menuCanvas.menuScreen.app.screenHeight / 2 - levelCompleteImage.getHeight() / 2 + 15
					+ smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);

			// draw "Submit score" button
			if (menuChoice == 0) {
				g.drawImage(selectButtonImage, 0, menuCanvas.menuScreen.app.screenHeight / 2 - levelCompleteImage.getHeight()
						/ 2 + levelCompleteImage.getHeight() - 2 * gemFrames[1].getHeight() - 10,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(gemSelectedFrames[0], gemFrames[0].getWidth()/2, menuCanvas.menuScreen.app.screenHeight
						/ 2 - levelCompleteImage.getHeight() / 2 + levelCompleteImage.getHeight()
						- 2 * gemFrames[1].getHeight() - 10, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.drawImage(upButtonImage, 0, menuCanvas.menuScreen.app.screenHeight / 2 - levelCompleteImage.getHeight()
						/ 2 + levelCompleteImage.getHeight() - 2 * gemFrames[1].getHeight() - 10,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(gemFrames[0], gemFrames[0].getWidth()/2, menuCanvas.menuScreen.app.screenHeight
						/ 2 - levelCompleteImage.getHeight() / 2 + levelCompleteImage.getHeight()
						- 2 * gemFrames[1].getHeight() - 10, Graphics.TOP
						| Graphics.LEFT);
			}

			// draw "New game" button
			if (menuChoice == 1) {
				g.drawImage(selectButtonImage, 0, menuCanvas.menuScreen.app.screenHeight / 2 - levelCompleteImage.getHeight()
						/ 2 + levelCompleteImage.getHeight() - 1 * gemFrames[1].getHeight() - 5,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(gemSelectedFrames[1], gemFrames[0].getWidth()/2, menuCanvas.menuScreen.app.screenHeight
						/ 2 - levelCompleteImage.getHeight() / 2 + levelCompleteImage.getHeight()
						- 1 * gemFrames[1].getHeight() - 5, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.drawImage(upButtonImage, 0, menuCanvas.menuScreen.app.screenHeight / 2 - levelCompleteImage.getHeight()
						/ 2 + levelCompleteImage.getHeight() - 1 * gemFrames[1].getHeight() - 5,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(gemFrames[1], gemFrames[0].getWidth()/2, menuCanvas.menuScreen.app.screenHeight
						/ 2 - levelCompleteImage.getHeight() / 2 + levelCompleteImage.getHeight()
						- 1 * gemFrames[1].getHeight() - 5, Graphics.TOP
						| Graphics.LEFT);
			}

			// draw "Next level" button
			if (menuChoice == 2) {
				g.drawImage(selectButtonImage, menuCanvas.menuScreen.app.screenWidth - selectButtonImage.getWidth()/2
						- gemFrames[2].getWidth(), menuCanvas.menuScreen.app.screenHeight / 2
						- levelCompleteImage.getHeight() / 2 + levelCompleteImage.getHeight()
						- 1 * gemFrames[1].getHeight() - 5, Graphics.TOP
						| Graphics.LEFT);
				g.drawImage(gemSelectedFrames[2], menuCanvas.menuScreen.app.screenWidth - gemFrames[0].getWidth()/2
						- gemFrames[2].getWidth(), menuCanvas.menuScreen.app.screenHeight / 2
						- levelCompleteImage.getHeight() / 2 + levelCompleteImage.getHeight()
						- 1 * gemFrames[1].getHeight() - 5, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.drawImage(upButtonImage, menuCanvas.menuScreen.app.screenWidth - upButtonImage.getWidth()/2
						- gemFrames[2].getWidth(), menuCanvas.menuScreen.app.screenHeight / 2
						- levelCompleteImage.getHeight() / 2 + levelCompleteImage.getHeight()
						- 1 * gemFrames[1].getHeight() - 5, Graphics.TOP
						| Graphics.LEFT);
				g.drawImage(gemFrames[2], menuCanvas.menuScreen.app.screenWidth - gemFrames[0].getWidth()/2
						- gemFrames[2].getWidth(), menuCanvas.menuScreen.app.screenHeight / 2
						- levelCompleteImage.getHeight() / 2 + levelCompleteImage.getHeight()
						- 1 * gemFrames[1].getHeight() - 5, Graphics.TOP
						| Graphics.LEFT);
			}
		}
		// The banner gets the full screen width at the bottom edge, and its height is capped at 28
		// px.
		if (DeviceUtil.isBannerEnabled()) {
			DeviceUtil.setBannerArea(menuCanvas.menuScreen.app.screenWidth, menuCanvas.menuScreen.app.screenHeight, 0, menuCanvas.menuScreen.app.screenHeight);
			if (DeviceUtil.getBannerHeight() > 28) {
				DeviceUtil.setBannerSize(DeviceUtil.getBannerWidth(), 28);
			}
			DeviceUtil.paintBanner(g);

		}
	
	}

	
	/**
	 * Draws a value below value that differs from every value drawn since the history was last
	 * emptied; once the history holds gemTypeCount entries it is emptied, so with 3 types each
	 * three draws in a row give 0, 1 and 2 in some order.
	 */
	private int randomBelow(int value) {
		
		int val;
		val=random.nextInt(value);
		if(recentValues.size()==gemTypeCount)
		{
			recentValues.removeAllElements();
		}
		for(int i=0;i<recentValues.size();i++)
		{
			// The history holds strings, so the draw is compared through its string form.
			if(recentValues.elementAt(i).equals(val+""))
			{
				val=random.nextInt(value);
				// Redraws and sets i to -1 so the loop's increment restarts the scan from the
				// first entry against the new value.
				i=-1;
			}
		}
		recentValues.addElement(val+"");
		return val;
	}

	/**
	 * Looks for a line of three or more equal gems through index, which must lie in 0 to 35;
	 * matchIndices and matchCount are overwritten on each call and hold the run's cells when true
	 * is returned.
	 */
	private boolean hasMatchAt(int index) {
		boolean hasMatch = false;

		for (int i = 0; i < 6; i++)
			matchIndices[i] = 0;
		matchCount = 0;

		// check vertical matches
		// if number of matches greater than 2, then match, otherwise no match
		// check upwards
		int prev = index;
		int curr = index;
		// The upward pass counts index itself, then each equal cell six above it; the downward
		// pass starts one row below, so no cell is counted twice.
		for (int up = index; up >= 0; up -= 6) {
			if (board[up] == board[curr]) {
				curr = up;
				matchIndices[matchCount] = curr;
				matchCount++;
			} else {
				// stop at the first different gem
				break;
			}
		}

		// check downwards
		for (int down = index + 6; down < 36; down += 6) {
			if (board[down] == board[prev]) {
				prev = down;
				matchIndices[matchCount] = prev;
				matchCount++;
			} else {
				// stop at the first different gem
				break;
			}
		}

		// Example: index 14 (row 2, column 2) with equal gems at 8 and 20 and different ones at 2
		// and 26 counts 14, 8 and 20, a run of three, stored unsorted.
		if (matchCount > 2) {
			hasMatch = true;
		}

		// check horizontal matches
		if (!hasMatch) {
			// The horizontal passes stay inside index's row, from index - index % 6 to that value
			// + 5: for index 9 that is cells 6 to 11.
			matchCount = 0;
			int rightCurr = index;
			int leftLast = index;
			//
			// check to the left
			for (int left = index; left >= index - index % 6; left--) {
				if (board[left] == board[leftLast]) {
					leftLast = left;
					matchIndices[matchCount] = leftLast;
					matchCount++;
				} else {
					// stop at the first different gem
					break;
				}
			}
			//
			// check to the right
			for (int right = index + 1; right < index - (index % 6) + 6; right++) {
				if (board[right] == board[rightCurr]) {
					rightCurr = right;
					matchIndices[matchCount] = right;
					matchCount++;
				} else {
					// stop at the first different gem
					break;
				}
			}

			if (matchCount > 2) {
				System.out.println(" 2222222222222222 v");
				hasMatch = true;
			}
		}
		// check upwards only
		if (!hasMatch) {
			matchCount = 0;
			int last = index;
			for (int up = index; up >= 0; up -= 6) {
				if (board[up] == board[last]) {
					last = up;
					matchIndices[matchCount] = last;
					matchCount++;
				} else {
					// stop at the first different gem
					break;
				}
			}

			if (matchCount > 2) {
				System.out.println(" 333333333 v");
				hasMatch = true;
			}
		}

		// check to the left only
		if (!hasMatch) {
			matchCount = 0;
			int last = index;
			for (int left = index; left >= index - index % 6; left--) {
				if (board[left] == board[last]) {
					last = left;
					matchIndices[matchCount] = last;
					matchCount++;
				} else {
					// stop at the first different gem
					break;
				}
			}

			if (matchCount > 2) {
				System.out.println(" 4444444444 v");
				hasMatch = true;
			}
		}
		// check downwards only
		if (!hasMatch) {
			matchCount = 0;
			int last = index;
			for (int down = index; down < 36; down += 6) {
				if (board[down] == board[last]) {
					last = down;
					matchIndices[matchCount] = last;
					matchCount++;
				} else {
					// stop at the first different gem
					break;
				}
			}
			if (matchCount > 2) {
				System.out.println(" 555555555 v");
				hasMatch = true;
			}
		}
		// check to the right only
		if (!hasMatch) {
			matchCount = 0;
			int last = index;

			for (int right = index; right < index - index % 6 + 6; right++) {
				if (board[right] == board[last]) {
					last = right;
					matchIndices[matchCount] = last;
					matchCount++;
				} else {
					// stop at the first different gem
					break;
				}
			}

			if (matchCount > 2) {
				System.out.println(" 666666666 v");
				hasMatch = true;
			}

		}

		return hasMatch;
	}

	/**
	 * Scores the run left by hasMatchAt, sorts its cells and marks them cleared in tempBoard;
	 * removeMatches reads the sorted order afterwards.
	 */
	public void applyMatchScore() {
		// Integer division: a 240 px board gives (240 - 10) / 100 = 2, so a run of three adds 50
		// points and 4 meter pixels; a board under 110 px gives 0 and the meter never grows.
		int cellSize = (boardWidth - 10) / 100;
		System.out.println("Persentage "+cellSize);
		// Value 2 is the special gem: its run adds a flat 100 points and no meter; for other
		// values only runs of three, four or five add anything.
		if (board[matchIndices[0]] != 2) {
			if (matchCount == 3) {
				score += 50; // 3 = 50 pts
				meter += cellSize * 2;
			} else if (matchCount == 4) {
				score += 80; // 4 = 80 pts
				meter += cellSize * 4;
			} else if (matchCount == 5) {
				score += 100;// 5 = 100 pts
				meter += cellSize * 6;
			}
		} else {
			score += 100;
		}

		int temp;
		int k1, k2;

		// Sorts the first matchCount cells ascending, so slot 0 is the top or leftmost cell and
		// slot 1 - slot 0 is 6 for a column run or 1 for a row run.
		for (k1 = 0; k1 < matchCount; k1++) {

			for (k2 = k1 + 1; k2 < matchCount; k2++) {
				if (matchIndices[k1] > matchIndices[k2]) {
					temp = matchIndices[k1];
					matchIndices[k1] = matchIndices[k2];
					matchIndices[k2] = temp;
				}
			}
		}

		// The blast draws this copy, so board keeps its values until removeMatches refills it.
		for (int i = 0; i < 36; i++) {
			tempBoard[i] = board[i];
		}

		int shift = matchIndices[1] - matchIndices[0]; // columns
		if (shift == 6 || shift == -6) {
			System.out.println(" Columns Shifting ");
			{
				if (tempBoard[matchIndices[0]] != 2) {
					for (int sh = matchCount - 1; sh >= 0; sh--) {
						tempBoard[matchIndices[sh]] = 9;
					}
				}
				else {
					// special gem also clears the gems to the left and right
					for (int sh = matchCount - 1; sh >= 0; sh--) {
						// A special column run also clears the cells left and right of each of its
						// cells, skipping sides past the board edge.
						if(matchIndices[sh]%6>0)
						tempBoard[matchIndices[sh]-1]=9;
						
						tempBoard[matchIndices[sh]]=9;
						
						if(matchIndices[sh]%6<5)
						tempBoard[matchIndices[sh]+1]=9;
					}
				}
			}

		} 
		else
		{if (shift == 1 || shift == -1)// rows
		{System.out.println(" Rows Shifting ");
			
			{
				if (tempBoard[matchIndices[0]] != 2) {
				for (int sh = 0; sh < matchCount; sh++) {
					System.out.println("ABC Deleted Index "+ matchIndices[sh]);
					tempBoard[matchIndices[sh]] = 9;
				}
				}
				else
				{
					// special gem also clears the gems above and below
					for (int sh = 0; sh < matchCount; sh++) {
						// A special row run also clears the cells above and below each of its
						// cells, skipping rows outside 0 to 5.
						if(matchIndices[sh]-6 >= 0)// Up
						{
							System.out.println("ABC 1111 Deleted Index "+ (matchIndices[sh]-6));
							tempBoard[matchIndices[sh]-6]=9;
						}
						System.out.println("ABC 222 Deleted Index "+ matchIndices[sh]);
						tempBoard[matchIndices[sh]] = 9;
						if(matchIndices[sh]+6 < 36)// Down
						{
							System.out.println("ABC 333 Deleted Index "+ (matchIndices[sh]+6));
							tempBoard[matchIndices[sh]+6]=9;
						}
					}
				}
			}
		} 
		}
	}

	/**
	 * Refills the cells of the sorted run that applyMatchScore left in matchIndices, ends the
	 * blast and turns on the cascade scan.
	 */
	public void removeMatches() {
		checkMatches = true;

		int shift = matchIndices[1] - matchIndices[0]; // columns
		if (shift == 6 || shift == -6) {
			System.out.println(" Columns Shifting ");
			{
				if (board[matchIndices[0]] != 2) {
					// Column run: each cell, from the bottom up, takes the value nCnt rows above
					// the run's top, or a random one once that leaves the board; then every cell
					// above the run gets a new random value. Example: run 14, 20, 26 gives
					// board[26] = board[8], board[20] = board[2], a random board[14], then random
					// 8 and 2.
					int nCnt = 1;
					for (int sh = matchCount - 1; sh >= 0; sh--) {
						if(matchIndices[0]-nCnt*6>=0) {
							System.out.println(" Deleted Index " + (matchIndices[0]-nCnt*6));
							board[matchIndices[sh]] = board[matchIndices[0]-nCnt*6];
						} else
							board[matchIndices[sh]] =randomBelow(gemTypeCount);
						nCnt++;
					}
					for(int a=matchIndices[0]-6;a>=0;a=a-6)
					{
						board[a] =randomBelow(gemTypeCount);
					}
					if (menuCanvas.optionsMenu.vibrationOn) {
						System.out.println("Vibration");
						menuCanvas.menuScreen.app.display.vibrate(10);
					}
					if (menuCanvas.optionsMenu.soundOn) {
						System.out.println("Play Sparkle sound");
						SoundPlayer.play(1);
					}

				} else {
					// The special gem also cleared the cells beside the run, so the columns on
					// either side fall the same way as its own.
					for (int side = -1; side <= 1; side++) {
						// Side columns off the board are skipped, so a run in column 0 refills
						// only columns 0 and 1.
						if (matchIndices[0] % 6 + side < 0 || matchIndices[0] % 6 + side > 5)
							continue;
						int nCnt = 1;

						for (int sh = matchCount - 1; sh >= 0; sh--) {
							if(matchIndices[0]-nCnt*6>=0)
								board[matchIndices[sh]+side]=board[matchIndices[0]+side-nCnt*6];
							else
								board[matchIndices[sh]+side]=randomBelow(gemTypeCount);
							nCnt++;
						}

						for(int a=matchIndices[0]+side-6;a>=0;a=a-6)
						{
							board[a] =randomBelow(gemTypeCount);
						}
					}

					if (menuCanvas.optionsMenu.vibrationOn) {
						System.out.println("Vibration");
						menuCanvas.menuScreen.app.display.vibrate(10);
					}
					if (menuCanvas.optionsMenu.soundOn) {
						System.out.println("Play Blast sound");
						SoundPlayer.play(2);
					}
				}
			}
			// Starts the next refill with an empty draw history.
			recentValues.removeAllElements();
		} else {
			if (shift == 1 || shift == -1)// rows
			{
				System.out.println(" Rows Shifting ");
				if (board[matchIndices[0]] != 2) {
					int nCnt = 1;
					// Row run: one pass per row from the run's row up to row 0 moves each run
					// column down one cell and fills row 0 at random. Example: run 12, 13, 14
					// makes board[12] = board[6], then board[6] = board[0], then a random
					// board[0], for each of the three columns.
					for(int row=0;row<=(matchIndices[0]/6);row++)
					{
					for (int sh = 0; sh <matchCount; sh++) {
						if(matchIndices[sh]-nCnt*6>=0)
							board[matchIndices[sh]-(6*(nCnt-1))]=board[matchIndices[sh]-nCnt*6];
						else
							board[matchIndices[sh]-(6*(nCnt-1))]=randomBelow(gemTypeCount);
					}
						 nCnt++;
					}
					if (menuCanvas.optionsMenu.vibrationOn) {
						System.out.println("Vibration");
						menuCanvas.menuScreen.app.display.vibrate(10);
					}
					if (menuCanvas.optionsMenu.soundOn) {
						System.out.println("Play Sparkle sound");
						SoundPlayer.play(1);
					}
				} else {
					int nCnt = 1;
					// One pass per row, from the row below the run up to row 0.
					for(int row=0;row<=(matchIndices[0]/6)+1;row++)
					{
					for (int sh = 0; sh <matchCount; sh++) {
						// The special gem also cleared the rows above and below, so cells take
						// values from three rows higher. A run in the bottom row has no row
						// below, so there cells take values from two rows higher.
						if (matchIndices[sh] + 6 > 35) {
							if(matchIndices[sh]-6*(nCnt+1)>=0)
								board[matchIndices[sh]-(6*(nCnt-1))]=board[matchIndices[sh]-6*(nCnt+1)];
							else if(matchIndices[sh]-6*(nCnt-1)>=0)
								board[matchIndices[sh]-(6*(nCnt-1))]=randomBelow(gemTypeCount);
						} else if(matchIndices[sh]-6*(nCnt+1)>=0)
							board[matchIndices[sh]-(6*(nCnt-2))]=board[matchIndices[sh]-6*(nCnt+1)];
						else
							board[matchIndices[sh]-(6*(nCnt-2))]=randomBelow(gemTypeCount);
					}
						 nCnt++;
					}
					if (menuCanvas.optionsMenu.vibrationOn) {
						System.out.println("Vibration");
						menuCanvas.menuScreen.app.display.vibrate(10);
					}
					if (menuCanvas.optionsMenu.soundOn) {
						System.out.println("Play Blast sound");
						SoundPlayer.play(2);
					}

				}
				recentValues.removeAllElements();
			}
		}

		// The blast ends only while its timer exists; then keys are accepted again and the hint
		// timer restarts.
		if (blastTimer != null) {
			// stop the blast animation
			blasting = false;
			blastTimer.cancel();
			blastTimer = null;

			// start hint timer
			startHintTimer();
		}

		// Clearing animating makes the next paint draw board again and run the cascade scan.
		animating = false;
	}

	/**
	 * Rebuilds the board for the current level; callers set level and score beforehand, since
	 * neither is changed here.
	 */
	public void resetLevel() {
		System.gc();
		// load gem image and create sprite
		gemImage = ImageLoader.getInstance().load("/GameImage/Gems_Sprite.png");
		gemSprite = new Sprite(gemImage, gemImage.getWidth() / 8, gemImage
				.getHeight());
		starsImage = ImageLoader.getInstance().load("/GameImage/stars.png");
		starSprite = new Sprite(starsImage, starsImage.getWidth() / 3,
				starsImage.getHeight());
		// set width and height of entire board
		boardWidth = 6 * (gemImage.getWidth() / 8);
		boardHeight = 6 * gemImage.getHeight();
		// create the board of 6x6
		board = new int[36];
		tempBoard = new int[36];
		swapMode = false;
		menuChoice = 0;
		cursorX = -100;
		cursorY = -100;
		selectedIndex = -1;
		lastSwapIndex = -1;
		// For example, with a 40 px gem, a 240 px board and a 320 px screen: scrollTarget = 40 and
		// scrollOffset starts at -280. It climbs by 40 per frame, and the scroll stops once
		// scrollOffset reaches scrollTarget.
		scrollOffset = -boardHeight - gemImage.getHeight();
		scrollTarget = menuCanvas.menuScreen.app.screenHeight / 2 - boardHeight / 2;
		checkMatches = false;
		meter = 0;
		scrollingIn = true;
		levelComplete = false;
		menuChoice = 0;
		cursorIndex = -1;
		animating = false;
		// Levels 1-2 use 3 gem values, 3-5 use 4, 6-8 use 5, 9-11 use 6, 12-14 use 7 and all later
		// levels use 8.
		switch (level) {
		case 1:
		case 2:
			gemTypeCount = 3;
			fillBoard();
			break;
		case 3:
		case 4:
		case 5:
			gemTypeCount = 4;
			fillBoard();
			break;
		case 6:
		case 7:
		case 8:
			gemTypeCount = 5;
			fillBoard();
			break;
		case 9:
		case 10:
		case 11:
			gemTypeCount = 6;
			fillBoard();
			break;
		case 12:
		case 13:
		case 14:
			gemTypeCount = 7;
			fillBoard();
			break;
		default:
			gemTypeCount = 8;
			fillBoard();
			break;
		}
	}
	/**
	 * Plain draw with no history, used only by fillBoard.
	 */
	private static int randomInt(int value) {
		return random.nextInt(value);
		
	}
	/**
	 * Gives a random starting board with no two equal cells next to each other, so no run exists
	 * when play begins.
	 */
	private void fillBoard() {
		// fill board with random data
		for (int i = 0; i < 36; i++) {
			board[i] = randomInt(gemTypeCount);
		}
		meter = 0;

		// avoid equal neighbours in the initial board
		for (int i = 1; i < 36; i++) {
			if (board[i - 1] == board[i]) {
				board[i] = randomInt(gemTypeCount);
				i--;
			}
			if (i > 5) {
				if (board[i - 6] == board[i]) {
					board[i] = randomInt(gemTypeCount);
					i--;

				}
			}
		}
	}

	/**
	 * Moves the cursor and arms swaps during play, or drives the three-item menu once the level is
	 * complete; every key ends in repaint, since paint carries out the swap.
	 */
	public void keyPressed(int keyCode) {
		// Exactly the negation of the landscape condition in paint, so keys are ignored while the
		// notice is shown.
		if (getWidth() == menuCanvas.menuScreen.app.screenWidth || getHeight() == menuCanvas.menuScreen.app.screenHeight
				|| !DeviceUtil.getDeviceModel().equals("J205")) {

			if (!levelComplete && !blasting) {
				switch (keyCode) {
				case -7:
					// right soft key: back to the main menu
					if (!levelComplete) {
						restartGame();
					}
					break;
				case -5:
				// Selecting relies on the repaint after the last cursor move: paint recorded the
				// cursor cell's neighbours while swapMode was still false.
				case KEY_NUM5:
					// center button
					if (DeviceUtil.isBannerEnabled()) {

						if (DeviceUtil.isBannerSelected()) {

							DeviceUtil.openBanner();

							// Opening the banner also puts the cursor back on cell 0.
							cursorIndex = 0;
							break;

						} else {
							// if mode false then select one gem, then select another gem to swap; a
							// cursor not yet on the board has no gem to select
							swapMode = cursorIndex >= 0;
							cursorColor = 0xff0000;

						}
					}

					else {

						// if mode false then select one gem, then select another gem to swap; a
						// cursor not yet on the board has no gem to select
						swapMode = cursorIndex >= 0;
						cursorColor = 0xff0000;

					}
					break;
				case KEY_NUM6:
				case -4:// GAME_RIGHT:
					// In swap mode a move that would leave the row is refused, so the swap partner
					// stays in the same row.
					if (swapMode && (cursorIndex + 1) % 6 == 0) {
						break;

					}
					cursorIndex++;
					cursorColor = 0xffff;

					if (DeviceUtil.isBannerEnabled()) {
						DeviceUtil.setBannerSelected(false);

						// Leaving the board with the banner selectable parks the cursor on an
						// off-board marker chosen so the next press the same way re-enters at the
						// right edge: -1 then Right gives 0; the Left, Down and Up markers 36, -6
						// and 41 give 35, 0 and 35.
						if (cursorIndex > 35) {

							if (DeviceUtil.canSelectBanner()) {

								cursorIndex = -1;
								DeviceUtil.setBannerSelected(true);

							} else {

								cursorIndex = 0;

							}
						} else if (cursorIndex < 0) {
							cursorIndex = 35;

						}

					}

					else {
						// Without a banner the cursor wraps from 35 to 0; from the unplaced value
						// -1 the first Right press lands on 0.
						if (cursorIndex > 35)
							cursorIndex = 0;

					}

					break;
				case KEY_NUM4:
				case -3:// GAME_LEFT:
					if (swapMode && (cursorIndex % 6) == 0) {

						break;
					}
					cursorIndex--;
					cursorColor = 0xffff;
					if (DeviceUtil.isBannerEnabled()) {
						DeviceUtil.setBannerSelected(false);

						if (cursorIndex < 0) {

							if (DeviceUtil.canSelectBanner()) {

								cursorIndex = 35 + 1;
								DeviceUtil.setBannerSelected(true);

							} else {

								cursorIndex = 35;

							}
						} else if (cursorIndex > 35) {
							cursorIndex = 0;
						}

					}

					else {
						if (cursorIndex < 0) {
							cursorIndex = 35;

						}

					}
					break;
				case KEY_NUM8:
				case -2:// GAME_DOWN:
					if (swapMode && (cursorIndex + 6) > 35)
						break;
					cursorIndex += 6;

					cursorColor = 0xffff;

					if (DeviceUtil.isBannerEnabled()) {
						DeviceUtil.setBannerSelected(false);

						if (cursorIndex > 35) {

							if (DeviceUtil.canSelectBanner()) {

								cursorIndex = -6;
								DeviceUtil.setBannerSelected(true);

							} else {

								// Subtracting 36 wraps to the top of the same column: 32 + 6 = 38
								// becomes 2.
								cursorIndex -= 35 + 1;

							}
						}

					}

					else {
						if (cursorIndex > 35) {
							cursorIndex -= 35 + 1;

						}
					}
					break;
				case KEY_NUM2:
				case -1:// GAME_UP:
					if (swapMode && (cursorIndex - 6) < 0)
						break;
					cursorIndex -= 6;

					cursorColor = 0xffff;

					if (DeviceUtil.isBannerEnabled()) {
						DeviceUtil.setBannerSelected(false);

						if (cursorIndex < 0) {

							if (DeviceUtil.canSelectBanner()) {

								cursorIndex = 35 + 6;
								DeviceUtil.setBannerSelected(true);

							} else {

								// Adding 36 wraps to the bottom of the same column: 2 - 6 = -4
								// becomes 32.
								cursorIndex += 35 + 1;

							}
						}

					}

					else {
						if (cursorIndex < 0) {
							cursorIndex += 35 + 1;
						}
					}
					break;
				}
			} else {
				// Only Right, Left and centre act on the menu; other keys are ignored while it
				// shows.
				if (levelComplete) {
					switch (keyCode) {
					case -4:
						menuChoice++;
						if (menuChoice > 2)
							menuChoice = 0;
						break;
					case -3:
						menuChoice--;
						if (menuChoice < 0)
							menuChoice = 2;
						break;
					case -5:
						if (menuChoice == 0) {
							nameField.setLabel("");
							menuCanvas.menuScreen.app.display.setCurrent(submitForm);
						} else if (menuChoice == 1) {

							restartGame();
						} else if (menuChoice == 2) {

							// go to next level
							level++;
							this.resetLevel();
							startScrolling();
							cursorIndex = 0;
						}
						break;
					}
				}
			}
		}
		repaint();
	}

	/**
	 * Resets level and score and shows the menu canvas; the board is left as it is.
	 */
	private void restartGame() {
		level = 1;
		score = 0;
		menuCanvas.mainMenu.setup("", menuCanvas.menuScreen.app.screenWidth, menuCanvas.menuScreen.app.screenHeight);
		menuCanvas.menuScreen.app.display.setCurrent(menuCanvas);
		stopHintTimer();
		if (DeviceUtil.isBannerEnabled()) {

			DeviceUtil.setBannerSelected(true);
			DeviceUtil.setBannerShowing(false);
			menuCanvas.startTimer();

		}
	}

	/**
	 * Ok stores one record and returns to the menu; Cancel goes back to this canvas without
	 * storing.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			String name = nameField.getString();
			if (name.length() == 0) {
				name = "NoName";
			}
			ScoreStore store = menuCanvas.menuScreen.app.scoreStore;
			try {
				// The store is opened for each save, created if absent, and closed again
				// afterwards.
				store.recordStore = RecordStore.openRecordStore(store.storeName, true);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				// Record layout: the name via writeUTF, a two-byte length then modified UTF-8,
				// followed by the score as a four-byte big-endian int; a reader must use the same
				// order.
				out.writeUTF(name);
				out.writeInt(score);
				out.flush();
				byte[] data = bytes.toByteArray();
				store.recordStore.addRecord(data, 0, data.length);
				bytes.reset();
				bytes.close();
				out.close();
				store.recordStore.closeRecordStore();
			} catch (Exception e) {
				System.out.println("Exception in saving record into RMS.");
				// On failure the store is closed if it was opened, and any error from closing is
				// ignored.
				try {
					store.recordStore.closeRecordStore();
				} catch (Exception notOpen) {
				}
			}
			// Runs whether or not the save succeeded.
			restartGame();
		} else if (c == cancelCommand) {
			nameField.setLabel("");
			menuCanvas.menuScreen.app.display.setCurrent(this);
		}
	}

	/** Start the board scroll-in animation timer. */
	private void startScrolling() {
		// Starts only when no scroll timer exists; ScrollTask runs every 100 ms after an initial
		// 100 ms delay, and paint steps the offset once per frame until stopScrolling.
		if (scrollTimer == null) {

			stopHintTimer();
			scrolling = true;
			scrollTimer = new Timer();
			scrollTimer.schedule(new ScrollTask(this), 100, 100);
		}
	}

	private void stopScrolling() {
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
			scrolling = false;

			// start hint timer
			startHintTimer();
		}
	}

	/**
	 * A second run found while the blast timer exists starts nothing; the hint timer pauses and
	 * keys are blocked until removeMatches.
	 */
	private void startBlastTimer() {
		if (blastTimer == null) {
			stopHintTimer();
			blasting = true;
			blastTimer = new Timer();
			blastTimer.schedule(new BlastTask(this), 0, 100);
		}
	}

	/**
	 * Only one hint timer exists at a time; it runs a RepaintTask at once and then every 1000 ms.
	 */
	private void startHintTimer() {
		if (hintTimer == null) {
			hintTimer = new Timer();
			hintTimer.schedule(new RepaintTask(this), 0, 1000);
		}
	}

	private void stopHintTimer() {
		if (hintTimer != null) {
			hintTimer.cancel();
			hintTimer = null;
		}
	}

	/**
	 * Reports S60 when the platform property contains either marker after its first character, or
	 * when the named Symbian class can be loaded; a missing property counts as empty.
	 */
	public static boolean isS60Platform() { // detect S60 platforms
String platform = System.getProperty(
"microedition.platform");
if (platform == null) {
platform = "";
}
if (platform.indexOf(
"sw_platform=S60") > 0) {
return true;
}
if (platform.indexOf(
"/S60_") > 0) {
return true;
}
try {
Class.forName("com.symbian.gcf.NativeInputStream");
return true;
} catch (ClassNotFoundException e) {
return false;
}
}

}
