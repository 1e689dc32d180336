package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** A {@code java.util.logging} logger, for outside code, that passes what it is given to a {@link Log.Logger}. */
public class OTLoggerAdapter extends Logger {
    private final Log.Logger target;

    public OTLoggerAdapter(Log.Logger target, String name, String resourceBundleName) {
        super(name, resourceBundleName);
        this.target = target;
    }

    @Override
    public boolean isLoggable(Level level) {
        // Defers to target, so the level set on this logger is not consulted.
        return target.isLoggable(level);
    }

    @Override
    public void log(LogRecord record) {
        // Only the level, raw message and throwable are passed on; the record's parameters, source
        // and resource bundle are not.
        target.log(record.getLevel(), record.getMessage(), record.getThrown());
    }
}
