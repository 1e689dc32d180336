/*
 * An immutable problem record with a severity, a description, a suggestion and the business object
 * it concerns. The constructor is private, so instances come only from the four factory methods,
 * one per severity. isError and isWarning compare the stored severity caption with the constants.
 * Information and success have no predicate of their own.
 */
package alma.obsprep.problems;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * A problem of one of four severities: error, warning, information or success.
 */
public class DefaultProblem implements Problem {
    /**
     * These captions are the severity values stored and returned by getSeverity, and the
     * predicates compare against them.
     */
    public static final String ERROR = "Error";
    public static final String WARNING = "Warning";
    public static final String INFO = "Info";
    public static final String SUCCESS = "Success";

    private final String severity;
    private final String description;
    private final String suggestion;
    private final BusinessObject businessObject;

    /**
     * Keeping the constructor private means every problem carries one of the four severity
     * constants.
     */
    private DefaultProblem(String severity, String description, String suggestion, BusinessObject businessObject) {
        this.severity = severity;
        this.description = description;
        this.suggestion = suggestion;
        this.businessObject = businessObject;
    }

    /**
     * None of the arguments is checked, so a null business object is passed through as is.
     */
    public static DefaultProblem createError(String description, String suggestion, BusinessObject bo) {
        return new DefaultProblem(ERROR, description, suggestion, bo);
    }

    public static DefaultProblem createWarning(String description, String suggestion, BusinessObject bo) {
        return new DefaultProblem(WARNING, description, suggestion, bo);
    }

    public static DefaultProblem createInfo(String description, String suggestion, BusinessObject bo) {
        return new DefaultProblem(INFO, description, suggestion, bo);
    }

    public static DefaultProblem createSuccess(String description, String suggestion, BusinessObject bo) {
        return new DefaultProblem(SUCCESS, description, suggestion, bo);
    }

    @Override
    public String getSeverity() { return severity; }

    @Override
    public String getDescription() { return description; }

    @Override
    public String getSuggestion() { return suggestion; }

    @Override
    public BusinessObject getBusinessObject() { return businessObject; }

    @Override
    public boolean isError() {
        // Calling equals on the constant compares the stored caption, so a problem is an error
        // only when it was made by createError.
        return ERROR.equals(severity);
    }

    @Override
    public boolean isWarning() {
        // Info and success problems return false here and from isError.
        return WARNING.equals(severity);
    }
}
