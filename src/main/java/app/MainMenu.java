/*
 * Draws the main menu as a column of button images and tracks which item is selected. setup must
 * run before paint or either handler, because they use the images it loads and the size it stores.
 * paint, handlePointer and handleKey all skip index 2 when DeviceUtil disallows free apps, so the
 * rows pack without a gap. In keypad mode the selection can also move off the list onto
 * DeviceUtil's left and right bars, and it starts at -1 with no row highlighted.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.DeviceUtil;

/**
 * This class handles the main menu stuff.
 */
public final class MainMenu {
	/**
	 * Index into items of the highlighted row; values outside 0 to 5 highlight no row.
	 */
	public int selected = 0;

	private int itemHeight = 0;
	private int visibleRows = 0;
	private int startY = 0;
	private int height = 640;
	private int width = 360;
	private int topMargin = 0;

	private int scroll = 0;
	public String[] items;
	/**
	 * paint rebuilds this from selected each frame; handlePointer sets it at once.
	 */
	public String selectedLabel;

	private Image buttonBackground;
	private Image leftArrow;
	private Image rightArrow;
	private Image[] itemImages;
	private Image[] selectedImages;

	private int anchor = 0;

	private static Font largeFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	private boolean freeAppsEnabled = false;

	/**
	 * Create a new menu.
	 * 
	 */
	public MainMenu() {
		anchor = 0;
	}

	/**
	 * Setup data after loading.
	 * 
	 * @param width
	 * @param height
	 */
	public final void setup(String title, int width, int height) {
		this.width = width;
		this.height = height;

		if (DeviceUtil.isFreeAppsAllowed()) {
            freeAppsEnabled = true;
		}else {
			freeAppsEnabled = false;
		}
		
		final int ITEM_COUNT = 6;
		try {
			itemImages = new Image[ITEM_COUNT];
			selectedImages = new Image[ITEM_COUNT];
			buttonBackground = ImageLoader.getInstance().load("/MenuImage/buttonbg.png");
			for (int i = 0; i < ITEM_COUNT; i++){
				// Each index has one image from each of the two paths; the plain one is drawn
				// normally and the other when that row is selected.
				itemImages[i] = ImageLoader.getInstance().load("/MenuImage/U_"+i+".png");
			    selectedImages[i] = ImageLoader.getInstance().load("/MenuImage/"+i+".png");			
			}
			items = new String[ITEM_COUNT];
			items[0] = "Play";
			items[1] = "Options";
			items[2] = "Free Apps";
			items[3] = "High Score";
			items[4] = "Help";
			items[5] = "Exit";
			leftArrow = ImageLoader.getInstance().load("/MenuImage/left.png");
			
			// The right arrow is the left arrow mirrored, so only one arrow image is needed.
			rightArrow = Image.createImage(leftArrow, 0, 0, leftArrow.getWidth(), leftArrow.getHeight(), Sprite.TRANS_MIRROR);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// All rows are taken to be as tall as the first image. For a height of 640 and 80 px rows,
		// the top margin is 64, (640 - 64) / 80 is 7, and one less gives 6 visible rows.
		itemHeight =  itemImages[0].getHeight();
		topMargin = this.height / 10;
		// Determine number of rows visible at once
		visibleRows = ( this.height - topMargin) / itemHeight;
		visibleRows--;
		if (DeviceUtil.isKeypadNavigation()) {
			selected = -1;
			}
		else {
			selected = 0;
		}
		selectedLabel = "";
		scroll = 0;
		// Rows always begin 105 px from the top; handlePointer uses the same start so that taps
		// line up with paint.
		startY = 105;
		
	}

	/**
	 * Paint the menu to the specified graphics object.
	 * 
	 * @param g
	 */
	public final void paint(Graphics g, int mouseX, int mouseY, 
	                         int dragX, int dragY) {
		try {
			// Clip to menu size

			g.setClip(0, topMargin, width, height);
		
			selectedLabel = "";
			int startX = 0;
			startX += (width/ 2) - (buttonBackground.getWidth() / 2);
			int y = startY;
	
			// Draw menu items
			
			for (int i = 0; i < itemImages.length; i++) {
				// Skipping index 2 by advancing i means y advances only for drawn rows, and the
				// following rows move up into its place.
				if (!freeAppsEnabled) {
					if (i == 2) {
						i++;
					}
				}

				// Paint the menu items
				if (selected == i) {
					selected = i;
					selectedLabel = items[i];
					g.drawImage(buttonBackground, startX, y, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(
							selectedImages[i],
							startX
									+ (buttonBackground.getWidth() / 2 - selectedImages[i]
											.getWidth() / 2), y
									+ (buttonBackground.getHeight() / 2 - selectedImages[i]
											.getHeight() / 2), Graphics.TOP
									| Graphics.LEFT);
				
					g.drawImage(leftArrow, startX, y
							+ (buttonBackground.getHeight() / 2 - leftArrow
									.getHeight() / 2), Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(rightArrow,  startX + (buttonBackground.getWidth() -rightArrow.getWidth()), y
							+ (buttonBackground.getHeight() / 2 - leftArrow
									.getHeight() / 2), Graphics.TOP
									| Graphics.LEFT);
					
				} else {
					g.drawImage(buttonBackground, startX, y, Graphics.TOP
							| Graphics.LEFT);
					
					g.drawImage(itemImages[i],  startX + (buttonBackground.getWidth() / 2 - selectedImages[i]
							.getWidth() / 2), y
							+ (buttonBackground.getHeight() / 2 - itemImages[i]
									.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
				}	
				// Each row is spaced by the button background's height plus a 2 px gap, the same
				// step handlePointer uses.
				y += buttonBackground.getHeight();
				y+=2;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Picks the row under a tap, laid out as paint lays the rows out, so that a release that
	 * comes before the next paint acts on it. A tap outside every row changes nothing.
	 */
	public final void handlePointer(int pointerX, int pointerY) {
		int startX = (width / 2) - (buttonBackground.getWidth() / 2);
		if (pointerX < startX || pointerX >= startX + buttonBackground.getWidth()) {
			return;
		}
		int y = startY;
		for (int i = 0; i < itemImages.length; i++) {
			if (!freeAppsEnabled && i == 2) {
				continue;
			}
			if (pointerY >= y && pointerY < y + buttonBackground.getHeight()) {
				selected = i;
				selectedLabel = items[i];
				return;
			}
			y += buttonBackground.getHeight() + 2;
		}
	}
	
	/**
	 * Up and down move the selection one row, stepping past index 2 when free apps are off.
	 * Without keypad navigation they wrap between the first and last rows.
	 */
	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case -1:
		case Canvas.KEY_NUM2:
			selected--;
			if (!freeAppsEnabled) {
				if (selected == 2) {
					selected--;
				}
			}
			if(DeviceUtil.isKeypadNavigation())
			{
				// Going up past the top cycles through the left bar, then the right bar, then the
				// last row. selected keeps falling below 0 on each press until it wraps to the
				// last row.
				if (selected < 0 ) 
				{
					if(DeviceUtil.isLeftActive() == false && DeviceUtil.isRightActive() == false )
					{
					    DeviceUtil.setLeftActive(true);
					    DeviceUtil.setRightActive(false);
					    return;
					}
					if(DeviceUtil.isLeftActive()) 
					{
					    DeviceUtil.setLeftActive(false);
					    DeviceUtil.setRightActive(true);
					    return;
					}else {
						DeviceUtil.setLeftActive(false);
						DeviceUtil.setRightActive(false);
						selected =(itemImages.length- 1);
						return;
					}
				}else {
					DeviceUtil.setLeftActive(false);
					DeviceUtil.setRightActive(false);
				}
				return ;
			}else {
			    if (selected < 0) {
				     selected = (itemImages.length- 1);
			     }
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			selected++;
			if (!freeAppsEnabled) {
				if (selected == 2) {
					selected++;
				}
			}
			if(DeviceUtil.isKeypadNavigation())
			{
				// Going down past the last row cycles through the right bar, then the left bar,
				// then row 0.
				if (selected > itemImages.length- 1 ) 
				{
					
					if(DeviceUtil.isLeftActive() == false && DeviceUtil.isRightActive() == false )
					{
					    DeviceUtil.setLeftActive(false);
					    DeviceUtil.setRightActive(true);
					    return;
					}
					if(DeviceUtil.isRightActive()) 
					{
					    DeviceUtil.setLeftActive(true);
					    DeviceUtil.setRightActive(false);
					    return;
					}else {
						DeviceUtil.setLeftActive(false);
						DeviceUtil.setRightActive(false);
						selected = 0;
						return;
					}
				}else {
					DeviceUtil.setLeftActive(false);
					DeviceUtil.setRightActive(false);
				}
				return ;
			}else {
				 if (selected > itemImages.length - 1) {
				       selected = 0;
			     }
			}
			break;
		default:
			break;
		}
	}
	
}
