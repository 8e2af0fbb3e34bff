/*
 * Runs the top-level menu canvas, switching among three views by the screen field: 0 shows the
 * main menu, 1 the options menu and 2 a high-score table with a Back label. Key and pointer events
 * go first to MainMenu or OptionsMenu. Their selected and selectedLabel fields are then read back,
 * and onMainItemSelected or onOptionSelected either changes screen or hands the display to the
 * game, help or exit screen. When DeviceUtil.isEnabled() is true, top and bottom banners are
 * placed, painted and given keypad focus alongside the menu rows. In that case showNotify also
 * starts a one-second AnimationTask timer.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DeviceUtil;

public final class MainCanvas extends Canvas {
    /**
     * Host screen. Its app supplies the screen size, display, score store and help, about and exit
     * routing, and its background image is painted behind every view.
     */
    MenuScreen menuScreen;

    private String[] menuItems;

    MainMenu mainMenu;
    OptionsMenu optionsMenu;
    GemBoardCanvas gameView;

    private Image logoImage;
    private HelpCanvas helpScreen;

    /**
     * Current view: 0 main menu, 1 options, 2 high scores. paint, keyPressed and the pointer
     * handlers all branch on it; any other value paints only the background and banners and
     * ignores input.
     */
    public int screen = 0;

    /**
     * Last press position, used by paint to highlight Back and by pointerReleased to hit-test it.
     * It starts at -10 and is set to -100 on every release, so the Back test fails until the next
     * press.
     */
    private int pointerX = -10;
    private int pointerY = -10;

    /**
     * Switches to full-screen mode and builds both menus, the game canvas and the help screen
     * once. The game canvas also supplies the small and large fonts used on the high-score screen
     * and in the size notice.
     */
    public MainCanvas(MenuScreen host) {
        menuScreen = host;

        setFullScreenMode(true);

        mainMenu = new MainMenu();
        optionsMenu = new OptionsMenu();
        gameView = new GemBoardCanvas(this);

        logoImage = ImageLoader.getInstance().load("/GameImage/levcel-com.png");
        helpScreen = new HelpCanvas(host.app, this);
    }

    /**
     * Rebuilds the main menu for the app's screen size with an empty title. When DeviceUtil is
     * enabled, it also puts keypad focus on the top banner rather than the bottom one.
     */
    public final void initMenu() {
        menuItems = new String[] { "Play", "Options", "About", "High Score", "Help", "Exit" };
        mainMenu.setup("", menuScreen.app.screenWidth, menuScreen.app.screenHeight);

        if (DeviceUtil.isEnabled()) {
            DeviceUtil.setTopFocus(true);
            DeviceUtil.setBottomFocus(false);
        }
    }

    /**
     * Starts the refresh timer when the canvas becomes visible, but only when
     * DeviceUtil.isEnabled() is true.
     */
    public final void showNotify() {
        if (DeviceUtil.isEnabled()) {
            startTimer();
        }
    }

    /**
     * Stops the timer when the canvas is hidden, unless DeviceUtil.isBusy() is true, in which case
     * the timer keeps running.
     */
    public final void hideNotify() {
        if (!DeviceUtil.isBusy()) stopTimer();
    }

    /**
     * Repaints so that paint runs its size test again against the app's screen width and height.
     */
    public final void sizeChanged(int w, int h) {
        repaint();
    }

    /**
     * Creates at most one timer: while timer is non-null, further calls do nothing. The
     * AnimationTask runs at once and then every 1000 ms.
     */
    public final void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new AnimationTask(this), 0, 1000);
        }
    }

    /**
     * Cancels and clears the timer. Clearing matters because a cancelled java.util.Timer cannot
     * take new tasks, so startTimer must build a fresh one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // margin of the ad banners at the top and at the bottom
    private static final int ADS_HEIGHT = 5;

    /**
     * Draws the current view only when the canvas width or height equals the app's screen size, or
     * when the platform id is not "J205". Otherwise it draws a notice asking for normal mode.
     */
    public final void paint(Graphics g) {
        if (getWidth() == menuScreen.app.screenWidth || getHeight() == menuScreen.app.screenHeight || !DeviceUtil.platformId().equals("J205")) {
            // The background is centred on the clip rectangle, so its position follows whatever
            // clip the Graphics arrives with.
            g.drawImage(menuScreen.background, g.getClipWidth() / 2, g.getClipHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

            if (screen == 0) {
                mainMenu.paint(g, 0, 0, 0, 0);
            } else if (screen == 1) {
                optionsMenu.paintMenu(g, 0, 0, 0, 0);
            } else if (screen == 2) {
                // The logo is centred on the app screen and forms the panel behind the high-score
                // title and rows.
                g.drawImage(logoImage, menuScreen.app.screenWidth / 2 - logoImage.getWidth() / 2, menuScreen.app.screenHeight / 2 - logoImage.getHeight() / 2, Graphics.TOP
                        | Graphics.LEFT);

                g.setColor(0xFFFFFF);
                g.setFont(gameView.smallFont);
                // The title sits 5 px below the logo's top edge and is centred by subtracting half
                // its string width.
                g.drawString("High Score", menuScreen.app.screenWidth / 2 - gameView.smallFont.stringWidth("High Score") / 2,
                        menuScreen.app.screenHeight / 2 - logoImage.getHeight() / 2 + 5, Graphics.TOP | Graphics.LEFT);

                g.setColor(0xFFFFFF);
                g.setFont(gameView.largeFont);

                // Empty-table case: null or zero-length names shows "No Data". Its y works out to
                // exactly screenHeight / 2, because the two logoHeight / 2 terms cancel.
                if (menuScreen.app.scoreStore.names == null || menuScreen.app.scoreStore.names.length <= 0) {
                    g.drawString("No Data", menuScreen.app.screenWidth / 2 - gameView.largeFont.stringWidth("No Data") / 2, menuScreen.app.screenHeight / 2
                            - logoImage.getHeight() / 2 + logoImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                } else {

                    // At most four rows are shown; for example, six stored names give len 4.
                    // scores is read at the same indices, so it must hold at least len entries.
                    int len = menuScreen.app.scoreStore.names.length;

                    if (menuScreen.app.scoreStore.names.length > 4) {
                        len = 4;
                    }

                    // Each row puts the name at x 10 and the score right-aligned 10 px from the
                    // right edge. Rows start 30 px below the logo top and step by the font height
                    // + 4. With screen height 640, logo height 200 and font height 20, rows fall
                    // at y 250, 274, 298 and 322.
                    for (int i = 0; i < len; i++) {
                        g.drawString(menuScreen.app.scoreStore.names[i], 10,
                                menuScreen.app.screenHeight / 2 - logoImage.getHeight() / 2 + 30 + i * (gameView.largeFont.getHeight() + 4), Graphics.TOP | Graphics.LEFT);
                        String score = String.valueOf(menuScreen.app.scoreStore.scores[i]);
                        g.drawString(score, menuScreen.app.screenWidth - gameView.largeFont.stringWidth(score) - 10,
                                menuScreen.app.screenHeight / 2 - logoImage.getHeight() / 2 + 30 + i * (gameView.largeFont.getHeight() + 4), Graphics.TOP | Graphics.LEFT);
                    }
                }

                // Back turns orange while the last press lies strictly inside its box. The box
                // runs from its text width plus 10 px left of the right edge to that edge, and one
                // large-font height up from the bottom; pointerReleased uses the same box.
                if (pointerX > menuScreen.app.screenWidth - gameView.largeFont.stringWidth("Back") - 10 && pointerX < menuScreen.app.screenWidth && pointerY > menuScreen.app.screenHeight
                        - gameView.largeFont.getHeight() && pointerY < menuScreen.app.screenHeight) {
                    g.setColor(0xFFA824);
                } else {
                    g.setColor(0xFFFFFF);
                }

                g.drawString("Back", menuScreen.app.screenWidth - gameView.largeFont.stringWidth("Back") - 10, menuScreen.app.screenHeight - gameView.largeFont.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }

            // The full-screen clip is restored here because OptionsMenu.paintMenu narrows it, and
            // the banners need the whole screen.
            g.setClip(0, 0, menuScreen.app.screenWidth, menuScreen.app.screenHeight);

            /****************************
             * Ads
             ****************************/

            if (DeviceUtil.isEnabled()) {
                // Passes the screen size, ADS_HEIGHT and the screen height minus ADS_HEIGHT and
                // one large-font line. Any banner taller than 30 px is then resized to 30 px,
                // keeping its width.
                DeviceUtil.placeTop(menuScreen.app.screenWidth, menuScreen.app.screenHeight, ADS_HEIGHT, menuScreen.app.screenHeight - ADS_HEIGHT - gameView.largeFont.getHeight());

                if (DeviceUtil.topHeight() > 30) {
                    DeviceUtil.setTopSize(DeviceUtil.topWidth(), 30);
                }

                if (DeviceUtil.bottomHeight() > 30) {
                    DeviceUtil.setBottomSize(DeviceUtil.bottomWidth(), 30);
                }

                DeviceUtil.paintTop(g);
                DeviceUtil.paintBottom(g);
            }
        } else {
            // Unsupported-size notice: a white rounded bar four font heights tall, centred on the
            // canvas, with two black lines inside. For example, canvas height 400 and font height
            // 20 give a bar from y 160 to 240 with text at y 180 and 200.
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            g.setFont(gameView.largeFont);
            g.fillRoundRect(0, getHeight() / 2 - (gameView.largeFont.getHeight() << 1), getWidth(), gameView.largeFont.getHeight() << 2, 10, 10);
            g.setColor(0x000000);
            g.drawString("Not supported in this mode", getWidth() / 2 - gameView.largeFont.stringWidth("Not supported in this mode") / 2, getHeight() / 2
                    - gameView.largeFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawString("Please turn into Normal mode", getWidth() / 2 - gameView.largeFont.stringWidth("Please turn into Normal mode") / 2, getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Keys are handled only under the same size and platform test as paint, but a repaint always
     * follows. Up (-1 or '2') and down (-2 or '8') go to the current menu. On the high-score
     * screen they instead swap keypad focus between the top and bottom banners.
     */
    public final void keyPressed(int keyCode) {
        if (getWidth() == menuScreen.app.screenWidth || getHeight() == menuScreen.app.screenHeight || !DeviceUtil.platformId().equals("J205")) {
            switch (keyCode) {
                case -1:
                case '2':
                    if (screen == 0) {
                        mainMenu.handleKey(keyCode);
                    } else if (screen == 1) {
                        optionsMenu.handleKey(keyCode);
                    } else if (screen == 2) {
                        if (DeviceUtil.isEnabled()) {
                            if (DeviceUtil.topFocused()) {
                                DeviceUtil.setTopFocus(false);
                                DeviceUtil.setBottomFocus(true);
                            } else {
                                DeviceUtil.setTopFocus(true);
                                DeviceUtil.setBottomFocus(false);
                            }
                        }
                    }
                    break;

                case -2:
                case '8':
                    if (screen == 0) {
                        mainMenu.handleKey(keyCode);
                    } else if (screen == 1) {
                        optionsMenu.handleKey(keyCode);
                    } else if (screen == 2) {
                        if (DeviceUtil.isEnabled()) {
                            if (DeviceUtil.topFocused()) {
                                DeviceUtil.setTopFocus(false);
                                DeviceUtil.setBottomFocus(true);
                            } else {
                                DeviceUtil.setTopFocus(true);
                                DeviceUtil.setBottomFocus(false);
                            }
                        }
                    }
                    break;

                case -5:
                case '5':
                    // fire: activate the focused banner or the selected menu item
                    if (DeviceUtil.isEnabled()) {
                        // A focused banner is activated before the menu is checked, so one fire
                        // press can act on both. After the bottom banner fires, focus returns to
                        // the top one.
                        if (DeviceUtil.topFocused()) {
                            DeviceUtil.activateTop();
                        } else if (DeviceUtil.bottomFocused()) {
                            DeviceUtil.activateBottom();
                            DeviceUtil.setTopFocus(true);
                            DeviceUtil.setBottomFocus(false);
                        }
                    }

                    // Only a selected index that names a real row is dispatched, so -1 (nothing
                    // highlighted) is ignored.
                    if (screen == 0) {
                        if ((mainMenu.selected >= 0) && (mainMenu.selected < mainMenu.items.length)) {
                            System.out.println("Selected Item " + mainMenu.selectedLabel);
                            onMainItemSelected(mainMenu.selectedLabel);
                        }
                    } else if (screen == 1) {
                        if ((optionsMenu.selected >= 0) && (optionsMenu.selected < optionsMenu.items.length)) {
                            System.out.println("Selected Item " + optionsMenu.selectedLabel);
                            // handleKey toggles sound or vibration first. onOptionSelected then
                            // acts on the label recorded by the last paint or tap, and the sound
                            // and vibration labels need nothing more there.
                            optionsMenu.handleKey(keyCode);
                            onOptionSelected(optionsMenu.selectedLabel);
                        }
                    }
                    break;

                case -7:
                    // Key code -7 has an effect only on the high-score screen. There it rebuilds
                    // the main menu, refocuses the top banner and returns to screen 0.
                    if (screen == 2) {
                        if (DeviceUtil.isEnabled()) {
                            DeviceUtil.setTopFocus(true);
                            DeviceUtil.setBottomFocus(false);
                        }

                        mainMenu.setup("", menuScreen.app.screenWidth, menuScreen.app.screenHeight);
                        screen = 0;
                    }

                    break;
            }
        }

        repaint();
    }

    /**
     * Stores the press for the Back box and forwards it to the visible menu. Presses are not gated
     * by the size test that keys use.
     */
    public final void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;

        if (screen == 0) {
            mainMenu.handlePointer(x, y);
        } else if (screen == 1) {
            optionsMenu.handlePointer(x, y);
        }
        
        if (DeviceUtil.isEnabled()) {
            // Banners are hit-tested as rectangles centred horizontally. The top one starts
            // ADS_HEIGHT below the top edge and the bottom one ends ADS_HEIGHT above the bottom.
            // With screen width 360 and banner width 300, x from 31 to 329 is accepted. A banner
            // is activated only if it reports itself clickable.
            if (pointerX > menuScreen.app.screenWidth / 2 - DeviceUtil.topWidth() / 2 && pointerX < menuScreen.app.screenWidth / 2 + DeviceUtil.topWidth() / 2 && pointerY > ADS_HEIGHT && pointerY < ADS_HEIGHT
                    + DeviceUtil.topHeight()) {
                if (DeviceUtil.topClickable()) {
                    DeviceUtil.activateTop();
                }
            } else if (pointerX > menuScreen.app.screenWidth / 2 - DeviceUtil.bottomWidth() / 2 && pointerX < menuScreen.app.screenWidth / 2 + DeviceUtil.bottomWidth() / 2
                    && pointerY > menuScreen.app.screenHeight - ADS_HEIGHT - DeviceUtil.bottomHeight() && pointerY < menuScreen.app.screenHeight - ADS_HEIGHT) {
                if (DeviceUtil.bottomClickable()) {
                    DeviceUtil.activateBottom();
                }
            }
        }

        repaint();
    }

    /**
     * Dispatches on release using the selection the press made, not the release coordinates, then
     * moves the stored pointer off-screen so the Back highlight clears.
     */
    public final void pointerReleased(int x, int y) {
        if (screen == 0) {
            if (mainMenu.selected >= 0) {
                System.out.println("Selected Item " + mainMenu.selectedLabel);
                onMainItemSelected(mainMenu.selectedLabel);
            }
            pointerX = -100;
            pointerY = -100;
        } else if (screen == 1) {
            // Order matters here: onOptionSelected reads selectedLabel before activateItem toggles
            // sound or vibration and clears both selected and selectedLabel.
            if (optionsMenu.selected >= 0) {
                System.out.println("Selected Item " + optionsMenu.selectedLabel);
                onOptionSelected(optionsMenu.selectedLabel);
            }
            pointerX = -100;
            pointerY = -100;
            optionsMenu.activateItem();
        } else if (screen == 2) {
            // Back is tested against the press position, so pressing inside the box and releasing
            // elsewhere still returns to the main menu.
            if (pointerX > menuScreen.app.screenWidth - gameView.largeFont.stringWidth("Back") - 10 && pointerX < menuScreen.app.screenWidth && pointerY > menuScreen.app.screenHeight
                    - gameView.largeFont.getHeight() && pointerY < menuScreen.app.screenHeight) {
                screen = 0;
            }

            pointerX = -100;
            pointerY = -100;
        }

        repaint();
    }

    /**
     * Acts on an options label. Remove Ads goes to DeviceUtil and About to the app. Back rebuilds
     * the main menu, refocuses the top banner and returns to screen 0. The sound and vibration
     * toggles already happened in OptionsMenu, and an unknown label does nothing.
     */
    private void onOptionSelected(String item) {
        if (item.equals("Remove Ads")) {
            DeviceUtil.openRemoveAds();
        } else if (item.equals("About")) {
            menuScreen.app.showAbout();

            // Clearing selected leaves no row highlighted when the options screen is drawn again.
            optionsMenu.selected = -1;
        } else if (item.equals("Sound On") || item.equals("Sound Off")) {

        } else if (item.equals("Vibration On") || item.equals("Vibration Off")) {

        } else if (item.equals("Back")) {
            mainMenu.setup("", menuScreen.app.screenWidth, menuScreen.app.screenHeight);

            if (DeviceUtil.isEnabled()) {
                DeviceUtil.setTopFocus(true);
                DeviceUtil.setBottomFocus(false);
            }
            
            screen = 0;
        }
    }

    /**
     * Maps a main-menu label to its action. Only High Score and Options change screen; the other
     * labels reset the level, open a DeviceUtil page or hand the display to another screen.
     */
    private void onMainItemSelected(String item) {
        if (item.equals("Play")) {
            // The level is reset and the menu selection cleared before the game canvas is shown,
            // either directly on the display or through DeviceUtil.showGame when DeviceUtil is
            // enabled.
            gameView.resetLevel();
            if (DeviceUtil.isEnabled()) {
                DeviceUtil.setTopFocus(true);
                DeviceUtil.setBottomFocus(false);
            }
            mainMenu.selected = -1;
            
            if (!DeviceUtil.isEnabled()) {
                menuScreen.app.display.setCurrent(gameView);
            } else {
                DeviceUtil.showGame(gameView);
            }
        } else if (item.equals("Free Apps")) {
            DeviceUtil.openFreeApps();
        } else if (item.equals("Help")) {
            if (DeviceUtil.isEnabled()) {
                DeviceUtil.setTopFocus(true);
                DeviceUtil.setBottomFocus(false);
            }
            menuScreen.app.showScreen(helpScreen);
        } else if (item.equals("High Score")) {
            // Scores are reloaded before the switch so that paint reads the current names and
            // scores.
            menuScreen.app.scoreStore.load();
            
            if (DeviceUtil.isEnabled()) {
                DeviceUtil.setTopFocus(true);
                DeviceUtil.setBottomFocus(false);
            }
            screen = 2;
        } else if (item.equals("Options")) {
            // The options menu is rebuilt on each visit, which resets its selection and reloads
            // images for the current layout.
            optionsMenu.setupMenu("Game", menuScreen.app.screenWidth, menuScreen.app.screenHeight);
            DeviceUtil.setTopFocus(true);
            DeviceUtil.setBottomFocus(false);
            screen = 1;
        } else if (item.equals("Exit")) {
            // The exit screen is shown through DeviceUtil when enabled; otherwise it is set
            // directly on the display.
            if (DeviceUtil.isEnabled()) {
                DeviceUtil.showExit(DeviceUtil.exitScreen());
            } else {
                menuScreen.app.display.setCurrent(DeviceUtil.exitScreen());
            }
        }
    }

    /**
     * Null while no refresh timer runs; startTimer and stopTimer both use that as the running
     * flag.
     */
    private Timer timer;

}
