/*
 * Prints each message to standard output with an unpadded hour:minute:second prefix and appends
 * the same line to a static buffer; an OutOfMemoryError while logging is reported and handed to
 * MapsApp.collectGarbage.
 */
package unnamed;

import java.util.Calendar;

public final class Logger {
    private static String logBuffer = null;

    public static void log(String message) {
        try {
            if (logBuffer == null) {
                logBuffer = "";
            }
            final Calendar calendar = Calendar.getInstance();
            System.out.println(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + ">" + message + ";");
            // Checked before appending, so the buffer may exceed 3000 characters by one entry
            // before it is reset.
            if (logBuffer.length() > 3000) {
                logBuffer = "Log clean!\n";
            }
            logBuffer += calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + ">" + message + ";\n";
        } catch (OutOfMemoryError e) {
            System.out.println("OutOfMemoryError in log!");
            MapsApp.collectGarbage();
        }
    }
}
