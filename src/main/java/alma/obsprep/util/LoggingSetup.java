package alma.obsprep.util;

import alma.obsprep.ot.gui.toplevel.InitServices;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.SwingUtilities;

/**
 * Sets up {@code java.util.logging}: the full log goes to {@value #LOG_FILE} in the per-user folder,
 * information and worse to the console, and warnings and errors to the screen that asks for them.
 */
public class LoggingSetup {
    public static final String LOG_FILE = "ot.log";

    public static void configureBasicSetup() throws IOException {
        Logger root = Logger.getLogger("");
        // The default handlers go first, or each record would also be printed a second time by the
        // default console handler.
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        // FileHandler throws an IOException if the folder does not exist.
        InitServices.ALMAOT_FOLDER.mkdirs();
        FileHandler file = new FileHandler(new File(InitServices.ALMAOT_FOLDER, LOG_FILE).getPath());
        file.setFormatter(new SimpleFormatter());
        file.setLevel(Level.ALL);
        root.addHandler(file);
        ConsoleHandler console = new ConsoleHandler();
        console.setLevel(Level.INFO);
        root.addHandler(console);
        // The root at CONFIG drops FINE and finer for loggers that inherit its level, although the
        // file handler takes ALL. A logger given its own level by configureLoggers can still send
        // finer records to the file.
        root.setLevel(Level.CONFIG);
    }

    /** Gives each named logger the level of the system property {@code <name>.level}, where set. */
    public static void configureLoggers(Collection<String> loggerNames) {
        for (String name : loggerNames) {
            String level = System.getProperty(name + ".level");
            if (level != null) {
                // Level.parse takes names such as FINE or numbers. An unknown value throws
                // IllegalArgumentException and ends the loop, leaving the remaining loggers unset.
                Logger.getLogger(name).setLevel(Level.parse(level.trim()));
            }
        }
    }

    /** Passes the text of each warning or error logged from now on to {@code sink}, on the event thread. */
    public static void showWarningsIn(Consumer<String> sink) {
        Handler h = new Handler() {
            @Override
            public void publish(LogRecord r) {
                if (isLoggable(r)) {
                    // The text is built on the logging thread; only the hand-over to sink runs on
                    // the event thread.
                    String text = r.getLevel() + ": " + getFormatter().formatMessage(r) + "\n";
                    SwingUtilities.invokeLater(() -> sink.accept(text));
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        h.setFormatter(new SimpleFormatter());
        h.setLevel(Level.WARNING);
        // Each call adds one more handler, so after two calls every warning reaches the sinks
        // twice.
        Logger.getLogger("").addHandler(h);
    }
}
