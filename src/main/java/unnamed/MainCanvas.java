/*
 * Runs a full-screen canvas that draws the shared frame around whichever BaseItem is current. The
 * frame is a header holding either a title or a swipeable strip of CalendarView tabs, a footer
 * with two soft-key labels, a scrollbar, and a loading animation laid over a snapshot of the
 * screen. Nearly all state is static, so other classes share the canvas stored in instance, the
 * current screen, the bar heights, the scroll offsets and the loading flags through setScreen,
 * setLoading, setTitleText and the accessors at the bottom. The constructor must run first: it
 * fills the style table, sizes fonts and bars from the display, loads images and publishes
 * instance. Key and pointer events are filtered here (ignored while loading, soft keys turned into
 * delayed tasks, strip taps and swipes handled) and the rest go to the current screen, after which
 * paint and drawScreen redraw everything.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements Runnable, CommandListener {
    /**
     * Style table keyed by short names. The constructor fills it, and findStyle falls back to the
     * "d" entry when a name is missing, so "d" must stay registered.
     */
    private static Hashtable styles = new Hashtable();
    /**
     * Current screen, painted by drawScreen into contentRect and sent the forwarded key and
     * pointer events. paint dereferences it without a null check, so setScreen must be called
     * before the first paint.
     */
    public static BaseItem screen;
    public static int headerHeight;
    public static int footerHeight;
    public static int mode;
    /**
     * Content rectangle handed to the screen's paintItem. The constructor and showNotify build it
     * at full width, while drawScreen narrows it to width minus 8 starting at x 4. paint uses that
     * difference to detect that the bar heights need recomputing.
     */
    private Bounds contentRect;
    private static String titleText;
    public static String leftSoftText;
    public static String rightSoftText;
    int padding;
    public static MainCanvas instance;
    /**
     * Vertical scroll offset of the content. Header, footer and scrollbar are all drawn shifted by
     * it, and strip hit tests subtract it from each tab's top.
     */
    public static int scrollY;
    /**
     * Content height beyond the visible area, recomputed by drawScrollbar from the screen's index.
     * Zero or a negative value means no thumb is drawn.
     */
    public static int overflow;
    public static Image downArrowImage;
    private static Image scrollBarImage;
    private static Image backgroundImage;
    public static Image rightArrowImage;
    private static Image menuArrowImage;
    public static Image bubbleSelectedLeft;
    public static Image bubbleSelectedCenter;
    public static Image bubbleSelectedRight;
    /**
     * Height of the scrollbar thumb: font height plus 2 by default, replaced by the scrollbar
     * image height when that image loads.
     */
    private static int scrollBarSize;
    public static int colorMain;
    public static int colorAccent;
    public static int colorHighlight;
    private static int colorBackground;
    public static int colorWhite;
    public static int colorBlack;
    private static int colorText;
    public static int colorGrayDark;
    public static int colorBright;
    private static int colorSelected;
    static int clearKeyCode;
    /**
     * Height of the chosen plain font, also used to center single-line soft key labels vertically.
     */
    private static int fontHeight;
    boolean leftHighlight;
    boolean rightHighlight;
    /**
     * Set while a key or command is being handled; keyPressed drops any key that arrives while it
     * is set. showNotify, keyReleased and pointerPressed clear it.
     */
    boolean actionBusy;
    public static int pendingFlag;
    /**
     * True only while the current screen is a VirtualKeyboard. Then no header, footer or scrollbar
     * is drawn, and the loading spinner is centered on the full height.
     */
    public static boolean isSubScreen;
    public static boolean isPortrait;
    private static boolean pointerSupported;
    public static boolean isShowingSplash;
    private Image logoImage;
    private static Image[] loadingFrames;
    private static Image[] tileImages;
    private static Image waitImage;
    /**
     * CalendarView tabs of the header strip, indexed by selectedIndex. Element 0 supplies the
     * strip height used for every tab.
     */
    private static Vector menuItems;
    /**
     * Index of the selected tab. Taps and swipes change it, and swipes wrap from the first tab to
     * the last and back.
     */
    private static int selectedIndex;
    public static String loadingText;
    /**
     * Whether the loading overlay is drawn over an offscreen snapshot. It is switched off for good
     * after an OutOfMemoryError while creating that snapshot.
     */
    private boolean useOffscreen;
    /**
     * Set while paint shows the loading overlay and cleared by the first normal paint afterwards;
     * read through isLoadingPainted.
     */
    private static boolean isLoadingPainted;
    private Command backCommand;
    private Command leftCommand;
    private static String deviceModel;
    private static String deviceInfo;
    public static boolean isNokiaU6150;
    public static boolean isNokiaE71;
    public static boolean isNokiaG6600;
    private static String platformInfo;
    public static int sizeLarge;
    public static int sizeMedium;
    public static final Font plainLargeFont;
    public static final Font plainMediumFont;
    public static final Font plainSmallFont;
    public static final Font underlinedLargeFont;
    public static final Font underlinedMediumFont;
    public static final Font underlinedSmallFont;
    public static final Font boldLargeFont;
    public static final Font boldMediumFont;
    public static final Font boldSmallFont;
    public static Font currentFont;
    public static int textClipWidth;
    /**
     * Horizontal offset added to a scrolling title's x position. stopScroll and resetScrollX set
     * it to 0, and decrementScroll moves it 2 pixels left per call.
     */
    private static int textScrollX;
    private static boolean isScrollReset;
    private static Timer scrollTimer;
    private static TimerTask scrollTask;
    /**
     * Period in milliseconds of the title scroll task.
     */
    private int scrollPeriod;
    /**
     * Horizontal shift of the whole tab strip. Tab i is drawn at slotWidth*i+4+swipeOffset;
     * dragging sets the shift directly, and drawScreen eases it back toward the selected tab.
     */
    private int swipeOffset;
    private Image offscreenImage;
    /**
     * Single animation thread shared by all instances, started lazily by the first paint.
     */
    private static Thread animThread;
    public static boolean isOverlay;
    public static boolean isMenuOpen;
    private static int animFrame;
    private static boolean isLoading;
    private static Thread loadingThread;
    /**
     * Key code from the latest keyPressed. keyReleased forwards this value rather than its own
     * argument.
     */
    int lastKeyCode;
    /**
     * keyPressed and pointerPressed each replace this with the current time minus its previous
     * value.
     */
    private static long lastInputTime;
    private Thread keyRepeatThread;
    private boolean isKeyHeld;
    /**
     * Pointer position and strip offset captured at press time, so that a drag sets swipeOffset
     * relative to where the gesture started.
     */
    private int pressX;
    private int pressY;
    private int pressOffset;
    /**
     * Set once a horizontal drag over the strip passes 5 pixels. pointerReleased then only clears
     * it and does not treat the release as a tap.
     */
    private boolean isDragging;
    /**
     * Set after a drag has switched tabs, so one gesture switches at most one tab. It is cleared
     * on the next press or release.
     */
    private boolean isDragSwitched;

    /**
     * Reads a style tag from chars. Index 1 must be '#', and the characters from index 2 up to the
     * first '}' or the end form the name. Example: "{#rp}" yields "rp" and returns the registered
     * "rp" style, while "{#x}" yields "x", which is unregistered, so the "d" style is returned. A
     * tag without '#' at index 1 returns null.
     */
    public static StyledFont findStyle(final char[] chars, int offset) {
        String name = "";
        int pos = 1;
        if (chars[1] != '#') {
            return null;
        }
        while (true) {
            pos++;
            if (pos >= chars.length || chars[pos] == '}') {
                break;
            } else if (chars[0] == ' ') {
                return null;
            } else {
                name = new StringBuffer().append(name).append(chars[pos]).toString();
            }
        }
        return styles.containsKey(name) ? (StyledFont) styles.get(name) : (StyledFont) styles.get("d");
    }

    public static boolean isBusy() {
        return false;
    }

    /**
     * The back command highlights the right label and starts BackAction; the left command does the
     * same with the left label and LeftAction. Both set actionBusy, so keys are dropped until it
     * is cleared.
     */
    @Override // javax.microedition.lcdui.CommandListener
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.backCommand) {
            actionBusy = true;
            this.leftHighlight = false;
            this.rightHighlight = true;
            new BackAction(this).start();
            instance.repaint();
        }
        if (command == this.leftCommand) {
            actionBusy = true;
            this.leftHighlight = true;
            this.rightHighlight = false;
            new LeftAction(this).start();
            instance.repaint();
        }
    }

    /**
     * Strip height, taken from the first tab. It returns 0 when menuItems is empty, so header
     * sizing then adds only sizeMedium and the padding.
     */
    private static int getMenuItemHeight() {
        CalendarView calendarView;
        try {
            calendarView = (CalendarView) menuItems.elementAt(0);
        } catch (Exception ex) {
            return 0;
        }
        return calendarView.height;
    }

    /**
     * Returns the tab at n. An out-of-range n throws from elementAt rather than returning null.
     */
    private static CalendarView getMenuItem(final int n) {
        final CalendarView calendarView;
        if ((calendarView = (CalendarView) menuItems.elementAt(n)) == null) {
            return null;
        }
        return calendarView;
    }

    /**
     * Returns the selected tab, or null after printing the stack trace when selectedIndex is out
     * of range, for example while menuItems is empty.
     */
    private static CalendarView getSelectedItem() {
        CalendarView calendarView = null;
        try {
            calendarView = (CalendarView) menuItems.elementAt(selectedIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return calendarView;
    }

    /**
     * Requests a repaint of the shared instance, which lets the canvas be passed wherever a
     * Runnable is expected.
     */
    @Override // java.lang.Runnable
    public final void run() {
        instance.repaint();
    }

    public MainCanvas() {
        // Each style takes its name and three integers. "d" is the entry findStyle falls back to.
        MainCanvas.styles.put("d", new StyledFont("d", 0, 0, 8));
        styles.put("r", new StyledFont("r", 14483456, 0, 8));
        styles.put("rp", new StyledFont("rp", 14483456, 0, 0));
        styles.put("g", new StyledFont("g", 56576, 0, 0));
        styles.put("gr", new StyledFont("gr", 0, 1, 0));
        styles.put("grs", new StyledFont("grs", 11184810, 0, 8));
        styles.put("b", new StyledFont("b", 221, 1, 0));
        styles.put("bo", new StyledFont("bo", 0, 1, 0));
        styles.put("bs", new StyledFont("bs", 0, 1, 0));
        // Padding of 2 pixels. padding<<1 (4) and padding<<2 (8) recur throughout as margins.
        this.padding = 2;
        this.useOffscreen = true;
        this.backCommand = new Command("Back", Command.BACK, 0);
        this.leftCommand = new Command("Left", Command.OK, 0);
        this.scrollPeriod = 50;
        this.swipeOffset = 0;
        this.setFullScreenMode(true);
        // clearKeyCode starts at -8 from the static block and is replaced here by the platform
        // detection result.
        MainCanvas.clearKeyCode = TextUtils.detectPlatform();
        final int width = this.getWidth();
        final int height = this.getHeight();
        // Size units use the mean of width, height and the shorter side, with integer division
        // before the double multiply. Example: 240x320 gives (240+320+240)/3=266, so
        // sizeLarge=floor(42.56)=42 and sizeMedium=floor(37.24)=37.
        MainCanvas.sizeLarge = (int) Math.floor((width + height + Math.min(width, height)) / 3 * 0.16);
        MainCanvas.sizeMedium = (int) Math.floor((width + height + Math.min(width, height)) / 3 * 0.14);
        MainCanvas.deviceModel = TextUtils.getPlatformName().toUpperCase();
        // One specific model string forces pointer support on even when hasPointerEvents reports
        // none.
        boolean isPointerSupported = hasPointerEvents();
        if (MainCanvas.deviceModel != null && MainCanvas.deviceModel.indexOf("SGH-D980") >= 0) {
            isPointerSupported = true;
        }
        MainCanvas.pointerSupported = isPointerSupported;
        // Device name from MapsApp, upper-cased, or empty when absent, so the substring checks
        // below never see null.
        if ((MainCanvas.deviceInfo = MapsApp.getDeviceName()) != null) {
            MainCanvas.deviceInfo = MainCanvas.deviceInfo.toUpperCase();
        } else {
            MainCanvas.deviceInfo = "";
        }
        if (MainCanvas.deviceModel != null) {
            MainCanvas.deviceModel = MainCanvas.deviceModel.toUpperCase();
        } else {
            MainCanvas.deviceModel = "";
        }
        // Model flags are tested in order and at most one is set; a match in either the model or
        // the device name stops the later tests.
        MainCanvas.platformInfo = "err";
        if (MainCanvas.deviceModel.indexOf("E71") < 0 && MainCanvas.deviceInfo.indexOf("E71") < 0) {
            if (MainCanvas.deviceModel.indexOf("G6600") < 0 && MainCanvas.deviceInfo.indexOf("G6600") < 0) {
                if (MainCanvas.deviceModel.indexOf("U6150") >= 0 || MainCanvas.deviceInfo.indexOf("U6150") >= 0) {
                    MainCanvas.isNokiaU6150 = true;
                }
            }
            else MainCanvas.isNokiaG6600 = true;
        }
        else MainCanvas.isNokiaE71 = true;
        // Font by screen size: both sides over 320 pick the large font, both over 180 the medium
        // font, and anything else the small font. Example: 240x320 gets medium, because 320 is not
        // over 320.
        if (this.getWidth() > 180 && this.getHeight() > 180) {
            if (this.getWidth() > 320 && this.getHeight() > 320) {
                MainCanvas.fontHeight = MainCanvas.plainLargeFont.getHeight();
                MainCanvas.currentFont = MainCanvas.plainLargeFont;
            }
            else {
                MainCanvas.fontHeight = MainCanvas.plainMediumFont.getHeight();
                MainCanvas.currentFont = MainCanvas.plainMediumFont;
            }
        }
        else {
            MainCanvas.fontHeight = MainCanvas.plainSmallFont.getHeight();
            MainCanvas.currentFont = MainCanvas.plainSmallFont;
        }
        // Touch screens at least 240 high get proportional bars of 0.15 size units, which is 39
        // pixels for 240x320. Other screens get one font line plus 4 pixels, which is 20 for a
        // 16-pixel font.
        if (MainCanvas.pointerSupported && this.getHeight() >= 240) {
            final int width2 = this.getWidth();
            final int height2 = this.getHeight();
            MainCanvas.footerHeight = (int) Math.floor((width2 + height2 + Math.min(width2, height2)) / 3 * 0.15);
            MainCanvas.headerHeight = (int) Math.floor((width2 + height2 + Math.min(width2, height2)) / 3 * 0.15);
        }
        else {
            MainCanvas.headerHeight = MainCanvas.currentFont.getHeight() + (this.padding << 1);
            MainCanvas.footerHeight = MainCanvas.currentFont.getHeight() + (this.padding << 1);
        }
        // Each image loads in its own try, so a missing resource only leaves that field null. Most
        // drawing code checks these fields before use.
        try {
            this.logoImage = Image.createImage("/images/logo_.png");
        }
        catch (Exception ex6) {}
        try {
            // Twelve loading frames load from resources numbered 1 to 12 into indexes 0 to 11,
            // matching the 0..11 cycle of animFrame in paint. A failure stops the loop and leaves
            // the remaining entries null.
            MainCanvas.loadingFrames = new Image[12];
            for (int i = 1; i < 13; ++i) {
                MainCanvas.loadingFrames[i - 1] = Image.createImage(new StringBuffer("/images/k_p_").append(i).append(".png").toString());
            }
        }
        catch (Exception ex7) {}
        try {
            MainCanvas.waitImage = Image.createImage("/images/wait.png");
        }
        catch (Exception ex8) {}
        try {
            // Fourteen tile images load from resources numbered 1 to 14 into indexes 0 to 13, and
            // a failure stops the loop in the same way.
            MainCanvas.tileImages = new Image[14];
            for (int j = 1; j < 15; ++j) {
                MainCanvas.tileImages[j - 1] = Image.createImage(new StringBuffer("/images/L").append(j).append(".png").toString());
            }
        }
        catch (Exception ex9) {}
        // The header is never shorter than the logo.
        if (this.logoImage != null) {
            MainCanvas.headerHeight = Math.max(MainCanvas.headerHeight, this.logoImage.getHeight());
        }
        // Content area spans the full width between header and footer; drawScreen later narrows
        // it.
        this.contentRect = new Bounds(0, MainCanvas.headerHeight, this.getWidth(), this.getHeight() - MainCanvas.footerHeight - MainCanvas.headerHeight);
        // Published after the bars are sized, because setScreen, paint and the static helpers all
        // reach the canvas through instance.
        MainCanvas.instance = this;
        MainCanvas.scrollBarSize = MainCanvas.fontHeight + 2;
        try {
            MainCanvas.menuArrowImage = Image.createImage("/images/arrow_for_menu.png");
        }
        catch (Exception ex10) {}
        try {
            Image.createImage("/images/arrow_.png");
        }
        catch (Exception ex11) {}
        try {
            MainCanvas.rightArrowImage = Image.createImage("/images/arrowR_.png");
        }
        catch (Exception ex12) {}
        try {
            MainCanvas.downArrowImage = Image.createImage("/images/down.png");
        }
        catch (Exception ex13) {}
        try {
            Image.createImage("/up.png");
        }
        catch (Exception ex14) {}
        try {
            MainCanvas.scrollBarImage = Image.createImage("/sbar.png");
        }
        catch (Exception ex15) {}
        try {
            MainCanvas.backgroundImage = Image.createImage("/fon.png");
        }
        catch (Exception ex16) {}
        try {
            // This throws and is ignored when the scrollbar image did not load, keeping the font
            // height plus 2.
            MainCanvas.scrollBarSize = MainCanvas.scrollBarImage.getHeight();
        }
        catch (Exception ex17) {}
        try {
            // The back command is registered only when the keyboard-type property reads
            // onekeyback. If the property is absent, getProperty returns null, the exception from
            // toLowerCase is swallowed and no command is added.
            if (System.getProperty("com.nokia.keyboard.type").toLowerCase().equals("onekeyback")) {
                this.addCommand(this.backCommand);
                this.setCommandListener(this);
            }
        }
        catch (Exception ex18) {}
    }

    public static boolean isPointerSupported() {
        return MainCanvas.pointerSupported;
    }

    /**
     * Recomputes the bar heights with the constructor's rules, without the logo minimum, before
     * switching. When the new screen shows the tab strip, the header grows to fit the strip plus
     * sizeMedium and 4 pixels. Example: a 30-pixel strip with sizeMedium 37 gives max(71, 39) =
     * 71.
     */
    public final void setScreen(final BaseItem screen) {
        if (MainCanvas.pointerSupported && this.getHeight() >= 240) {
            final int width = this.getWidth();
            final int height = this.getHeight();
            MainCanvas.footerHeight = (int) Math.floor((width + height + Math.min(width, height)) / 3 * 0.15);
            MainCanvas.headerHeight = (int) Math.floor((width + height + Math.min(width, height)) / 3 * 0.15);
            if (screen.isActive()) {
                MainCanvas.headerHeight = Math.max(getMenuItemHeight() + MainCanvas.sizeMedium + (this.padding << 1), MainCanvas.headerHeight);
            }
        }
        else {
            MainCanvas.headerHeight = MainCanvas.currentFont.getHeight() + (this.padding << 1);
            MainCanvas.footerHeight = MainCanvas.currentFont.getHeight() + (this.padding << 1);
            if (screen.isActive()) {
                MainCanvas.headerHeight = Math.max(getMenuItemHeight() + MainCanvas.sizeMedium + (this.padding << 1), MainCanvas.headerHeight);
            }
        }
        MainCanvas.screen = screen;
        if (!(screen instanceof VirtualKeyboard)) {
            MainCanvas.isSubScreen = false;
        }
        else {
            MainCanvas.isSubScreen = true;
        }
        // The new screen is notified, its label reread and its lock cleared. FieldWrapper is then
        // reset and a repaint requested, and full-screen mode is set again on each switch.
        MainCanvas.screen.onStateChanged();
        MainCanvas.screen.label = MainCanvas.screen.getLabel();
        MainCanvas.screen.locked = false;
        this.setFullScreenMode(true);
        FieldWrapper.reset();
        MainCanvas.instance.repaint();
    }

    /**
     * Titles are stored as converted by toUpperCyrillic. drawScreen calls equals on the stored
     * value, so it must not be null when a highlighted screen is painted.
     */
    public static void setTitleText(final String s) {
        MainCanvas.titleText = TextUtils.toUpperCyrillic(s);
    }

    public static String getTitleText() {
        return MainCanvas.titleText;
    }

    /**
     * Starts the title marquee. The Timer is created once and kept, and a TitleScrollTask is
     * scheduled only when none is pending: first after 3 seconds, then every scrollPeriod (50)
     * milliseconds. Calling this on every paint therefore schedules at most one task.
     */
    private void startScroll(final String s) {
        if (MainCanvas.scrollTimer == null) {
            MainCanvas.scrollTimer = new Timer();
        }
        if (MainCanvas.scrollTask == null) {
            MainCanvas.scrollTask = new TitleScrollTask(this, s);
            MainCanvas.scrollTimer.schedule(MainCanvas.scrollTask, 3000L, this.scrollPeriod);
        }
    }

    /**
     * Puts the title back at offset 0 and cancels the pending task. Clearing scrollTask lets the
     * next startScroll schedule a new task with a fresh 3-second delay; the Timer itself is kept.
     */
    public static void stopScroll() {
        MainCanvas.textScrollX = 0;
        if (!MainCanvas.isScrollReset) {
            MainCanvas.textScrollX = 0;
        }
        if (MainCanvas.scrollTask != null) {
            try {
                MainCanvas.scrollTask.cancel();
                MainCanvas.scrollTask = null;
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Runs when the canvas becomes visible. It clears the busy flag so keys are accepted again,
     * recomputes the bars, applies the logo minimum and rebuilds contentRect at full width before
     * repainting.
     */
    @Override // javax.microedition.lcdui.Canvas
    protected final void showNotify() {
        this.actionBusy = false;
        if (MainCanvas.pointerSupported && this.getHeight() >= 240) {
            final int width = this.getWidth();
            final int height = this.getHeight();
            MainCanvas.footerHeight = (int) Math.floor((width + height + Math.min(width, height)) / 3 * 0.15);
            MainCanvas.headerHeight = (int) Math.floor((width + height + Math.min(width, height)) / 3 * 0.15);
        }
        else {
            MainCanvas.headerHeight = MainCanvas.currentFont.getHeight() + (this.padding << 1);
            MainCanvas.footerHeight = MainCanvas.currentFont.getHeight() + (this.padding << 1);
        }
        if (this.logoImage != null) {
            MainCanvas.headerHeight = Math.max(MainCanvas.headerHeight, this.logoImage.getHeight());
        }
        this.contentRect = new Bounds(0, MainCanvas.headerHeight, this.getWidth(), this.getHeight() - MainCanvas.footerHeight - MainCanvas.headerHeight);
        MainCanvas.instance.repaint();
    }

    @Override // javax.microedition.lcdui.Canvas
    protected final void hideNotify() {
    }

    /**
     * Starts the shared animation thread on first use, then checks whether contentRect still has
     * the width that drawScreen gives it (screen width minus 8). A mismatch means the layout was
     * rebuilt or the display size changed, so the bar heights are recomputed and another repaint
     * is queued. While loading, paint shows the overlay; otherwise it drops any snapshot and draws
     * directly.
     */
    @Override // javax.microedition.lcdui.Canvas
    public final void paint(final Graphics graphics) {
        if (MainCanvas.animThread == null) {
            (MainCanvas.animThread = new AnimThread(this)).start();
        }
        graphics.setFont(MainCanvas.currentFont);
        // Orientation is recomputed on every paint, so a rotation is picked up on the next frame.
        MainCanvas.isPortrait = (this.getHeight() >= this.getWidth());
        if (this.contentRect.width + 8 != this.getWidth()) {
            if (MainCanvas.pointerSupported && this.getHeight() >= 240) {
                final int width = this.getWidth();
                final int height = this.getHeight();
                MainCanvas.footerHeight = (int) Math.floor((width + height + Math.min(width, height)) / 3 * 0.15);
                MainCanvas.headerHeight = (int) Math.floor((width + height + Math.min(width, height)) / 3 * 0.15);
            }
            else {
                MainCanvas.headerHeight = MainCanvas.currentFont.getHeight() + (this.padding << 1);
                MainCanvas.footerHeight = MainCanvas.currentFont.getHeight() + (this.padding << 1);
            }
            MainCanvas.instance.repaint();
        }
        if (this.logoImage != null) {
            // Title area width is the screen width minus the logo width minus 4, or minus 4 alone
            // without a logo. The logo layout in drawScreen scrolls titles wider than this.
            MainCanvas.textClipWidth = this.getWidth() - this.logoImage.getWidth() - (this.padding << 1);
        }
        else {
            MainCanvas.textClipWidth = this.getWidth() - (this.padding << 1);
        }
        // Same strip sizing as setScreen, repeated on every paint so the header height follows the
        // strip.
        if (MainCanvas.screen.isActive()) {
            MainCanvas.headerHeight = Math.max(getMenuItemHeight() + MainCanvas.sizeMedium + (this.padding << 1), MainCanvas.headerHeight);
        }
        if (MainCanvas.isLoading && this.useOffscreen) {
            // the current screen is rendered once into an offscreen image and shown under the loading animation
            try {
                // The snapshot is redrawn only when missing or when the height has changed, so the
                // screen under the spinner stays frozen during loading.
                if (this.offscreenImage == null || this.offscreenImage.getHeight() != this.getHeight()) {
                    this.offscreenImage = Image.createImage(this.getWidth(), this.getHeight());
                    this.drawScreen(this.offscreenImage.getGraphics());
                }
            }
            catch (OutOfMemoryError outOfMemoryError) {
                // After an OutOfMemoryError the offscreen path stays disabled and a repaint is
                // queued. That next paint skips this branch and draws the screen directly.
                this.useOffscreen = false;
                System.gc();
                System.gc();
                MainCanvas.instance.repaint();
                return;
            }
            // If no snapshot exists, a flat fill replaces it under the spinner.
            if (this.offscreenImage != null) {
                graphics.drawImage(this.offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            else {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            }
            if (MainCanvas.isLoading) {
                MainCanvas.isLoadingPainted = true;
                try {
                    // The 100 ms sleep inside paint, together with the repaint at the end, paces
                    // the spinner at roughly ten frames a second and holds the paint call for that
                    // time.
                    Thread.sleep(100L);
                }
                catch (Exception ex) {}
                if (MainCanvas.animFrame < 11) {
                    ++MainCanvas.animFrame;
                }
                else {
                    MainCanvas.animFrame = 0;
                }
                // On a sub-screen the spinner is centered on the screen; otherwise it sits one
                // font height lower.
                if (MainCanvas.isSubScreen) {
                    graphics.drawImage(MainCanvas.waitImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(MainCanvas.loadingFrames[MainCanvas.animFrame], this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                else {
                    graphics.drawImage(MainCanvas.waitImage, this.getWidth() / 2, this.getHeight() / 2 + graphics.getFont().getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(MainCanvas.loadingFrames[MainCanvas.animFrame], this.getWidth() / 2, this.getHeight() / 2 + graphics.getFont().getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                }
                if (MainCanvas.loadingText != null) {
                    graphics.setFont(MainCanvas.currentFont);
                    graphics.setColor(16711680);
                    // With a 16-pixel font the text top is at center+8 and its bottom at
                    // center+24. It therefore straddles the spinner drawn at center+16 in the
                    // non-sub-screen layout.
                    graphics.drawString(MainCanvas.loadingText, this.getWidth() / 2, this.getHeight() / 2 + graphics.getFont().getHeight() - graphics.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                }
                MainCanvas.instance.repaint();
            }
            return;
        }
        // Leaving the loading state drops the snapshot, so the next loading session captures a
        // fresh one.
        MainCanvas.isLoadingPainted = false;
        this.offscreenImage = null;
        this.drawScreen(graphics);
    }

    /**
     * Draws one full frame: background, content area and the current screen, then, unless on a
     * sub-screen, the scrollbar, header and footer, and finally the corner cut-out. It serves both
     * the display and the loading snapshot, so it draws only through the Graphics it is given.
     */
    private void drawScreen(final Graphics graphics) {
        graphics.setFont(MainCanvas.currentFont);
        graphics.setColor(MainCanvas.colorBackground);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        // A screen that is not highlighted gets no header. headerHeight is set to 0 here, and
        // because it is static it stays 0 for input handling until showNotify, setScreen or the
        // width check in paint recompute it.
        if (MainCanvas.screen.isHighlighted()) {
            this.contentRect.setBounds(4, MainCanvas.headerHeight, this.getWidth() - 8, this.getHeight() - MainCanvas.footerHeight - MainCanvas.headerHeight);
        }
        else {
            MainCanvas.headerHeight = 0;
            this.contentRect.setBounds(4, MainCanvas.headerHeight, this.getWidth() - 8, this.getHeight() - MainCanvas.footerHeight - MainCanvas.headerHeight);
        }
        graphics.setColor(MainCanvas.colorHighlight);
        graphics.fillRect(this.contentRect.x, this.contentRect.y, this.contentRect.width, this.contentRect.height);
        if (MainCanvas.backgroundImage != null) {
            graphics.drawImage(MainCanvas.backgroundImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (MainCanvas.screen != null) {
            try {
                // Exceptions from the screen's own painting are swallowed so the header and footer
                // are still drawn.
                MainCanvas.screen.paintItem(graphics, this.contentRect);
            }
            catch (Exception ex) {}
        }
        frame: {
            if (!MainCanvas.isSubScreen) {
                this.drawScrollbar(graphics);
                // header
                graphics.setClip(0, MainCanvas.scrollY, this.getWidth(), MainCanvas.headerHeight + 1);
                Font font = MainCanvas.currentFont;
                // Screens with either side at most 180 use the small font for header text.
                if (this.getWidth() <= 180 || this.getHeight() <= 180) {
                    font = MainCanvas.plainSmallFont;
                }
                graphics.setFont(font);
                graphics.setColor(MainCanvas.colorAccent);
                graphics.fillRect(0, MainCanvas.scrollY, this.getWidth(), MainCanvas.headerHeight);
                if (MainCanvas.screen.isActive()) {
                    graphics.setColor(MainCanvas.colorHighlight);
                    // When the strip is shown, its row is filled first, and the framed bar drawn
                    // below it covers the rest of the header.
                    graphics.fillRect(0, MainCanvas.scrollY, this.getWidth(), getMenuItemHeight());
                }
                // The top border is two lines, a darker then a lighter shade of colorMain; the
                // bottom border is a darker shade of colorAccent.
                graphics.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorMain, -70));
                graphics.drawLine(0, MainCanvas.scrollY, this.getWidth(), MainCanvas.scrollY);
                graphics.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorMain, 50));
                graphics.drawLine(0, 1 + MainCanvas.scrollY, this.getWidth(), 1 + MainCanvas.scrollY);
                graphics.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorAccent, -70));
                graphics.drawLine(0, MainCanvas.headerHeight + MainCanvas.scrollY, this.getWidth(), MainCanvas.headerHeight + MainCanvas.scrollY);
                graphics.setColor(MainCanvas.colorText);
                // The logo and large title are used only on screens without the strip that have a
                // title set.
                final boolean showLogo = this.logoImage != null && MainCanvas.titleText != null && !MainCanvas.screen.isActive();
                if (MainCanvas.screen.isActive()) {
                    MapUtils.drawFramedBar(graphics, MainCanvas.colorMain, MainCanvas.colorAccent, 0, MainCanvas.scrollY + getMenuItemHeight(), this.getWidth(), MainCanvas.headerHeight - getMenuItemHeight(), 0);
                    CalendarView calendarView = getSelectedItem();
                    // The strip shows three slots across the width minus 8. Example: a width of
                    // 240 gives slotWidth=77, and the white middle slot starts at slotX=120-38=82.
                    final int slotWidth = (this.getWidth() - 8) / 3;
                    final int slotX = this.getWidth() / 2 - slotWidth / 2;
                    final int slotY = 0 + MainCanvas.scrollY;
                    final int menuItemHeight = getMenuItemHeight();
                    graphics.setColor(16777215);
                    graphics.fillRect(slotX, slotY, slotWidth, menuItemHeight);
                    // Every tab is painted at its slot position shifted by swipeOffset, and only
                    // the selected one is marked through setLocked(true).
                    for (int i = 0; i < MainCanvas.menuItems.size(); ++i) {
                        MainCanvas.getMenuItem(i).setLocked(MainCanvas.selectedIndex == i);
                        MainCanvas.getMenuItem(i).paint(graphics, slotWidth * i + 4 + this.swipeOffset, 0 + MainCanvas.scrollY, slotWidth, getMenuItemHeight());
                    }
                    // Wrap-around: with the first tab selected, the last tab is also drawn one
                    // slot to the left. With the last tab selected, the first is drawn one slot
                    // past the end. Either way both neighbours of the middle slot are filled.
                    if (MainCanvas.selectedIndex == 0) {
                        MainCanvas.getMenuItem(MainCanvas.menuItems.size() - 1).setLocked(false);
                        MainCanvas.getMenuItem(MainCanvas.menuItems.size() - 1).paint(graphics, -slotWidth + 4 + this.swipeOffset, 0 + MainCanvas.scrollY, slotWidth, getMenuItemHeight());
                    }
                    if (MainCanvas.selectedIndex == MainCanvas.menuItems.size() - 1) {
                        MainCanvas.getMenuItem(0).setLocked(false);
                        MainCanvas.getMenuItem(0).paint(graphics, slotWidth * MainCanvas.menuItems.size() + 4 + this.swipeOffset, 0 + MainCanvas.scrollY, slotWidth, getMenuItemHeight());
                    }
                    MainCanvas.titleText = TextUtils.toUpperCyrillic(null);
                    // slide the tab strip step by step until the selected tab sits in the middle slot
                    if (!this.isDragging && calendarView.left + calendarView.width > this.getWidth() - calendarView.width - 4) {
                        // Each paint moves the strip by half the overshoot plus one pixel, so it
                        // settles in a few frames and still moves when the overshoot is 1.
                        // Example: width 240, tab width 77 and a tab at left 170 overshoot the
                        // limit 240-77-4=159 by 88, so the offset drops by 45.
                        this.swipeOffset -= (calendarView.left + calendarView.width - (this.getWidth() - calendarView.width - 4)) / 2 + 1;
                        DisplayManager.showScreen(this);
                    }
                    else if (!this.isDragging && calendarView.left < calendarView.width + 4) {
                        // Mirror case: a 77-wide tab at left 20 falls 61 short of 81, so the
                        // offset grows by 61/2+1=31.
                        this.swipeOffset += (calendarView.width + 4 - calendarView.left) / 2 + 1;
                        DisplayManager.showScreen(this);
                    }
                    else if (!this.isDragging) {
                        // At rest the selected tab sits in the middle slot. Tab i is drawn at
                        // slotWidth*i+4+swipeOffset, so an offset of -slotWidth*(selectedIndex-1)
                        // puts it at slotWidth+4. Example: with slotWidth=77 and selectedIndex 3
                        // the offset is -154, and tab 3 lands at 231-154+4=81.
                        this.swipeOffset = -slotWidth * (MainCanvas.selectedIndex - 1);
                    }
                    // Four nested rectangles plus short vertical strokes on both sides frame the
                    // middle slot as the selection box, and the arrow image hangs below it.
                    graphics.setColor(MainCanvas.colorAccent);
                    graphics.drawRect(slotX, slotY, slotWidth, menuItemHeight);
                    graphics.setColor(10668446);
                    graphics.drawRect(slotX + 1, slotY + 1, slotWidth - 2, menuItemHeight - 2);
                    graphics.setColor(10668446);
                    graphics.drawRect(slotX + 2, slotY + 2, slotWidth - 4, menuItemHeight - 4);
                    graphics.setColor(MainCanvas.colorAccent);
                    graphics.drawRect(slotX + 3, slotY + 3, slotWidth - 6, menuItemHeight - 6);
                    graphics.setColor(MainCanvas.colorAccent);
                    graphics.drawLine(slotX + 1, slotY + menuItemHeight / 2, slotX + 1, slotY + menuItemHeight - 3);
                    graphics.drawLine(slotX + 2, slotY + menuItemHeight / 2, slotX + 2, slotY + menuItemHeight - 3);
                    graphics.drawLine(slotX + slotWidth - 1, slotY + menuItemHeight / 2, slotX + slotWidth - 1, slotY + menuItemHeight - 3);
                    graphics.drawLine(slotX + slotWidth - 2, slotY + menuItemHeight / 2, slotX + slotWidth - 2, slotY + menuItemHeight - 3);
                    if (MainCanvas.menuArrowImage != null) {
                        graphics.drawImage(MainCanvas.menuArrowImage, this.getWidth() / 2, slotY + menuItemHeight, Graphics.HCENTER | Graphics.TOP);
                    }
                }
                else {
                    MapUtils.drawFramedBar(graphics, MainCanvas.colorMain, MainCanvas.colorAccent, 0, MainCanvas.scrollY, this.getWidth(), MainCanvas.headerHeight, 0);
                }
                graphics.setColor(MainCanvas.colorText);
                Font titleFont = MainCanvas.currentFont;
                if (this.getWidth() <= 180 || this.getHeight() <= 180) {
                    titleFont = MainCanvas.plainSmallFont;
                }
                graphics.setFont(titleFont);
                int logoWidth;
                if (this.logoImage != null) {
                    logoWidth = this.logoImage.getWidth();
                }
                else {
                    logoWidth = 0;
                }
                // Titles are drawn only on highlighted screens with a non-empty title, in one of
                // three layouts: large bold beside the logo, in the band below the strip, or
                // centered in a plain header.
                if (!MainCanvas.titleText.equals("") && MainCanvas.screen.isHighlighted()) {
                    if (showLogo) {
                        final Font largeTitleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                        graphics.setFont(largeTitleFont);
                        graphics.setColor(9934743);
                        // A title wider than textClipWidth is clipped to the area right of the
                        // logo and shifted by getScrollX while the timer runs. The previous clip
                        // is restored afterwards so later header and footer drawing is not cut.
                        if (largeTitleFont.stringWidth(MainCanvas.titleText) > MainCanvas.textClipWidth) {
                            this.startScroll(MainCanvas.titleText);
                            final int clipX = graphics.getClipX();
                            final int clipY = graphics.getClipY();
                            final int clipWidth = graphics.getClipWidth();
                            final int clipHeight = graphics.getClipHeight();
                            graphics.setClip((this.padding << 2) + logoWidth, MainCanvas.scrollY + MainCanvas.headerHeight / 2 - largeTitleFont.getHeight() / 2, MainCanvas.textClipWidth, MainCanvas.headerHeight - (this.padding << 1));
                            graphics.drawString(MainCanvas.titleText, (this.padding << 2) + logoWidth + MainCanvas.getScrollX(), MainCanvas.scrollY + MainCanvas.headerHeight / 2 - largeTitleFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        }
                        else {
                            stopScroll();
                            // A short title is drawn right-aligned against the padding.
                            graphics.drawString(MainCanvas.titleText, this.getWidth() - (this.padding << 1), MainCanvas.scrollY + MainCanvas.headerHeight / 2 - largeTitleFont.getHeight() / 2, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                    else if (MainCanvas.screen.isActive()) {
                        // Band height below the strip is headerHeight minus the strip height, and
                        // the title is centered vertically in that band.
                        final int stripBandHeight = MainCanvas.headerHeight - getMenuItemHeight();
                        if (titleFont.stringWidth(MainCanvas.titleText) > this.getWidth() - logoWidth - (this.padding << 1)) {
                            this.startScroll(MainCanvas.titleText);
                            graphics.drawString(MainCanvas.titleText, this.contentRect.x + (this.padding << 1) + MainCanvas.getScrollX(), MainCanvas.scrollY + MainCanvas.headerHeight - stripBandHeight / 2 - titleFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                        }
                        else {
                            stopScroll();
                            graphics.drawString(MainCanvas.titleText, this.getWidth() / 2, MainCanvas.scrollY + MainCanvas.headerHeight - stripBandHeight / 2 - titleFont.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                    else if (titleFont.stringWidth(MainCanvas.titleText) > this.getWidth() - logoWidth - (this.padding << 1)) {
                        // Without the logo or the strip, the title is centered on the header's
                        // middle line and scrolls when wider than the width minus the logo and 4
                        // pixels.
                        this.startScroll(MainCanvas.titleText);
                        graphics.drawString(MainCanvas.titleText, this.contentRect.x + (this.padding << 1) + MainCanvas.getScrollX(), MainCanvas.scrollY + MainCanvas.headerHeight / 2 + MainCanvas.currentFont.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    else {
                        stopScroll();
                        graphics.drawString(MainCanvas.titleText, this.getWidth() / 2, MainCanvas.scrollY + MainCanvas.headerHeight / 2 + MainCanvas.currentFont.getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }
                // The logo is drawn after the title, so it covers any part of a scrolling title
                // that reaches the left edge.
                if (showLogo) {
                    graphics.drawImage(this.logoImage, this.padding, MainCanvas.headerHeight / 2 + MainCanvas.scrollY, Graphics.LEFT | Graphics.VCENTER);
                }
                // footer with the soft key labels
                graphics.setFont(MainCanvas.currentFont);
                // The footer clip keeps the labels inside the bottom bar, and the two vertical
                // lines at the middle split it into left and right halves.
                graphics.setClip(0, this.getHeight() - MainCanvas.footerHeight + MainCanvas.scrollY, this.getWidth(), MainCanvas.footerHeight);
                MapUtils.drawFramedBar(graphics, MainCanvas.colorMain, MainCanvas.colorAccent, 0, this.getHeight() - MainCanvas.footerHeight + MainCanvas.scrollY, this.getWidth(), MainCanvas.footerHeight, 0);
                graphics.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorMain, -30));
                graphics.drawLine(this.getWidth() / 2, this.getHeight() - MainCanvas.footerHeight + 1 + MainCanvas.scrollY, this.getWidth() / 2, this.getHeight() - 1 + MainCanvas.scrollY);
                graphics.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorMain, 30));
                graphics.drawLine(this.getWidth() / 2 + 1, this.getHeight() - MainCanvas.footerHeight + 1 + MainCanvas.scrollY, this.getWidth() / 2 + 1, this.getHeight() - 1 + MainCanvas.scrollY);
                Font softKeyFont = MainCanvas.currentFont;
                if (this.getWidth() <= 180 || this.getHeight() <= 180) {
                    softKeyFont = MainCanvas.plainSmallFont;
                }
                graphics.setFont(softKeyFont);
                if (this.leftHighlight) {
                    graphics.setColor(MainCanvas.colorSelected);
                }
                else {
                    graphics.setColor(MainCanvas.colorText);
                }
                // Labels wrap to half the content width minus 4. A single line is centered
                // vertically in the footer, while two or more start padding pixels below the
                // footer top. The left label is centered at a quarter of the width and the right
                // one at three quarters.
                if (!MainCanvas.leftSoftText.equals("")) {
                    final Vector wrapText = TextUtils.wrapText(MainCanvas.leftSoftText, this.contentRect.width / 2 - (this.padding << 1), softKeyFont);
                    int textY = this.getHeight() - MainCanvas.footerHeight + MainCanvas.footerHeight / 2 - MainCanvas.fontHeight / 2;
                    if (wrapText.size() > 1) {
                        textY = this.getHeight() - MainCanvas.footerHeight + this.padding;
                    }
                    for (int k = 0; k < wrapText.size(); ++k) {
                        final String s;
                        if ((s = (String) wrapText.elementAt(k)) != null) {
                            graphics.drawString(s, this.getWidth() / 4, textY + MainCanvas.scrollY, Graphics.HCENTER | Graphics.TOP);
                            textY += softKeyFont.getHeight();
                        }
                    }
                }
                if (this.rightHighlight) {
                    graphics.setColor(MainCanvas.colorSelected);
                }
                else {
                    graphics.setColor(MainCanvas.colorText);
                }
                try {
                    // the device has its own back key, so no label is drawn for it
                    if (("Back".equals(MainCanvas.rightSoftText) || "Exit".equals(MainCanvas.rightSoftText)) && System.getProperty("com.nokia.keyboard.type").toLowerCase().equals("onekeyback")) {
                        // Leaving the labeled block skips only the right label; the corner cut-out
                        // below still runs.
                        break frame;
                    }
                }
                catch (Exception ex3) {}
                if (!MainCanvas.rightSoftText.equals("")) {
                    final Vector wrapText = TextUtils.wrapText(MainCanvas.rightSoftText, this.contentRect.width / 2 - (this.padding << 1), softKeyFont);
                    int textY = this.getHeight() - MainCanvas.footerHeight + MainCanvas.footerHeight / 2 - MainCanvas.fontHeight / 2;
                    if (wrapText.size() > 1) {
                        textY = this.getHeight() - MainCanvas.footerHeight + this.padding;
                    }
                    for (int k = 0; k < wrapText.size(); ++k) {
                        final String s;
                        if ((s = (String) wrapText.elementAt(k)) != null) {
                            graphics.drawString(s, this.getWidth() - this.getWidth() / 4, textY + MainCanvas.scrollY, Graphics.HCENTER | Graphics.TOP);
                            textY += softKeyFont.getHeight();
                        }
                    }
                }
            }
        }
        // Screens with neither the strip nor highlighting, and not a sub-screen, get a top-left
        // triangle and a 4-pixel top strip painted in the background color over the full clip.
        if (!MainCanvas.screen.isActive() && !MainCanvas.isSubScreen && !MainCanvas.screen.isHighlighted()) {
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(MainCanvas.colorBackground);
            graphics.fillTriangle(0, 0, 0, 30, 50, 0);
            graphics.fillRect(0, 0, this.getWidth(), 4);
        }
    }

    /**
     * Thumb position is the scroll percentage of the overflow applied to the visible height minus
     * the thumb height. Example: index 500 with 242 visible gives overflow 258; scrollY 129 is
     * 12900/258 = 50 percent, and with an 18-pixel thumb the offset is 50*224/100 = 112. The
     * percentage uses integer division, so the thumb moves in whole-percent steps.
     */
    private void drawScrollbar(final Graphics graphics) {
        MainCanvas.overflow = MainCanvas.screen.index - (this.getHeight() - MainCanvas.footerHeight - MainCanvas.headerHeight);
        double percent;
        if (MainCanvas.overflow != 0) {
            percent = MainCanvas.scrollY * 100 / MainCanvas.overflow;
        }
        else {
            percent = 0.0;
        }
        final double thumbOffset = percent * (this.getHeight() - MainCanvas.footerHeight - MainCanvas.headerHeight - MainCanvas.scrollBarSize) / 100.0;
        graphics.setColor(MainCanvas.colorMain);
        // The thumb is drawn only when the content is taller than the visible area. When overflow
        // is 0 the percentage stays 0, which avoids a division by zero.
        if (MainCanvas.overflow > 0) {
            // The thumb is 16 pixels wide and starts 3 pixels from the right edge of the screen.
            MapUtils.fillVerticalGradient(graphics, MainCanvas.colorAccent, MainCanvas.colorMain, this.getWidth() - 5 + 2, MainCanvas.headerHeight + MainCanvas.scrollY + (int) thumbOffset, 16, MainCanvas.scrollBarSize, 1);
        }
    }

    public static boolean isLoadingVisible() {
        return MainCanvas.isLoading;
    }

    /**
     * Sets the loading flag and clears loadingText on every call, so any text must be set after
     * loading is switched on. A LoadingThread starts only when loading turns on with no thread
     * recorded; any other call, including a second true while one is recorded, clears the recorded
     * thread.
     */
    public static void setLoading(final boolean isLoading) {
        MainCanvas.isLoading = isLoading;
        MainCanvas.loadingText = null;
        if (isLoading && MainCanvas.loadingThread == null) {
            final Thread thread;
            MainCanvas.loadingThread = thread = new LoadingThread();
            thread.start();
            return;
        }
        MainCanvas.loadingThread = null;
    }

    public static void repaintNow() {
        MainCanvas.instance.repaint();
    }

    /**
     * Input is dropped while loading or while a previous action is busy. Otherwise actionBusy is
     * held for the length of the call and released in finally, even on the early returns.
     */
    @Override // javax.microedition.lcdui.Canvas
    protected final void keyPressed(final int keyCode) {
        MainCanvas.lastInputTime = System.currentTimeMillis() - MainCanvas.lastInputTime;
        if (MainCanvas.isLoading) {
            return;
        }
        if (this.actionBusy) {
            return;
        }
        try {
            this.actionBusy = true;
            instance.repaint();
            this.lastKeyCode = keyCode;
            // Mapped action 1000001 highlights the left label and runs EnterTask on its own timer
            // 50 ms later. Mapped action 1000002 does the same with the right label and BackTask.
            // Both are ignored while FieldWrapper.multiTapActive is set.
            if (1000001 == TextUtils.mapKeyToAction(keyCode, this)) {
                if (FieldWrapper.multiTapActive) {
                    return;
                }
                final Timer timer = new Timer();
                this.actionBusy = true;
                this.leftHighlight = true;
                this.rightHighlight = false;
                instance.repaint();
                final EnterTask enterTask = new EnterTask(this, timer);
                // FieldWrapper is reset before the task is scheduled, as setScreen also does on
                // every switch.
                FieldWrapper.reset();
                timer.schedule(enterTask, 50L);
                return;
            }
            if (1000002 == TextUtils.mapKeyToAction(keyCode, this)) {
                if (FieldWrapper.multiTapActive) {
                    return;
                }
                final Timer timer = new Timer();
                this.actionBusy = true;
                this.leftHighlight = false;
                this.rightHighlight = true;
                instance.repaint();
                final BackTask backTask = new BackTask(this, timer);
                FieldWrapper.reset();
                timer.schedule(backTask, 50L);
                return;
            }
            // Keys other than the two soft keys go to the current screen. Digits return early
            // after a repaint.
            if (MainCanvas.screen != null) {
                MainCanvas.screen.keyPressed(keyCode);
            }
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                instance.repaint();
                return;
            }
            instance.repaint();
        }
        finally {
            this.actionBusy = false;
        }
        // Reached only when no branch returned, that is, for non-digit keys passed to the screen.
        this.isKeyHeld = true;
    }

    /**
     * Clears the held and busy flags, then waits for any key-repeat thread to finish before
     * dropping it, so at most one repeat thread exists. isKeyHeld is cleared before the join, so
     * anything reading isKeyHeldOn during the wait already sees the key as up.
     */
    @Override // javax.microedition.lcdui.Canvas
    protected final void keyReleased(final int keyCode) {
        this.isKeyHeld = false;
        this.actionBusy = false;
        try {
            if (this.keyRepeatThread != null) {
                this.keyRepeatThread.join();
            }
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        this.keyRepeatThread = null;
        if (MainCanvas.isLoading) {
            return;
        }
        // The screen receives the code stored by keyPressed, not the released key's own code.
        if (MainCanvas.screen != null) {
            MainCanvas.screen.onKeyReleased(this.lastKeyCode);
        }
    }

    /**
     * Only the four directional game actions start repeating, and only when no repeat thread is
     * running. A getGameAction failure leaves gameAction at 0, which matches none of them.
     */
    @Override // javax.microedition.lcdui.Canvas
    protected final void keyRepeated(final int keyCode) {
        if (MainCanvas.isLoading) {
            return;
        }
        int gameAction = 0;
        try {
            gameAction = this.getGameAction(keyCode);
        }
        catch (Exception ex) {}
        if ((gameAction == RIGHT || gameAction == LEFT || gameAction == UP || gameAction == DOWN) && this.keyRepeatThread == null) {
            (this.keyRepeatThread = new KeyRepeatThread(this, keyCode)).start();
        }
    }

    /**
     * Resets the busy flag and the per-gesture switch flag. On strip screens it also records where
     * the press started, for the drag math in pointerDragged.
     */
    @Override // javax.microedition.lcdui.Canvas
    protected final void pointerPressed(final int x, final int y) {
        MainCanvas.lastInputTime = System.currentTimeMillis() - MainCanvas.lastInputTime;
        if (MainCanvas.isLoading) {
            return;
        }
        this.actionBusy = false;
        this.isDragSwitched = false;
        if (MainCanvas.screen.isActive()) {
            this.pressX = x;
            this.pressY = y;
            this.pressOffset = this.swipeOffset;
        }
        // The screens take pointerDragged as the press, pointerReleased as the move and
        // pointerPressed as the release.
        if (MainCanvas.screen != null) {
            MainCanvas.screen.pointerDragged(x, y);
        }
        super.pointerPressed(x, y);
    }

    /**
     * A release that ends a strip drag is consumed. Otherwise, on strip screens a tap inside a tab
     * selects and shows that tab, and taps elsewhere go to the screen.
     */
    @Override // javax.microedition.lcdui.Canvas
    protected final void pointerReleased(final int x, final int y) {
        if (MainCanvas.isLoading) {
            return;
        }
        this.isDragSwitched = false;
        if (this.isDragging) {
            this.isDragging = false;
            return;
        }
        if (MainCanvas.screen.isActive()) {
            for (int i = 0; i < MainCanvas.menuItems.size(); ++i) {
                // Tab bounds are compared in content coordinates by subtracting scrollY from each
                // tab's top.
                if (TextUtils.isInRect(x, y, MainCanvas.getMenuItem(i).left, MainCanvas.getMenuItem(i).top - MainCanvas.scrollY, MainCanvas.getMenuItem(i).width, MainCanvas.getMenuItem(i).height)) {
                    // Offsets use the width of the tab that was selected before the tap. Tapping
                    // the last tab sets (-width)<<1 and tapping the first sets width; for 77-wide
                    // tabs that is -154 and 77.
                    if (i == MainCanvas.menuItems.size() - 1) {
                        this.swipeOffset = -getSelectedItem().width << 1;
                    }
                    if (i == 0) {
                        this.swipeOffset = getSelectedItem().width;
                    }
                    MainCanvas.selectedIndex = i;
                    DisplayManager.showScreen(getSelectedItem());
                    instance.repaint();
                    return;
                }
            }
        }
        if (MainCanvas.screen != null) {
            MainCanvas.screen.pointerPressed(x, y);
        }
    }

    /**
     * Drags that began in the header of a strip screen move the strip. Once the horizontal travel
     * exceeds one tab width, the neighbouring tab is selected and shown, wrapping at both ends.
     * Example: pressing at x 100 and dragging to 180 with 77-wide tabs travels 80, so the previous
     * tab is selected. Drags below the header on other screens go to the screen's pointerReleased.
     */
    @Override // javax.microedition.lcdui.Canvas
    protected final void pointerDragged(final int x, final int y) {
        if (MainCanvas.isLoading) {
            return;
        }
        if (MainCanvas.screen.isActive() && !this.isDragSwitched && this.pressY < MainCanvas.headerHeight) {
            // horizontal swipe over the tab strip switches to the neighbouring tab
            if (Math.abs(x - this.pressX) > 5) {
                this.isDragging = true;
                this.swipeOffset = this.pressOffset + (x - this.pressX);
                if (x - this.pressX > getSelectedItem().width) {
                    this.isDragSwitched = true;
                    if (MainCanvas.selectedIndex <= 0) {
                        // Wrapping to the last tab uses an offset of minus two widths, and
                        // wrapping to the first uses one width, the same values as for taps.
                        MainCanvas.selectedIndex = MainCanvas.menuItems.size() - 1;
                        this.swipeOffset = -getSelectedItem().width << 1;
                        DisplayManager.showScreen(getSelectedItem());
                        return;
                    }
                    --MainCanvas.selectedIndex;
                    // After a switch the offset jumps to the resting value for the new index,
                    // -width*(selectedIndex-1), and isDragSwitched blocks another switch until the
                    // next press.
                    this.swipeOffset = -getSelectedItem().width * (MainCanvas.selectedIndex - 1);
                    DisplayManager.showScreen(getSelectedItem());
                    return;
                }
                if (-(x - this.pressX) > getSelectedItem().width) {
                    this.isDragSwitched = true;
                    if (MainCanvas.selectedIndex >= MainCanvas.menuItems.size() - 1) {
                        MainCanvas.selectedIndex = 0;
                        this.swipeOffset = getSelectedItem().width;
                        DisplayManager.showScreen(getSelectedItem());
                        return;
                    }
                    ++MainCanvas.selectedIndex;
                    this.swipeOffset = -getSelectedItem().width * (MainCanvas.selectedIndex - 1);
                    DisplayManager.showScreen(getSelectedItem());
                }
            }
            // While a gesture stays on the strip nothing reaches the screen, even below the
            // 5-pixel threshold.
            return;
        }
        if (MainCanvas.screen != null && y > MainCanvas.headerHeight) {
            MainCanvas.screen.pointerReleased(x, y);
        }
    }

    static boolean isScrollReset() {
        return MainCanvas.isScrollReset;
    }

    static boolean setScrollReset(final boolean isScrollReset) {
        return MainCanvas.isScrollReset = isScrollReset;
    }

    /**
     * The argument is ignored; each call moves the title 2 pixels left and returns the new offset.
     */
    static int decrementScroll(final int n) {
        return MainCanvas.textScrollX -= 2;
    }

    static int getScrollX() {
        return MainCanvas.textScrollX;
    }

    /**
     * The argument is ignored and the offset returns to 0.
     */
    static int resetScrollX(final int n) {
        return MainCanvas.textScrollX = 0;
    }

    static boolean isLoadingState() {
        return MainCanvas.isLoading;
    }

    static Thread getLoadingThread() {
        return MainCanvas.loadingThread;
    }

    static boolean isLoadingPainted() {
        return MainCanvas.isLoadingPainted;
    }

    static int getAnimFrame() {
        return MainCanvas.animFrame;
    }

    /**
     * Returns the frame number before the increment and does not wrap it, unlike the 0..11 cycle
     * in paint.
     */
    static int nextAnimFrame() {
        return MainCanvas.animFrame++;
    }

    /**
     * The argument is ignored and the frame returns to 0.
     */
    static int resetAnimFrame(final int n) {
        return MainCanvas.animFrame = 0;
    }

    /**
     * Lets helper classes read the held-key flag of a given canvas.
     */
    static boolean isKeyHeldOn(final MainCanvas mainCanvas) {
        return mainCanvas.isKeyHeld;
    }
    static {
        // Defaults in place before any constructor runs: a palette with colorBackground equal to
        // colorMain, 20-pixel bars, an empty title and empty labels, the small font and an empty
        // tab list. The constructor later replaces the font and the bar heights.
        MainCanvas.colorMain = 3355443;
        MainCanvas.colorAccent = 1118481;
        MainCanvas.colorHighlight = 11184810;
        MainCanvas.colorBackground = MainCanvas.colorMain;
        MainCanvas.colorWhite = 16777215;
        MainCanvas.colorBlack = 0;
        MainCanvas.colorText = 16777215;
        MainCanvas.colorGrayDark = 2236962;
        MainCanvas.colorBright = 16777215;
        MainCanvas.colorSelected = 16776960;
        MainCanvas.clearKeyCode = -8;
        MainCanvas.headerHeight = 20;
        MainCanvas.footerHeight = 20;
        MainCanvas.mode = 0;
        MainCanvas.titleText = "";
        MainCanvas.leftSoftText = "";
        MainCanvas.rightSoftText = "";
        MainCanvas.isShowingSplash = false;
        MainCanvas.menuItems = new Vector();
        plainLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        plainMediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        plainSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        underlinedLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
        underlinedMediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        underlinedSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        boldLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        boldMediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        MainCanvas.currentFont = MainCanvas.plainSmallFont;
        MainCanvas.textClipWidth = 0;
        MainCanvas.textScrollX = 0;
        MainCanvas.isOverlay = false;
        MainCanvas.isMenuOpen = false;
        MainCanvas.animFrame = 0;
        MainCanvas.isLoading = false;
        MainCanvas.loadingThread = null;
    }
}
