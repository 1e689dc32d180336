package alma.obsprep.ot.actions.deletechecker;

/**
 * Decides whether the user may delete the business object it was made for.
 */
public interface DeleteChecker {

	boolean canDelete();
}
