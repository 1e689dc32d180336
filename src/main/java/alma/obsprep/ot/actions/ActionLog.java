package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Logs the actions the user performed on the project.
 */
public class ActionLog {

    /** Logs e.g. "Delete Target 1 from SB 2": business objects by name, other words as they are. */
    public static void performed(String action, Object... objects) {
        // With no objects, the line is the action followed by a space. A null object logs as
        // "null". For example, ("Clone", goal, "in", proposal) logs "Clone <goal name> in
        // <proposal name>".
        Log.logger(ActionLog.class).info(action + " " + Arrays.stream(objects)
                .map(o -> o instanceof BusinessObject ? ((BusinessObject) o).getNameOrDefault() : String.valueOf(o))
                .collect(Collectors.joining(" ")));
    }
}
