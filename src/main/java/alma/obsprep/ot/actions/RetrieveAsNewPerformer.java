package alma.obsprep.ot.actions;

/** Retrieves a project as a new one; older projects are brought up to the current cycle under its log. */
public class RetrieveAsNewPerformer {
}
