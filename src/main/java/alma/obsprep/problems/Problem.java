package alma.obsprep.problems;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * A problem found in a project: what is wrong, what to do about it, and where.
 */
public interface Problem {
    /** @return the severity's caption, e.g. "Error" */
    String getSeverity();

    /**
     * What is wrong, in words shown to the user.
     */
    String getDescription();

    /**
     * What the user can do to resolve the problem.
     */
    String getSuggestion();

    /** @return the business object the problem is in, or null */
    BusinessObject getBusinessObject();

    boolean isError();

    boolean isWarning();
}
