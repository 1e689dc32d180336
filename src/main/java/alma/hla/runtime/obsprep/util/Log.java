package alma.hla.runtime.obsprep.util;

import java.util.logging.Level;

/**
 * The logging front end of the business-object runtime: a thin layer over {@code java.util.logging}.
 * The application installs its own provider at start-up ({@link #setRuntimeImplementation}).
 */
public class Log {

    /** Level used for debugging output. */
    public static final Level DEBUG = Level.FINE;

    /** The logger handed out by {@link Log#logger(Object)}. */
    public interface Logger {
        boolean isLoggable(Level level);
        boolean config();
        void config(String msg);
        boolean debug();
        boolean fine();
        void fine(String msg);
        boolean finer();
        void finer(String msg);
        boolean finest();
        void finest(String msg);
        boolean info();
        void info(String msg);
        void log(Level level, String msg, Throwable thrown);
        void log(Level level, String msg);
        void severe(String msg);
        String sformat(String msg, Object... args);
        boolean trace();
        String vformat(String msg, Object... args);
        void warning(String msg);
    }

    /** Makes the loggers; the application's implementation is installed at start-up. */
    public interface LoggerProvider {
        Logger getLogger(String name);
    }

    /**
     * Every logger writes through java.util.logging until the application installs a provider.
     * Volatile, so a provider set in one thread is seen by all.
     */
    private static volatile LoggerProvider provider = JulLogger::new;

    public static void setRuntimeImplementation(LoggerProvider p) {
        provider = p;
    }

    /**
     * @param o a class, or an object whose class names the logger
     */
    public static Logger logger(Object o) {
        // A Class names its own logger; any other object names the logger of its class. A null o
        // throws NullPointerException.
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        return provider.getLogger(c.getName());
    }

    /** A logger over a {@code java.util.logging.Logger} of the same name. */
    public static class JulLogger implements Logger {
        private final java.util.logging.Logger jul;

        public JulLogger(String name) {
            // java.util.logging returns the same logger for the same name, so all JulLoggers of
            // one name share level and handlers.
            jul = java.util.logging.Logger.getLogger(name);
        }

        @Override public boolean isLoggable(Level level) { return jul.isLoggable(level); }
        @Override public boolean config() { return jul.isLoggable(Level.CONFIG); }
        @Override public void config(String msg) { jul.config(msg); }
        /**
         * DEBUG is FINE, so debug() and fine() always give the same answer.
         */
        @Override public boolean debug() { return jul.isLoggable(DEBUG); }
        @Override public boolean fine() { return jul.isLoggable(Level.FINE); }
        @Override public void fine(String msg) { jul.fine(msg); }
        @Override public boolean finer() { return jul.isLoggable(Level.FINER); }
        @Override public void finer(String msg) { jul.finer(msg); }
        @Override public boolean finest() { return jul.isLoggable(Level.FINEST); }
        @Override public void finest(String msg) { jul.finest(msg); }
        @Override public boolean info() { return jul.isLoggable(Level.INFO); }
        @Override public void info(String msg) { jul.info(msg); }
        @Override public void log(Level level, String msg, Throwable thrown) { jul.log(level, msg, thrown); }
        @Override public void log(Level level, String msg) { jul.log(level, msg); }
        @Override public void severe(String msg) { jul.severe(msg); }
        /**
         * sformat takes %-placeholders (String.format); vformat takes {0}-placeholders
         * (MessageFormat). They are not interchangeable.
         */
        @Override public String sformat(String msg, Object... args) { return String.format(msg, args); }
        /**
         * Checks FINEST, the same as finest().
         */
        @Override public boolean trace() { return jul.isLoggable(Level.FINEST); }
        @Override public String vformat(String msg, Object... args) { return java.text.MessageFormat.format(msg, args); }
        @Override public void warning(String msg) { jul.warning(msg); }
    }
}
