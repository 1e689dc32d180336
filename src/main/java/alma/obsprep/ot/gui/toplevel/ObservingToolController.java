package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.UserStartupDialog.UserStartupChoice;
import alma.obsprep.services.network.NetworkServiceHandler;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.observatorycharacteristics.policies.AlmaPolicies;

/**
 * Holds the program's parts: the main window, the user's sign-in and the network services. The
 * latest controller made is the program's.
 */
public class ObservingToolController {
    /** System property that shows the staff's actions and start-up choices. */
    public static final String SHOW_STAFF_ACTIONS = "alma.obsprep.showStaffActions";

    private static volatile ObservingToolController myInstance;

    /** The services the program shares. */
    public final Heap heap = new Heap();

    private final AdvancedOptions advancedOptions = new AdvancedOptions();
    private final ObservingToolGui gui;

    /** The services the program shares. */
    public static class Heap {
        private final NetworkServiceHandler networkServiceHandler = new NetworkServiceHandler();
        private UserAuthenticator userAuthenticator;
        private RoleDirectoryService roleDirectory;

        public void setUserAuthenticator(UserAuthenticator userAuthenticator) {
            this.userAuthenticator = userAuthenticator;
        }

        public void setRoleDirectory(RoleDirectoryService roleDirectory) {
            this.roleDirectory = roleDirectory;
        }

        public NetworkServiceHandler getNetworkServiceHandler() {
            return networkServiceHandler;
        }
    }

    /** Options for advanced users. */
    public static class AdvancedOptions {
        public boolean isShowStaffActions() {
            return Boolean.getBoolean(SHOW_STAFF_ACTIONS);
        }
    }

    public ObservingToolController() {
        myInstance = this;
        heap.setUserAuthenticator(new UserAuthenticator());
        heap.setRoleDirectory(new RoleDirectoryService(heap.userAuthenticator));
        heap.getNetworkServiceHandler().addService(heap.roleDirectory);
        gui = new ObservingToolGui(this);
    }

    public static ObservingToolController getMyInstance() {
        return myInstance;
    }

    public static ObservingToolGui getOTGui() {
        return myInstance.getGui();
    }

    public ObservingToolGui getGui() {
        return gui;
    }

    public ObsProject getPrimaryProject() {
        return gui.getPrimaryProject();
    }

    public UserAuthenticator getUserAuthenticator() {
        return heap.userAuthenticator;
    }

    public RoleDirectoryService getRoleDirectory() {
        return heap.roleDirectory;
    }

    public AdvancedOptions advancedOptions() {
        return advancedOptions;
    }

    /**
     * @return a new project of the kind the start-up choice asks for, or null for a choice that
     *         opens an existing project
     */
    static ObsProject newProject(UserStartupChoice choice) throws UnknownEntityException {
        if (choice == UserStartupChoice.OPEN_PROJECT || choice == UserStartupChoice.RETRIEVE_PROJECT) {
            Log.logger(ObservingToolController.class).info(choice.value() + ": opening a project is not available yet");
            return null;
        }
        ObsProject project = ProjectFactory.emptyProject();
        switch (choice) {
        case NEW_DDT_PROPOSAL:
            project.setIsDDT(true);
            break;
        case PHASEII_PROJECT:
            project.setStatus(ObsProject.STATUS_NEWPHASE2);
            break;
        case COMMISSION_PROJECT:
            project.setIsCommissioning(true);
            project.setStatus(ObsProject.STATUS_NEWPHASE2);
            break;
        case VLBI_PROJECT:
            project.getObsProposal().setProposalTypeString("VLBI");
            break;
        case SUPPLEMENTAL_CALL_PROJECT:
            project.getObsProposal().setCycle(AlmaPolicies.getInstance().getSupplementalCallCycleNumber());
            break;
        default:
            break;
        }
        return project;
    }
}
