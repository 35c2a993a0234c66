/*
 * Drives one screen with two modes. Mode 0 is a scrollable list of entries in 50-pixel rows with a
 * highlighted selection, and mode 1 is a detail page for one entry with stats, a level bar and
 * per-player countdowns. setItems fills the list, and onEnter sets the soft-key commands and, in
 * detail mode, the timers and scroll bounds, so detail must be set before entering mode 1. Each
 * frame, update turns keys and pointer drags into a clamped targetScroll, updateScroll eases
 * scrollY toward it, and paint draws at scrollY. The static fields current, pending, confirmed and
 * loaded are shared with the action classes and reset together by clears.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import coreLG.GameCanvas;

public final class ListScreen2 extends BaseScreen
{

    static {
        // Registers the class with Static under id 54 before the static fields are used;
        // cinitclone has an empty body.
        Static.regClass(54);
        cinitclone();
    }

    /** Índice del elemento seleccionado */
    public int selected;

    /** Desplazamiento buscado */
    private int targetScroll;

    /** Desplazamiento actual */
    private int scrollY;

    /** Velocidad acumulada del desplazamiento */
    private int scrollVelocity;

    /** Diferencia escalada hacia el desplazamiento buscado */
    private int scrollDelta;

    /** Límite del desplazamiento */
    private int scrollLimit;

    /** Elemento mostrado en modo detalle */
    public ListEntry detail;

    /**
     * Avanza un texto desplazable de ida y vuelta entre 5 y -limit
     */
    private static Scroller advanceScroller(Scroller scroller, int limit) {
        // Each call moves one pixel in the current direction, so text slides only while paint
        // keeps calling this.
        scroller.position += scroller.direction;
        // Turns back once the leftward travel passes limit; with limit 30 and a start of 0 moving
        // right, the position runs 1..6, then back to -31, then right again.
        if (scroller.direction == -1 && Math.abs(scroller.position) > limit) {
            scroller.direction *= -1;
        }
        if (scroller.direction == 1 && scroller.position > 5) {
            scroller.direction *= -1;
        }
        return scroller;
    }


    /**
     * Acerca suavemente el desplazamiento actual al buscado
     */
    public final void updateScroll() {
        // Moves a quarter of the remaining gap per call and keeps the 1/16 remainder in
        // scrollVelocity. Example: scrollY 0 and target 100 give delta 400 and a step of 25,
        // leaving velocity 0. The next call gives delta 300, a step of 18 and a carry of 12.
        if (scrollY != targetScroll) {
            scrollDelta = targetScroll - scrollY << 2;
            scrollVelocity += scrollDelta;
            scrollY += scrollVelocity >> 4;
            // Masking keeps only the fractional sixteenths, so the velocity is not carried as
            // momentum past the target.
            scrollVelocity &= 0xF;
        }

    }

    
    public ListScreen2(int mode) {
        this.mode = mode;

    }


    /**
     * Replaces the list contents and registers every entry id with Cache.
     */
    public final void setItems(byte tab, Vector items) {
        this.items = items;
        this.tab = tab;
        byte i = 0;
        for (; i < this.items.size(); i++) {
            Cache.getInstance().add(((ListEntry) this.items.elementAt(i)).id);
        }
        // Content height minus the visible band. For example, 10 rows, a height of 320, header 30
        // and footer 30 give 500 - 248 = 252. A short list makes this negative, and update then
        // clamps the target to 0 because the lower bound is checked last.
        scrollLimit = this.items.size() * 50 - (GameCanvas.height - (headerHeight + footerHeight) - 12);
    }

    /** Textos desplazables de nombre y subtítulo */
    private Scroller nameScroller = new Scroller(0, 1), 
    itemNameScroller = new Scroller(0, 1), 
    itemInfoScroller = new Scroller(0, 1), 
    subtitleScroller = new Scroller(0, 1);
    


    /* (non-Javadoc)
     * @see BaseScreen#paint(Graphics)
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        ImageBank.drawBackground(g);
        Particles.draw(g);
        if (mode == 0) {
        Fonts.titleFont.draw(g, Strings.getHeader(), GameCanvas.width/2, 3, 3);
        
        // Moves the origin below the title. Each later clip adds scrollY because the clips are set
        // in the scrolled coordinates.
        g.translate(0, headerHeight + 5);
        
        int y = 0;
            g.translate(0, -scrollY);
            for (int i = 0; i < items.size(); i++) {
                g.setClip(0, scrollY, GameCanvas.width, GameCanvas.height - 2* headerHeight - 5 + scrollY);
                if (i == selected) {
                    g.setColor(0xFFD200);
                    // Height 49 leaves a one-pixel gap before the next 50-pixel row.
                    g.fillRect(0, y, GameCanvas.width, 49);
                }
                ListEntry entry = (ListEntry) items.elementAt(i);
                if (entry.icon != null) {
                    g.drawImage(entry.icon, 4, y + 1, 0);
                }
                int nameScrollOffset = 0;
                int nameWidth = Fonts.smallFont.measure(entry.name);
                int infoScrollOffset = 0;
                int infoWidth = Fonts.smallFont.measure(Strings.getNameLabel() + ": " + entry.ownerName);
                // Only the selected row scrolls its long name and owner text; other rows are drawn
                // at offset 0 and clipped.
                if (i == selected) {
                   if (nameWidth > GameCanvas.width - 30) {
                      advanceScroller(itemNameScroller, nameWidth - (GameCanvas.width - 30));
                   }
                    nameScrollOffset = itemNameScroller.position;
                     if (infoWidth > GameCanvas.width - 20) {
                       advanceScroller(itemInfoScroller,  infoWidth - (GameCanvas.width - 20));
                     }
                    infoScrollOffset = itemInfoScroller.position;
                }
                 String name = entry.name;
                 String level = "Level: " + entry.level + "+" + entry.levelPercent + "%";
                 String owner = Strings.getNameLabel() + ": " + entry.ownerName;
                // Each text line is clipped at a different left edge so that scrolled text cannot
                // spill over the icon column.
                g.setClip(20, scrollY, GameCanvas.width, GameCanvas.height - 2 * headerHeight - 5 + scrollY);
                Fonts.normalFont.draw(g, name, 20 + nameScrollOffset, y, 0);
                g.setClip(5, scrollY, GameCanvas.width, GameCanvas.height - 2 * headerHeight - 5 + scrollY);
                Fonts.smallFont.draw(g, level, 7, y + 34, 0);
                g.setClip(0, scrollY, GameCanvas.width, GameCanvas.height - 2 * headerHeight - 5 + scrollY);
                Fonts.smallFont.draw(g, owner, 7 + infoScrollOffset, y + 17, 0);
                g.drawImage(arrowImage, GameCanvas.width - 25, y + 16, 0);
                Fonts.normalFont.draw(g, String.valueOf(entry.count), GameCanvas.width - 30, y + 17, 1);

                // The row pitch of 50 must match the factor 50 in setItems, in the keyboard target
                // and in the tap index in update.
                y += 50;
            }
            
        }
            if (mode == 1) {
            g.translate(0, -scrollY);
            // Scrolling starts when the text is wider than width - 20, and the bounce limit uses
            // width - 40, so the text travels 20 pixels further than the overflow.
            int nameWidth = Fonts.smallFont.measure(detail.name);
            int subtitleWidth = Fonts.smallFont.measure("( " + detail.subtitle + " )");
            if (nameWidth > GameCanvas.width - 20) {
                advanceScroller(nameScroller, nameWidth - (GameCanvas.width - 40));
            }
            if (subtitleWidth > GameCanvas.width - 20) {
                advanceScroller(subtitleScroller, subtitleWidth - (GameCanvas.width - 40));
            }
            int nameScrollOffset = nameScroller.position;
            int subtitleScrollOffset = subtitleScroller.position;
            if (nameWidth > GameCanvas.width - 20) {
                Fonts.normalFont.draw(g, detail.name, 20 + nameScrollOffset, 15, 0);
            } else {
                Fonts.normalFont.draw(g, detail.name, GameCanvas.width / 2 + 5, 15, 3);
            }
            if (subtitleWidth > GameCanvas.width - 20) {
                Fonts.normalFont.draw(g, "( " + detail.subtitle + " )", 20 + subtitleScrollOffset, 35, 0);
            } else {
                Fonts.normalFont.draw(g, "( " + detail.subtitle + " )", GameCanvas.width / 2, 35, 3);
            }
            if (detail.icon != null) {
                int iconNameW = Fonts.normalFont.measure(detail.name);
                if (nameWidth > GameCanvas.width - 20) {
                    g.drawImage(detail.icon, 5 + nameScrollOffset, 17, 0);
                } else {
                    // Places the icon 10 pixels left of the centred name, using normalFont's width
                    // because the name is drawn in that font.
                    g.drawImage(detail.icon, GameCanvas.width / 2 - iconNameW / 2 - 10, 17, 0);
                }
            }
            g.drawImage(arrowImage, GameCanvas.width / 2 - 20, 55, 0);
            Fonts.normalFont.draw(g, String.valueOf(detail.count), GameCanvas.width / 2 + 2, 56, 0);
            String count = Strings.getCountLabel() + ": " + detail.current + "/" + detail.max;
            String exp = Strings.getExpLabel() + ": " + detail.exp + Strings.getUnitA() + " - " + detail.maxExp + Strings.getUnitB();
            String level = "Level: " + detail.level + "+" + detail.levelPercent + "%";
            String gold = Strings.getGoldLabel() + ": " + detail.gold;
            Fonts.smallFont.draw(g, count, GameCanvas.width / 2, 75, 3);
            Fonts.smallFont.draw(g, exp, GameCanvas.width / 2, 90, 3);
            Fonts.smallFont.draw(g, level, GameCanvas.width / 2, 105, 3);
            g.setColor(0x17393E);
            g.fillRect(GameCanvas.width / 2 - 54, 120, 110, 17);
            g.setColor(0x24496D);
            g.fillRect(GameCanvas.width / 2 - 54 + 1, 120 + 1, 108, 15);
            // Fills the 108-pixel inner bar in proportion to levelPercent; 50 percent gives 54
            // pixels.
            int barWidth = detail.levelPercent * 108 / 100;
            g.setColor(0xFFDB49);
            g.fillRect(GameCanvas.width / 2 - 54 + 1, 120 + 1, barWidth, 15);
            Fonts.normalFont.draw(g, detail.progress + "/" + detail.progressMax, GameCanvas.width / 2 - 54 + 55, 120, 2);
            Fonts.smallFont.draw(g, gold, GameCanvas.width / 2, 140, 3);
            // With no player names, shows wrapped placeholder text instead of the countdown rows.
            if (detail.playerNames.length == 0)
            {
                String info = Strings.getEmptyText();
                String[] lines = Fonts.smallFont.wrap(info, GameCanvas.width - 50);

                for (int i = 0; i < lines.length; i++) {
                    Fonts.normalFont.draw(g, lines[i], GameCanvas.width / 2, 185 + i * 15, 3);
                }

            } else {
                int seconds[] = new int[detail.playerNames.length];
                for (int i = 0; i < detail.playerNames.length; i++) {
                    // countdownEnd holds a deadline in epoch seconds and is 0 once expired.
                    // countdownNow is reused here to hold the current second.
                    if (countdownEnd[i] != 0) {
                        countdownNow[i] = System.currentTimeMillis() / 1000;
                        long diff = countdownNow[i] - countdownEnd[i];
                        // After the deadline passes, it is zeroed so that later frames skip it,
                        // and this frame's text comes from diff 0.
                        if (countdownNow[i] > countdownEnd[i]) {
                            countdownEnd[i] = 0;
                            diff = 0;
                        }
                        // seconds[i] starts at 0, so this yields end - now, the seconds remaining.
                        // With a deadline 90 seconds away, this gives 90.
                        seconds[i] = (int) (seconds[i] - diff);
                        countdownText[i] = MathUtil.formatTime(seconds[i], true);
                    }
                    Fonts.normalFont.draw(g, detail.playerNames[i], GameCanvas.width / 2, 165 + i * 30, 3);
                    Fonts.smallFont.draw(g, Strings.getTimeLabel() + ": " + countdownText[i], GameCanvas.width / 2, 180 + i * 30, 3);
                }
            }
            
        }
        // Undoes every translation so that the base screen draws its chrome in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        super.paint(g);
    }

    
    public static boolean loaded;

    
    /** Se activa al quitar un elemento de la lista */
    public static boolean confirmed;

    /* (non-Javadoc)
     * @see BaseScreen#onEnter(BaseScreen)
     */
    public final void onEnter(BaseScreen prev) {
        super.onEnter(prev);
        if (mode == 0) {

        // In list mode the left command removes the selected entry; the tap handling in update
        // also runs it when the selected row is tapped again.
        leftCommand = new MenuItem(Strings.getRemoveCommand(), new ItemRemoveAction(this));

        rightCommand = new MenuItem(Strings.getBackCommand(), new BackAction2(this));
            
        menuCommand = new MenuItem("Menu", new OptionsMenu(this));
            
        }
        
        if(mode == 1) {
            // Detail mode registers the shown entry's id with Cache and sets ResumeAction for
            // back, which picks the list or the main menu depending on confirmed.
            Cache.getInstance().add(detail.id);
        menuCommand = new MenuItem("Menu", new GameMenu(this));
            
        rightCommand = new MenuItem(Strings.getBackCommand(), new ResumeAction(this));
        }
            if(mode == 1) {
            countdownNow = new long[detail.timers.length];
            countdownEnd = new long[detail.timers.length];
            countdownText = new String[detail.timers.length];
            int i = 0;
            for (; i < detail.timers.length; i++) {
                countdownNow[i] = System.currentTimeMillis();
                // Each deadline is now in seconds plus that timer's value, so a timer of 90 ends
                // 90 seconds after entry.
                countdownEnd[i] = System.currentTimeMillis() / 1000 + (long) detail.timers[i];
            }
            // Content bottom at 165 plus 30 per player row, minus the visible height. The result
            // is floored at 0 so that a short page does not scroll.
            scrollLimit = 165 + detail.playerNames.length * 30 - (GameCanvas.height - footerHeight - 25);
            if (scrollLimit < 0) {
                scrollLimit = 0;
            }
            } else {
            // Re-entering list mode restarts at the first row with a zero scroll target.
            selected = 0;
            targetScroll = 0;
            }
        
    }

    
     private long[] countdownEnd;


     /** Información del contador */
    private long[] countdownNow;


    /** Información del contador */
    private String[] countdownText;
    
    public final void update() {
        super.update();
        if (mode == 1) {
        // Releasing the pointer ends the drag, so the next drag takes a fresh anchor.
        if (GameCanvas.pointerReleased) {
            hasSavedScroll = false;
        }
        if (GameCanvas.keyHeld[8]) {
            // A held key moves the target 20 pixels per frame, clamped to the range
            // 0..scrollLimit.
            targetScroll += 20;
            if (targetScroll > scrollLimit) {
                targetScroll = scrollLimit;
            }
        }
        if (GameCanvas.keyHeld[2]) {
            targetScroll -= 20;
            if (targetScroll < 0) {
                targetScroll = 0;
            }
        }
        if (GameCanvas.pointerDragging) {
            // Stores scrollY once at the start of a drag. The target then follows the finger from
            // there, so a 30-pixel upward drag scrolls 30 pixels further.
            if (!hasSavedScroll) {
                savedScroll = scrollY;
                hasSavedScroll = true;
            }
            targetScroll = savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (targetScroll < 0) {
                targetScroll = 0;
            }
            if (targetScroll > scrollLimit) {
                targetScroll = scrollLimit;
            }
        }

        }
        
        if (mode != 0) {
            return;
        }
        // Returns early on an empty list, because the selection logic below indexes into items.
        if (items.size() <= 0) {
            return;
        }
        boolean changeSelection = false;
        if (GameCanvas.keyPressed[8]) {
            // Clearing the press flag makes one key press move the selection by one row.
            GameCanvas.keyPressed[8] = false;
            selected++;
            // Wraps from the last row to the first; the branch below wraps the other way.
            if (selected == items.size()) {
                selected = 0;
            }
            changeSelection = true;

              // Restarts the text scroll for the newly selected row.
              itemNameScroller.position = 0;

            itemInfoScroller.position = 0;

        } else if (GameCanvas.keyPressed[2]) {
            GameCanvas.keyPressed[2] = false;
            selected--;
            if (selected < 0) {
                selected = items.size() - 1;
            }
            changeSelection = true;

             itemNameScroller.position = 0;

            itemInfoScroller.position = 0;

        }
        if (changeSelection) {
            // Aims to show the selected row near the bottom of the view. For example, row 8 with
            // viewHeight 320 and header 30 gives 400 - 260 = 140, which is then clamped.
            targetScroll = selected * 50 - (GameCanvas.viewHeight - 2 * headerHeight);
            if (targetScroll > scrollLimit) {
                targetScroll = scrollLimit;
            }
            if (targetScroll < 0) {
                targetScroll = 0;
            }
            // On a wrap to either end the scroll jumps at once instead of easing across the whole
            // list.
            if (selected == items.size() - 1 || selected == 0) {
                scrollY = targetScroll;
            }
        }
        if (GameCanvas.pointerDragging) {
            if (!hasSavedScroll) {
                savedScroll = scrollY;
                hasSavedScroll = true;
            }
            targetScroll = savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (targetScroll > scrollLimit) {
                targetScroll = scrollLimit;
            }
            if (targetScroll < 0) {
                targetScroll = 0;
            }
        }
        if (GameCanvas.pointerReleased) {
            hasSavedScroll = false;
            int dragDelta = GameCanvas.pointerStartY - GameCanvas.pointerY;
            // A release inside the list area that moved less than 10 pixels counts as a tap, not a
            // drag.
            if (GameCanvas.isPointerIn(0, headerHeight, GameCanvas.width, GameCanvas.height - 2 * headerHeight) && Math.abs(dragDelta) < 10) {

            int header = headerHeight;

            // Converts the tap's y position to a row through the scroll target and the 50-pixel
            // pitch.
            int index = (targetScroll + GameCanvas.pointerY - header) / 50; 
            
                // Tapping the already selected row triggers its command, the left one first and
                // otherwise the menu.
                if (index == selected) {
                    if (leftCommand != null) {
                        leftCommand.callback.run();
                    } else if (menuCommand != null) {
                        menuCommand.callback.run();
                    }
                }
                // The index is clamped into the list, so a tap below the last row selects the last
                // row.
                selected = index;
                if (selected < 0) {
                    selected = 0;
                }
                if (selected >= items.size()) {
                    selected = items.size() - 1;
                }
            }
        }

    }
    /**
     * Leaving clears the particles and applies one more easing step to the scroll.
     */
    public final void onLeave() {
        Particles.clear();
        updateScroll();
    }

    
    /** Antigua posición de navegación */
    private int savedScroll = 0;

    
    /** Indica si fue sostenido */
    private boolean hasSavedScroll = false;

    
    /** Elementos de la lista */
     Vector items = new Vector();


    /**
     * Set by setItems alongside the list.
     */
    public byte tab;


    /** Modo actual de ventana */
    private int mode;

    
    /** Pantalla de detalle */
    public static ListScreen2 pending; 

    
    /** Pantalla de lista */
    public static ListScreen2 current; 

    public static void cinitclone() {}

    /**
     * Resets all shared static state so that the next use starts without a current list, a pending
     * screen or a confirmed removal.
     */
    public static void clears() {
        current = null;
        pending = null;
        loaded = false;
        confirmed = false;
    }

}
