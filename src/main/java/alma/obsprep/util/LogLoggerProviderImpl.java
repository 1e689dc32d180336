package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The application's loggers: {@code java.util.logging} loggers named after the classes that ask for
 * them. It remembers the names it handed out, so the logging set-up can configure them.
 */
public class LogLoggerProviderImpl implements Log.LoggerProvider {
    /**
     * A concurrent set, since loggers may be asked for from several threads at once; a name asked
     * for twice is kept once.
     */
    private final Set<String> names = new ConcurrentSkipListSet<>();

    @Override
    public Log.Logger getLogger(String name) {
        names.add(name);
        return new Log.JulLogger(name);
    }

    /** @return the names of the loggers handed out so far, sorted */
    public Set<String> loggerNames() {
        // A sorted copy, so the caller holds a snapshot that later additions do not change.
        return new TreeSet<>(names);
    }
}
