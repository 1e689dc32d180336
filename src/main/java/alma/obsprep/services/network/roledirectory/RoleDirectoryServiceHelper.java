package alma.obsprep.services.network.roledirectory;

import alma.obsprep.bo.obsproject.ObsProject;

/**
 * The signed-in user's roles, as the role directory tells them. No role directory is reachable
 * from here: the user holds these roles only in privilege simulation, which grants every
 * permission locally and restricts nothing.
 */
public class RoleDirectoryServiceHelper {

    /**
     * Read on each call, so changing the property while the program runs takes effect at once.
     */
    private static boolean simulation() {
        return Boolean.getBoolean(RoleDirectoryService.PRIVILEGE_SIMULATION);
    }

    /** @return whether the user belongs to the Phase 2 group, who may change any project */
    public static boolean isUserP2G() {
        return simulation();
    }

    /** @return whether the user is a contact scientist of the project, whose changes are restricted */
    public static boolean isContactScientist(ObsProject project) {
        // False in simulation too, so the restrictions on a contact scientist never apply here.
        return false;
    }

    /** @return whether the user may submit the project's phase 2 for its PI */
    public static boolean isPhase2ProposalDelegate(ObsProject project) {
        return simulation();
    }
}
