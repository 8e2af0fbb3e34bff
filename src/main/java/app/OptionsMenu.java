/*
 * Keeps a vertical list of option buttons drawn from images, including sound and vibration
 * toggles. setupMenu picks a four-row or five-row layout based on DeviceUtil, loads the matching
 * up and down images and resets the selection; it must run before paintMenu or handlePointer.
 * paintMenu draws each row with its up image, or with its down image and side arrows when
 * selected, and records that row's label in selectedLabel. Keys move selected with wraparound,
 * passing through the top and bottom banners when DeviceUtil is enabled. Fire or activateItem then
 * flips soundOn or vibrationOn for the matching row, while MainCanvas reads selected and
 * selectedLabel to dispatch.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.DeviceUtil;

public final class OptionsMenu {
    /**
     * Row labels in display order: About, Sound, Vibration, Back, or the same five-row list with
     * Remove Ads first. paintMenu rewrites the sound and vibration labels to On or Off when those
     * rows are selected.
     */
    public String[] items;

    /**
     * Index of the highlighted row; -1 highlights nothing. While a banner holds keypad focus, the
     * index stays out of range, either below 0 or at items.length or more.
     */
    public int selected = 0;
    /**
     * Label of the highlighted row. It is set by paintMenu and handlePointer and left as an empty
     * string when no row is highlighted.
     */
    public String selectedLabel;

    private int itemHeight = 0;
    private int rowsPerPage = 0;

    /**
     * Y of the first button, fixed at 105 by setupMenu. Each following row is the button height
     * plus 2 px lower.
     */
    private int topY = 0;
    /**
     * Defaults used until setupMenu copies in the real screen size.
     */
    private int screenHeight=640;
    private int screenWidth = 360;

    /**
     * Top of the paint clip: one tenth of the screen height.
     */
    private int topOffset = 0;
    private int scrollOffset  = 0;

    private int frame = 0;
    /**
     * True for the five-row layout, which setupMenu chooses only when DeviceUtil is enabled and
     * reports hasExtendedLayout.
     */
    private boolean extendedLayout = true;

    private Image buttonBg;

    private Image leftArrow;
    private Image rightArrow;

    /**
     * Per-row images for unselected (up) and selected (down) rows. Sound and vibration each take
     * two slots, On then Off, so four rows use six images and five rows use seven.
     */
    private Image[] upImages;
    private Image[] downImages;

    /**
     * Toggle states flipped by the fire key and by activateItem. paintMenu reads them to choose
     * the On or Off images and labels.
     */
    public boolean soundOn = false;
    public boolean vibrationOn = false;

    public OptionsMenu() {
        frame = 0;
    }

    /**
     * Rebuilds the layout, images and labels for the given screen size. Calling it again discards
     * the previous selection and scroll position.
     */
    public final void setupMenu(String mode, int w, int h) {
        screenWidth = w;
        screenHeight = h;

        if (DeviceUtil.isEnabled()) {
            if (DeviceUtil.hasExtendedLayout()) {
                extendedLayout = true;
            } else {
                extendedLayout = false;
            }
        } else {
            extendedLayout = false;
        }

        try {
            // The four-row layout loads files numbered 1 to 6 and the five-row layout files
            // numbered 0 to 6. In both, array index 0 holds the first file.
            if (!extendedLayout) {
                upImages = new Image[6];
                downImages = new Image[6];
                items = new String [4];

                buttonBg = ImageLoader.getInstance().load("/MenuImage/buttonbg.png");

                for (int i = 0; i < upImages.length; i++) {
                    upImages[i] = ImageLoader.getInstance().load("/MenuImage/O_U_" + (i + 1) + ".png");
                    downImages[i] = ImageLoader.getInstance().load("/MenuImage/O_" + (i + 1) + ".png");
                }

                items[0] = "About";
                items[1] = "Sound On";
                items[2] = "Vibration On";
                items[3] = "Back";
            } else {
                upImages = new Image[7];
                downImages = new Image[7];
                items = new String [5];

                buttonBg = ImageLoader.getInstance().load("/MenuImage/buttonbg.png");

                for (int i = 0; i < upImages.length; i++) {
                    upImages[i] = ImageLoader.getInstance().load("/MenuImage/O_U_" + i + ".png");
                    downImages[i] = ImageLoader.getInstance().load("/MenuImage/O_" + i + ".png");
                }

                items[0] = "Remove Ads";
                items[1] = "About";
                items[2] = "Sound On";
                items[3] = "Vibration On";
                items[4] = "Back";
            }

            leftArrow = ImageLoader.getInstance().load("/MenuImage/left.png");
            // Sprite.TRANS_MIRROR flips the left arrow horizontally, so a single file supplies
            // both arrows.
            rightArrow = Image.createImage(leftArrow, 0, 0, leftArrow.getWidth(), leftArrow.getHeight(), Sprite.TRANS_MIRROR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // get number of items that can be shown at a time
        itemHeight = upImages[0].getHeight();

        // For example, screen height 640 gives topOffset 64. With 60 px rows, (640 - 64) / 60 = 9,
        // and the margin step below makes it 8.
        topOffset = screenHeight/10;
        rowsPerPage = (screenHeight - topOffset) / itemHeight;

        // reduce the row with a bit margin
        rowsPerPage--;

        // With DeviceUtil enabled, no row starts highlighted (-1); otherwise the first row does.
        if (DeviceUtil.isEnabled()) {
            selected = -1;
        } else {
            selected = 0;
        }

        selectedLabel="";

        scrollOffset = 0;

        topY = 105;
    }

    /**
     * Draws every row from topY downward, centred horizontally; the passed x and y are replaced,
     * and dx and dy are not read. In the five-row layout, imageIndex walks the image arrays: rows
     * take image 0, then 1, then 2 or 3 for sound On/Off, then 4 or 5 for vibration On/Off, then
     * 6. The four-row layout uses fixed indices 0 to 5 instead.
     */
    public final void paintMenu(Graphics g, int x, int y, int dx, int dy) {
        try {
            // The clip starts at topOffset, so nothing is drawn in the top tenth of the screen;
            // MainCanvas restores the full clip afterwards.
            g.setClip(0, topOffset, screenWidth, screenHeight);

            // Cleared first so that the label stays empty when no row matches selected.
            selectedLabel = "";

            x = screenWidth / 2 - buttonBg.getWidth() / 2;

            y = topY;

            // index of the next image in the extended layout
            int imageIndex = 0;

            int i;
            for (i = 0; i < items.length; i++) {
                if (selected == i) {
                    selected = i;

                    // Selected row: button background, then the down image for the row's current
                    // state, then arrows at both button edges.
                    g.drawImage(buttonBg, x, y, Graphics.TOP | Graphics.LEFT);

                    if (!extendedLayout) {
                        if (i == 1) {
                            if (soundOn) {
                                g.drawImage(downImages[1], x + buttonBg.getWidth() / 2 - downImages[1].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - downImages[1].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                                // The sound label is kept in step with soundOn so MainCanvas
                                // receives either "Sound On" or "Sound Off".
                                items[1] = "Sound On";
                            } else {
                                g.drawImage(downImages[2], x + buttonBg.getWidth() / 2 - downImages[2].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - downImages[2].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                                items[1] = "Sound Off";
                            }

                            imageIndex += 2;
                        } else if (i == 2) {
                            if (vibrationOn) {
                                g.drawImage(downImages[3], x + buttonBg.getWidth() / 2 - downImages[3].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - downImages[3].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                                items[2] = "Vibration On";
                            } else {
                                g.drawImage(downImages[4], x + buttonBg.getWidth() / 2 - downImages[4].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - downImages[4].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                                items[2] = "Vibration Off";
                            }

                            imageIndex += 2;
                        } else if (i == 0) {
                            g.drawImage(downImages[0], x + buttonBg.getWidth() / 2 - downImages[0].getWidth() / 2, y + buttonBg.getHeight() / 2
                                    - downImages[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(downImages[5], x + buttonBg.getWidth() / 2 - downImages[5].getWidth() / 2, y + buttonBg.getHeight() / 2
                                    - downImages[5].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        // Here imageIndex is 2 on reaching the sound row and 4 on the vibration
                        // row, because the two earlier rows each advanced it by one.
                        if (i == 2) {
                            if (soundOn) {
                                g.drawImage(downImages[imageIndex], x + buttonBg.getWidth() / 2 - downImages[imageIndex].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - downImages[imageIndex].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                                items[2] = "Sound On";
                            } else {
                                g.drawImage(downImages[imageIndex + 1], x + buttonBg.getWidth() / 2 - downImages[imageIndex + 1].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - downImages[imageIndex + 1].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                                items[2] = "Sound Off";
                            }

                            imageIndex += 2;
                        } else if (i == 3) {
                            if (vibrationOn) {
                                g.drawImage(downImages[imageIndex], x + buttonBg.getWidth() / 2 - downImages[imageIndex].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - downImages[imageIndex].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                                items[3] = "Vibration On";
                            } else {
                                g.drawImage(downImages[imageIndex + 1], x + buttonBg.getWidth() / 2 - downImages[imageIndex + 1].getWidth() / 2, y
                                        + buttonBg.getHeight() / 2 - downImages[imageIndex + 1].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                                items[3] = "Vibration Off";
                            }

                            imageIndex += 2;
                        } else {
                            g.drawImage(downImages[imageIndex], x + buttonBg.getWidth() / 2 - downImages[imageIndex].getWidth() / 2, y + buttonBg.getHeight() / 2
                                    - downImages[imageIndex].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                            imageIndex++;
                        }
                    }

                    // Recording the label during paint is what lets a later fire key dispatch on
                    // the highlighted row.
                    selectedLabel = items[i];

                    // Both arrows are centred vertically on the button. The left arrow sits at the
                    // button's left edge and the mirrored one sits flush with its right edge.
                    g.drawImage(leftArrow, x, y + buttonBg.getHeight() / 2 - leftArrow.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(rightArrow, x + buttonBg.getWidth() - rightArrow.getWidth(), y + buttonBg.getHeight() / 2 - leftArrow.getHeight() / 2, Graphics.TOP
                            | Graphics.LEFT);
                } else {
                    // Unselected rows pick their up image with the same indices as the selected
                    // branch, so upImages and downImages must stay parallel.
                    g.drawImage(buttonBg, x, y, Graphics.TOP | Graphics.LEFT);

                    if (!extendedLayout) {
                        if (i == 1) {
                            if (soundOn) {
                                g.drawImage(upImages[1], x + buttonBg.getWidth() / 2 - upImages[1].getWidth() / 2, y + buttonBg.getHeight() / 2 - upImages[1].getHeight()
                                        / 2, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawImage(upImages[2], x + buttonBg.getWidth() / 2 - upImages[2].getWidth() / 2, y + buttonBg.getHeight() / 2 - upImages[2].getHeight()
                                        / 2, Graphics.TOP | Graphics.LEFT);
                            }

                            imageIndex += 2;
                        } else if (i == 2) {
                            if (vibrationOn) {
                                g.drawImage(upImages[3], x + buttonBg.getWidth() / 2 - upImages[3].getWidth() / 2, y + buttonBg.getHeight() / 2 - upImages[3].getHeight()
                                        / 2, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawImage(upImages[4], x + buttonBg.getWidth() / 2 - upImages[4].getWidth() / 2, y + buttonBg.getHeight() / 2 - upImages[4].getHeight()
                                        / 2, Graphics.TOP | Graphics.LEFT);
                            }

                            imageIndex += 2;
                        } else if (i == 0) {
                            g.drawImage(upImages[0], x + buttonBg.getWidth() / 2 - upImages[0].getWidth() / 2, y + buttonBg.getHeight() / 2 - upImages[0].getHeight()
                                    / 2, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(upImages[5], x + buttonBg.getWidth() / 2 - upImages[5].getWidth() / 2, y + buttonBg.getHeight() / 2 - upImages[5].getHeight()
                                    / 2, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        if (i == 2) {
                            if (soundOn) {
                                g.drawImage(upImages[imageIndex], x + buttonBg.getWidth() / 2 - upImages[imageIndex].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - upImages[imageIndex].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawImage(upImages[imageIndex + 1], x + buttonBg.getWidth() / 2 - upImages[imageIndex + 1].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - upImages[imageIndex + 1].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                            }

                            imageIndex += 2;
                        } else if (i == 3) {
                            if (vibrationOn) {
                                g.drawImage(upImages[imageIndex], x + buttonBg.getWidth() / 2 - upImages[imageIndex].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - upImages[imageIndex].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawImage(upImages[imageIndex + 1], x + buttonBg.getWidth() / 2 - upImages[imageIndex + 1].getWidth() / 2, y + buttonBg.getHeight() / 2
                                        - upImages[imageIndex + 1].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                            }

                            imageIndex += 2;
                        } else {
                            g.drawImage(upImages[imageIndex], x + buttonBg.getWidth() / 2 - upImages[imageIndex].getWidth() / 2, y + buttonBg.getHeight() / 2 - upImages[imageIndex].getHeight()
                                    / 2, Graphics.TOP | Graphics.LEFT);

                            imageIndex++;
                        }
                    }
                }

                // Rows step by the button height plus a 2 px gap. For example, 50 px buttons
                // starting at y 105 put rows at 105, 157 and 209.
                y += buttonBg.getHeight() + 2;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Up and down move selected, and fire toggles the selected row's setting. With DeviceUtil
     * enabled, moving past either end routes focus through the banners before wrapping.
     */
    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case '2':
                // Up
                selected--;

                // Trace going up from row 0: selected becomes -1 with no banner focused, so the
                // top banner gets focus. The next up (-2) moves focus to the bottom banner, and
                // the next (-3) clears focus and wraps to the last row. Any in-range index clears
                // banner focus.
                if (DeviceUtil.isEnabled()) {
                    if (selected < 0) {
                        if (DeviceUtil.topFocused() || DeviceUtil.bottomFocused()) {
                            if (DeviceUtil.topFocused()) {
                                DeviceUtil.setTopFocus(false);
                                DeviceUtil.setBottomFocus(true);
                            } else {
                                DeviceUtil.setTopFocus(false);
                                DeviceUtil.setBottomFocus(false);
                                selected = items.length - 1;
                            }
                        } else {
                            DeviceUtil.setTopFocus(true);
                            DeviceUtil.setBottomFocus(false);
                        }
                    } else {
                        DeviceUtil.setTopFocus(false);
                        DeviceUtil.setBottomFocus(false);
                    }
                } else if (selected < 0) {
                    // Going up from the top wraps to the last item
                    selected = items.length - 1;
                }
                break;

            case -2:
            case '8':
                // Down
                selected++;

                // Mirror of up: from the last row, down focuses the bottom banner, then the top
                // banner, then clears focus and wraps to row 0.
                if (DeviceUtil.isEnabled()) {
                    if (selected > items.length - 1) {
                        if (DeviceUtil.topFocused() || DeviceUtil.bottomFocused()) {
                            if (DeviceUtil.bottomFocused()) {
                                DeviceUtil.setTopFocus(true);
                                DeviceUtil.setBottomFocus(false);
                            } else {
                                DeviceUtil.setTopFocus(false);
                                DeviceUtil.setBottomFocus(false);
                                selected = 0;
                            }
                        } else {
                            DeviceUtil.setTopFocus(false);
                            DeviceUtil.setBottomFocus(true);
                        }
                    } else {
                        DeviceUtil.setTopFocus(false);
                        DeviceUtil.setBottomFocus(false);
                    }
                } else {
                    if (selected > items.length - 1) {
                        // Going down from the bottom should move to the first
                                // item in the list
                        selected = 0;
                    }
                }
                break;

            case '5':
            case -5:
                // The sound and vibration rows sit one lower in the five-row layout because Remove
                // Ads comes first, so the toggled indices are 1 and 2 or 2 and 3. Other rows are
                // not acted on here.
                if (!extendedLayout) {
                    if (selected == 1) {
                        if (soundOn) {
                            soundOn = false;
                        } else {
                            soundOn = true;
                        }
                    } else if (selected == 2) {
                        if (vibrationOn) {
                            vibrationOn = false;
                        } else {
                            vibrationOn = true;
                        }
                    }
                } else {
                    if (selected == 2) {
                        if (soundOn) {
                            soundOn = false;
                        } else {
                            soundOn = true;
                        }
                    } else if (selected == 3) {
                        if (vibrationOn) {
                            vibrationOn = false;
                        } else {
                            vibrationOn = true;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Selects the row under a tap by walking the same row positions paintMenu uses. Bounds are
     * strict, so taps on button edges or in the 2 px gaps select nothing and leave selected as it
     * was. With 50 px buttons from y 105, y 130 picks row 0, y 156 picks none and y 160 picks row
     * 1. Needs buttonBg loaded by setupMenu.
     */
    public final void handlePointer(int pointerX, int pointerY) {
        if (pointerX > screenWidth / 2 - buttonBg.getWidth() / 2 && pointerX < (screenWidth / 2 - buttonBg.getWidth() / 2) + buttonBg.getWidth()) {
            if (pointerY > topY) {
                int cy = topY;
                int h = buttonBg.getHeight();

                for (int i = 0; i < items.length; i++) {
                    if (pointerY > cy && pointerY < cy + h) {
                        selected = i;
                        // The label is set here as well, so pointerReleased can dispatch on it
                        // before the next paint.
                        selectedLabel = items[i];
                        break;
                    }
                    cy += h + 2;
                }
            }
        }
    }

    /**
     * Applies the same toggle rule as the fire key to the selected row, then clears the selection
     * so no row stays highlighted after a tap. MainCanvas calls it after reading selectedLabel.
     */
    public final void activateItem() {
        if (!extendedLayout) {
            if (selected == 1) {
                if (soundOn) {
                    soundOn = false;
                } else {
                    soundOn = true;
                }
            } else if (selected == 2) {
                if (vibrationOn) {
                    vibrationOn = false;
                } else {
                    vibrationOn = true;
                }
            }
        } else {
            if (selected == 2) {
                if (soundOn) {
                    soundOn = false;
                } else {
                    soundOn = true;
                }
            } else if (selected == 3) {
                if (vibrationOn) {
                    vibrationOn = false;
                } else {
                    vibrationOn = true;
                }
            }
        }

        selected = -1;
        selectedLabel = "";
    }
}
