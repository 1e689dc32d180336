/*
 * Logs a problem list as it changes: each newly added problem goes to the log at fine level, and
 * when a run finishes the errors and warnings are counted and logged at info level. It reads the
 * model given to its constructor, not the event's source, and keeps a count of problems already
 * logged between events.
 */
package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.problems.Problem;

/**
 * Writes the problems added to a problem list to the log, and at the end of a validation run
 * how many errors and warnings it found.
 */
public class ProblemLogger implements ProblemListListener {
    private final ProblemListModel model;
    /**
     * Index of the next problem to log; it returns to zero when the list is cleared, so logging
     * starts again from the first problem.
     */
    private int logged;

    public ProblemLogger(ProblemListModel model) {
        this.model = model;
    }

    @Override
    public synchronized void problemListChanged(ProblemListEvent e) {
        Log.Logger logger = Log.logger(ProblemLogger.class);
        switch (e.getType()) {
        case ProblemListEvent.CLEARED:
            logged = 0;
            break;
        case ProblemListEvent.ADDED:
            // Logs every problem added since the last event, not only the newest; e.g. with logged
            // at 2 and a size of 4, it logs indices 2 and 3.
            for (; logged < model.getSize(); logged++) {
                Problem p = model.getProblemAt(logged);
                logger.fine(p.getSeverity() + ": " + p.getDescription());
            }
            break;
        case ProblemListEvent.FINISHED:
            int errors = 0;
            int warnings = 0;
            for (int i = 0; i < model.getSize(); i++) {
                errors += model.getProblemAt(i).isError() ? 1 : 0;
                warnings += model.getProblemAt(i).isWarning() ? 1 : 0;
            }
            logger.info("Validation found " + errors + " errors and " + warnings + " warnings");
            break;
        default:
            break;
        }
    }
}
