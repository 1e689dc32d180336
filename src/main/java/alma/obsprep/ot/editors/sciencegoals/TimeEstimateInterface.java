package alma.obsprep.ot.editors.sciencegoals;

/**
 * The time estimates of science goals, as the screens showing them work them out.
 */
public interface TimeEstimateInterface {

    /** Thrown when no time estimate can be made for a science goal. */
    class UnableToGenerateTimeEstimateException extends Exception {
    }
}
