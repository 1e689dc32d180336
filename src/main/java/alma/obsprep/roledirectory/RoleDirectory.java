package alma.obsprep.roledirectory;

import java.io.IOException;

/**
 * Tells what the signed-in user may do.
 */
public interface RoleDirectory {
    /** @throws IOException if the directory cannot be asked */
    boolean canExecute(OTOperation operation) throws IOException;
}
