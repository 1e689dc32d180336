package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.problems.DefaultProblem;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * A validator of one kind of business object: {@link #localValidate} adds the problems it finds.
 * A thread-safe validator may run in parallel with others; each remembers whether it ran since
 * its flag was last reset. A validator that fails is reported as an error of the object, so the
 * other validators still run.
 */
public abstract class AbstractValidator {
    /**
     * Volatile so a flag set in a constructor is seen by the threads that later run the validator.
     */
    private volatile boolean validatorThreadSafe;
    private final AtomicBoolean isValidatorRan = new AtomicBoolean(false);

    /** Validates {@code bo}, adding the problems found to {@code plm}. */
    public void validate(BusinessObject bo, ProblemListModel plm) {
        // Set before validating, so a validator that throws still counts as having run.
        isValidatorRan.set(true);
        try {
            localValidate(bo, plm);
        } catch (RuntimeException e) {
            Log.logger(AbstractValidator.class).log(Level.WARNING, getClass().getSimpleName() + " failed on " + bo.getNameOrDefault(), e);
            plm.add(DefaultProblem.createError("Unable to validate " + bo.getNameOrDefault() + ": " + e,
                    "Unexpected Error. Save the project to an aot file and report the problem to the OT development team.", bo));
        }
    }

    protected abstract void localValidate(BusinessObject bo, ProblemListModel plm);

    public boolean isValidatorThreadSafe() {
        return validatorThreadSafe;
    }

    public void setValidatorThreadSafe(boolean validatorThreadSafe) {
        this.validatorThreadSafe = validatorThreadSafe;
    }

    public void resetValidatorRanFlag() {
        isValidatorRan.set(false);
    }

    /**
     * Returns the live flag, not a copy, so callers may test and reset it atomically.
     */
    public AtomicBoolean getIsValidatorRan() {
        return isValidatorRan;
    }
}
