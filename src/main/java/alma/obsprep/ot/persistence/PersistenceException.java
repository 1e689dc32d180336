package alma.obsprep.ot.persistence;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A project could not be stored or read. Besides its message it may tell the user what went
 * wrong, what to do about it and why; a failure answered by the archive has its error code (HTTP
 * status, e.g. 409 for a conflicting version).
 */
public class PersistenceException extends Exception {
    private final String problem;
    private final String suggestion;
    private final String explanation;
    private final String details;
    /**
     * 0 means the failure was not an answer from the archive. Any other value is the archive's
     * HTTP status.
     */
    private final int errorCode;

    public PersistenceException(String message, Throwable cause) {
        this(message, cause, null, null, null, null);
    }

    public PersistenceException(String message, Throwable cause, String problem, String suggestion) {
        this(message, cause, problem, suggestion, null, null);
    }

    public PersistenceException(String message, Throwable cause, String problem, String suggestion,
            String explanation, String details) {
        this(message, cause, problem, suggestion, explanation, details, 0);
    }

    /** A failure the archive answered with the error code. */
    public PersistenceException(String message, int errorCode) {
        this(message, null, null, null, null, null, errorCode);
    }

    private PersistenceException(String message, Throwable cause, String problem, String suggestion,
            String explanation, String details, int errorCode) {
        super(message, cause);
        this.problem = problem;
        this.suggestion = suggestion;
        this.explanation = explanation;
        this.details = details;
        this.errorCode = errorCode;
    }

    /** @return the archive's error code, or 0 if the failure is not the archive's answer */
    public int getErrorCode() {
        return errorCode;
    }

    /** @return what the user is told: the problem, its explanation, the suggestion and details; the message if there are none */
    @Override
    public String getLocalizedMessage() {
        // Null parts are skipped. The order is problem, explanation, suggestion, details, which
        // differs from the constructor's parameter order. Only when every part is null or empty
        // does the plain message show.
        String text = Stream.of(problem, explanation, suggestion, details).filter(Objects::nonNull)
                .collect(Collectors.joining("\n"));
        return text.isEmpty() ? getMessage() : text;
    }
}
