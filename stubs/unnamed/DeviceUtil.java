package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK the game links (banners, "Free Apps", "Remove Ads", exit ad, device
 * model). It is not that SDK and serves no ads: every ad and layout switch answers false, the
 * paint calls draw nothing, Remove Ads buys nothing (unpaid), and what is set is kept and read
 * back. The show calls make their screen current, and the exit screen's Exit command ends the
 * MIDlet.
 */
public final class DeviceUtil {
	private static MIDlet midlet;

	private static int topWidth;
	private static int topHeight;
	private static int bottomWidth;
	private static int bottomHeight;
	private static int bannerWidth;
	private static int bannerHeight;

	private static boolean topFocus;
	private static boolean bottomFocus;
	private static boolean leftActive;
	private static boolean rightActive;
	private static boolean animating;
	private static boolean bannerSelected;
	private static boolean bannerShowing;

	public DeviceUtil(MIDlet midlet, Canvas canvas) {
		DeviceUtil.midlet = midlet;
	}

	// Switches: no ads are served, so none of the ad layouts is used.
	public static boolean isEnabled() { return false; }
	public static boolean isBannerEnabled() { return false; }
	public static boolean isKeypadNavigation() { return false; }
	public static boolean isFreeAppsAllowed() { return false; }
	public static boolean hasExtendedLayout() { return false; }
	public static boolean isBusy() { return false; }
	public static boolean canSelectBanner() { return false; }
	public static boolean topClickable() { return false; }
	public static boolean bottomClickable() { return false; }
	public static boolean isBannerShowing() { return bannerShowing; }

	/** Number of animation ticks between two clears of the animation flag. */
	public static int tickPeriod() { return 5; }

	public static String platformId() {
		String platform = System.getProperty("microedition.platform");
		return platform == null ? "" : platform;
	}

	public static String getDeviceModel() { return platformId(); }

	// Banner areas only place ads, and none is served; the sizes are kept and read back.
	public static void configure(int width, int height, int top, int bottom) { }
	public static void placeTop(int width, int height, int top, int bottom) { }
	public static void setBannerArea(int width, int height, int top, int bottom) { }
	public static void setTopSize(int width, int height) { topWidth = width; topHeight = height; }
	public static void setBottomSize(int width, int height) { bottomWidth = width; bottomHeight = height; }
	public static void setTopBarHeight(int width, int height) { setTopSize(width, height); }
	public static void setBottomBarHeight(int width, int height) { setBottomSize(width, height); }
	public static void setBannerSize(int width, int height) { bannerWidth = width; bannerHeight = height; }
	public static int topWidth() { return topWidth; }
	public static int topHeight() { return topHeight; }
	public static int bottomWidth() { return bottomWidth; }
	public static int bottomHeight() { return bottomHeight; }
	public static int getTopBarMax() { return topWidth; }
	public static int getTopBarHeight() { return topHeight; }
	public static int getBottomBarMax() { return bottomWidth; }
	public static int getBottomBarHeight() { return bottomHeight; }
	public static int getBannerWidth() { return bannerWidth; }
	public static int getBannerHeight() { return bannerHeight; }

	// Focus and highlight state, kept for the callers.
	public static void setTopFocus(boolean focus) { topFocus = focus; }
	public static void setBottomFocus(boolean focus) { bottomFocus = focus; }
	public static boolean topFocused() { return topFocus; }
	public static boolean bottomFocused() { return bottomFocus; }
	public static void setLeftActive(boolean active) { leftActive = active; }
	public static void setRightActive(boolean active) { rightActive = active; }
	public static boolean isLeftActive() { return leftActive; }
	public static boolean isRightActive() { return rightActive; }
	public static void setAnimating(boolean value) { animating = value; }
	public static void setBannerSelected(boolean selected) { bannerSelected = selected; }
	public static boolean isBannerSelected() { return bannerSelected; }
	public static void setBannerShowing(boolean showing) { bannerShowing = showing; }

	// No ad is drawn.
	public static void paintTop(Graphics g) { }
	public static void paintBottom(Graphics g) { }
	public static void paintTopBar(Graphics g) { }
	public static void paintBottomBar(Graphics g) { }
	public static void paintBanner(Graphics g) { }

	// No ad, offer or purchase is behind these: Remove Ads stays unpaid.
	public static void activateTop() { }
	public static void activateBottom() { }
	public static void openBanner() { }
	public static void fireAction() { }
	public static void confirmMove() { }
	public static void openFreeApps() { }
	public static void openRemoveAds() { }
	public static void releaseResources() { }

	public static void showDirect(Displayable screen) { Display.getDisplay(midlet).setCurrent(screen); }
	public static void showGame(Displayable screen) { showDirect(screen); }
	public static void showExit(Displayable screen) { showDirect(screen); }

	/** A plain exit screen: its Exit command ends the MIDlet. */
	public static Displayable exitScreen() {
		final Command exit = new Command("Exit", Command.EXIT, 1);
		Form form = new Form("Exit");
		form.addCommand(exit);
		form.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				if (c == exit) {
					midlet.notifyDestroyed();
				}
			}
		});
		return form;
	}
}
