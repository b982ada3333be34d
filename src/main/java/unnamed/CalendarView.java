/*
 * Draws a Monday-first month grid with MIDP Graphics and tracks the selected day, touch presses
 * and horizontal drag scrolling. paintCalendar caches the bounds and cell sizes, moves to the next
 * or previous month when selectedDay has left the month, then draws six week rows and the header.
 * The day and week steppers only change selectedDay, so the month changes on the next paint.
 * handlePress relies on geometry from the last paint. The page and drag methods share scrollOffset
 * and pageIndex and do not touch the grid.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CalendarView {
   public  int left;
    public  int top;
    public  int width;
    public  int height;

    private String[] dayNames = { "Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс" };

    private String[] monthNames = { "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль",
            "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь" };

    private final Vector pages = new Vector();

   
    /**
     * Day of the displayed month; values above daysInMonth or below 1 are temporary and make the
     * next paintCalendar change month.
     */
    private int selectedDay;

    /**
     * Calendar.DAY_OF_WEEK of the first of the month, 1 for Sunday through 7 for Saturday.
     */
    private int firstWeekday;

    private int monthIndex = 0;

    private int year = 0;

    private int dayTextX;

    private int dayTextY;

    private int cellWidth;

    private int cellHeight;

    private int daysInMonth;

    private int lastLeft;

    private int lastTop;

    private int lastWidth;

    private int lastHeight;

    private int touchX;

    private int touchY;

    private int dragX;

    private int maxScroll;

    private int scrollOffset;

    private int pageIndex;

    private int pageWidth;

    private int dragStartX;

    private boolean scrolledPrev;

    private boolean scrolledNext;

    private boolean tapped;


    private boolean locked = false;
    
    public void paint(final Graphics g, final int x, final int y, final int w, final int h) {
        setBounds(x, y, w, h);
        if (locked) {
        } else {
        }
    }

    public void setBounds(final int xPos, final int yPos, final int width,
            final int height) {
        this.left = xPos;
        this.top = yPos;
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the locked flag.
     * 
     * @param cond true to lock
     */
    public void setLocked(final boolean cond) {
        this.locked = cond;
    }

    public void paintCalendar(final Graphics g, final int x, final int y, final int w,
            final int h) {

        boolean positionChanged = lastLeft != x || lastTop != y
                || lastWidth != w || lastHeight != h;

        lastLeft = x;
        lastTop = y;
        lastWidth = w;
        lastHeight = h;

        if (positionChanged) {

            // Eight rows: month title, weekday names, then six week rows; e.g. w=175 and h=160
            // give 25 by 20 pixel cells.
            cellWidth = w / 7;
            cellHeight = h / 8;

            dayTextX = x + cellWidth / 2;
            // Centres the font in the weekday-name row; day numbers add one cellHeight per row
            // from here.
            dayTextY = y + cellHeight / 2
                    - g.getFont().getHeight() / 2 + cellHeight;

            updateDays();
        }

        // Only one month step happens per paint; e.g. nextWeek from day 28 of a 30-day month gives
        // 35, which becomes day 1 of the next month, not day 5.
        if (selectedDay > daysInMonth) {
            monthIndex++;
            if (monthIndex > 11) {
                year++;
                monthIndex = 0;
            }
            updateDays();
            selectedDay = 1;
        }

        // updateDays runs first so the selection lands on the previous month's own last day.
        if (selectedDay <= 0) {
            monthIndex--;
            if (monthIndex < 0) {
                year--;
                monthIndex = 11;
            }
            updateDays();
            selectedDay = daysInMonth;
        }

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {

                // Maps row i and column j to a day number, shifting DAY_OF_WEEK to a Monday-first
                // column: when the first is a Monday (2), cell 0,0 gives 0+0+3-2=1; when it is a
                // Sunday (1), day 1 falls at i=0, j=6 since 6-4-1=1.
                int c = firstWeekday <= 1 ? i * 7 + j - 4-firstWeekday : i * 7 + j + 3 - firstWeekday;
                if (selectedDay == c) {
                    g.setColor(0x000000);
                    g.fillRect(x + cellWidth * j, y + cellHeight
                            * (i + 2), cellWidth, cellHeight);
                }

                if (year == 0 && monthIndex == 0 && c == 0) {
                    g.setColor(0x000000);
                    g.drawRect(x + cellWidth * j + 1, y + cellHeight * (i + 2)
                            + 1, cellWidth - 3, cellHeight - 3);
                }
                if (j == 5 || j == 6) {
                     g.setColor(0x000000);
                } else {
                     g.setColor(0x000000);
                }
                    if (c > 0 && c <= daysInMonth) {
                        g.drawString(String.valueOf(c), dayTextX + cellWidth
                                * j, dayTextY + cellHeight * (i + 1),
                                Graphics.HCENTER | Graphics.TOP);
                    }
            }
        }

        drawHeader(g, x, y, w);

    }

    private void drawHeader(final Graphics g, int x, int y, final int w) {
        // draw header
        final String month =   "<<<<  " + monthNames[monthIndex] + " "
        + year  + "  >>>>" ;

        g.setColor(0x000000);
        g.drawString(month, x + w / 2,
                dayTextY - cellHeight,  Graphics.HCENTER | Graphics.TOP);

        g.drawLine(x , y + 2 * cellHeight, x + w, y + 2 * cellHeight);

        for (int j = 0; j < 7; j++) {
            if (j == 5 || j == 6) {
                g.setColor(0x000000);
            } else {
                g.setColor(0x000000);
            }
            g.drawString(dayNames[j], dayTextX + cellWidth * j, dayTextY,
                    Graphics.HCENTER | Graphics.TOP);
        }

       
    }

    /**
     * Sets a Calendar to the first of the displayed month to read its weekday, then takes the day
     * count from a table, where years divisible by 100 are leap only when also divisible by 400.
     */
    private void updateDays() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthIndex);
        cal.set(Calendar.DAY_OF_MONTH, 1);
         firstWeekday = cal.get(Calendar.DAY_OF_WEEK);
        monthIndex = cal.get(Calendar.MONTH);

        // Months are laid out like this.

        int caldays[] = { 31, 28, 31, 30, /* Jan, Feb, Mar, Apr */
        31, 30, 31, 31, /* May, Jun, Jul, Aug */
        30, 31, 30, 31 }; /* Sep, Oct, Nov, Dec */

        int caldaysLeap[] = { 31, 29, 31, 30, /* Jan, Feb, Mar, Apr */
        31, 30, 31, 31, /* May, Jun, Jul, Aug */
        30, 31, 30, 31 }; /* Sep, Oct, Nov, Dec */

        int m = monthIndex;
        int y = year;
        boolean leap = (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0));
        int days[] = leap ? caldaysLeap : caldays;
        daysInMonth = days[m];
    }

    public void nextDay() {
        selectedDay += 1;
    }
    
    public void previousDay() {
        selectedDay -= 1;
    }

    public void nextWeek() {
        selectedDay += 7;
    }
    
    public void previousWeek() {
        selectedDay -= 7;
    }
    
    public void setTouchPoint(int x, int y) {
        touchX = x;
        touchY = y;
    }

    public void handlePress(int x, int y) {
        if ( x > lastLeft && x < lastLeft + lastWidth) {
            if (y > lastTop && y < lastTop + cellHeight) {
                // In the title row, the left half requests the previous month and the right half
                // the next by pushing selectedDay out of range for the next paint to resolve; a
                // press exactly on the midpoint does nothing.
                if (x < lastLeft + lastWidth / 2) {
                    selectedDay = -1;
                }
                if (x > lastLeft + lastWidth / 2) {
                    selectedDay = daysInMonth + 1;
                }
            }

            // Only the rows below the weekday names count, and only if the finger moved less than
            // 10 pixels from setTouchPoint, so drags do not select days.
            if (y > lastTop + 2 * cellHeight && y < lastTop + lastHeight
                    && Math.abs(touchX - x) < 10 && Math.abs(touchY - y) < 10) {

                // Same cell-to-day formula as paintCalendar, with row and column found by integer
                // division of the offset into the grid.
                int c = firstWeekday <= 1 ? (y - (lastTop + 2 * cellHeight))
                        / cellHeight * 7 + (x - lastLeft) / cellWidth - 4
                        - firstWeekday : (y - (lastTop + 2 * cellHeight))
                        / cellHeight * 7 + (x - lastLeft) / cellWidth + 3
                        - firstWeekday;

                if ( c > 0 && c <= daysInMonth) {
                    selectedDay = c;
                }
            }
        }
        
    }
    
    public void drawNoData(Graphics g, int x, int y, int w, int h, int txtOffsetX, int txtOffsetY, int background, int borderColor, int textColor) {
        g.setColor(0x000000);
        g.drawString("Нет данных", x + w / 2, y + h / 2,
                Graphics.HCENTER | Graphics.BOTTOM);
    }

    public void scrollNextPage() {
        // pageIndex stays inside the pages vector; a scrollOffset outside the new page's window,
        // -pageIndex*pageWidth up to that plus maxScroll, snaps to the page start, e.g. -240 for
        // pageWidth 240 and pageIndex 1.
        if (pageIndex < pages.size() - 1){
            pageIndex += 1;
            if (scrollOffset < -pageIndex * pageWidth ||  scrollOffset >  -pageIndex * pageWidth + maxScroll) {
                scrollOffset = -pageIndex * pageWidth;
            }
            scrolledNext = true;
        }
    }

    public void scrollPrevPage() {
        if (pageIndex > 0){
            pageIndex -= 1;
            if (scrollOffset < -pageIndex * pageWidth  ||  scrollOffset >  -pageIndex * pageWidth + maxScroll) {
                scrollOffset = -pageIndex * pageWidth;
            }
            scrolledPrev = true; 
        }

    }

    public void setDragStart(int startX) {
        dragStartX = startX;
        dragX = startX;

    }

    public void endDrag(int startX) {
        // Movement under 10 pixels from the start counts as a tap; otherwise the remaining delta
        // since the last dragTo is applied.
        if (Math.abs(dragStartX - startX) < 10) {
            tapped = true;
        } else {
            scrollOffset -= (dragX - startX);
            dragX = 0;
        }
        
    }

    public void dragTo(int startX) {
        // Nothing happens until the finger is more than 10 pixels from the start; after that each
        // call shifts scrollOffset by the change since the previous call, e.g. moving from 100 to
        // 90 lowers it by 10.
        if (Math.abs(dragStartX - startX) > 10) {
            scrollOffset -= (dragX - startX);
            dragX = startX;
        }

    }
    
}
