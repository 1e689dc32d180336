/*
 * Builds the program's shared services and main window, and opens the first project the start-up
 * choice names. The constructor publishes itself as the static instance before it makes the
 * authenticator, then a role directory bound to that authenticator and registered with the network
 * handler, and last the window, so the window and the editors it builds can reach the controller
 * through getMyInstance. start then takes a project from a file, from the repository or from
 * ProjectFactory, and hands any non-null result to the window.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.UserStartupDialog.UserStartupChoice;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.LocalProjectRepository;
import alma.obsprep.ot.persistence.PersistenceException;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.services.network.NetworkServiceHandler;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.userlookup.UserLookupRemote;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.util.GUIUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Holds the program's parts: the main window, the user's sign-in, the network services and the
 * project archive. The latest controller made is the program's.
 */
public class ObservingToolController {
    /** System property that shows the staff's actions and start-up choices. */
    public static final String SHOW_STAFF_ACTIONS = "alma.obsprep.showStaffActions";

    /**
     * Volatile so that threads other than the one that made the controller see the latest
     * instance. Each new controller overwrites it, and getOTGui throws NullPointerException until
     * one exists.
     */
    private static volatile ObservingToolController myInstance;

    /** The services the program shares. */
    public final Heap heap = new Heap();

    private final AdvancedOptions advancedOptions = new AdvancedOptions();
    private final ProjectRepository projectRepository = new LocalProjectRepository();
    private final ObservingToolGui gui;

    /** The services the program shares. */
    public static class Heap {
        private final NetworkServiceHandler networkServiceHandler = new NetworkServiceHandler();
        private UserAuthenticator userAuthenticator;
        private RoleDirectoryService roleDirectory;
        private UserLookupRemote userLookup = new UserLookupRemote();

        public void setUserLookup(UserLookupRemote userLookup) {
            this.userLookup = userLookup;
        }

        public UserLookupRemote getUserLookup() {
            return userLookup;
        }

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
            // Boolean.getBoolean reads the system property on every call, so the answer is true
            // only while the property equals "true" (ignoring case) and can change between calls.
            return Boolean.getBoolean(SHOW_STAFF_ACTIONS);
        }
    }

    public ObservingToolController() {
        // Set first because the window made below constructs an EditorManager, which fetches the
        // controller through getMyInstance.
        myInstance = this;
        heap.setUserAuthenticator(new UserAuthenticator());
        // The role directory takes the authenticator set on the line above, so these two lines
        // must keep this order.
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

    public ProjectRepository getProjectRepository() {
        return projectRepository;
    }

    /**
     * Shows the project the start-up choice asks for: a new one, or one the user picks on disk or
     * in the archive; nothing if the user picks none.
     */
    void start(UserStartupChoice choice) throws UnknownEntityException, IOException, PersistenceException {
        // OPEN_PROJECT and RETRIEVE_PROJECT ask the user, and every other choice makes a new
        // project. A null result, such as from a cancelled chooser, leaves the window as it was.
        ObsProject project = choice == UserStartupChoice.OPEN_PROJECT ? openProject()
                : choice == UserStartupChoice.RETRIEVE_PROJECT ? retrieveProject() : newProject(choice);
        if (project != null) {
            gui.showProject(project);
        }
    }

    /** @return the project of the project file the user picks, or null */
    private ObsProject openProject() throws IOException {
        JFileChooser chooser = GuiFactory.getFactory().giveFileChooser(ImpexFactory.PROJECT_FILE_EXTENSION);
        // Any answer but APPROVE_OPTION, including a cancelled or closed dialog, yields null
        // without reading a file.
        return chooser.showOpenDialog(gui) == JFileChooser.APPROVE_OPTION
                ? ImpexFactory.getInstance().importProject(chooser.getSelectedFile()) : null;
    }

    /** @return the project the user picks among those the archive keeps, or null */
    private ObsProject retrieveProject() throws PersistenceException {
        Map<String, String> stored = projectRepository.list();
        // An empty archive is reported to the user and treated as no pick, which also keeps
        // labels[0] below from failing on an empty array.
        if (stored.isEmpty()) {
            GUIUtilities.info(null, "The archive holds no project");
            return null;
        }
        List<String> ids = new ArrayList<>(stored.keySet());
        // Each label is the stored value, two spaces and then the key, in the same order as ids.
        // For example, key "p1" with value "Title" gives "Title  p1".
        String[] labels = ids.stream().map(id -> stored.get(id) + "  " + id).toArray(String[]::new);
        Object picked = JOptionPane.showInputDialog(gui, "Project to retrieve", "Retrieve a project from the archive",
                JOptionPane.QUESTION_MESSAGE, null, labels, labels[0]);
        // The picked label's index in labels gives back its id. indexOf finds the first equal
        // label, so when two entries yield the same label, the earlier id is retrieved.
        return picked == null ? null : projectRepository.retrieve(ids.get(Arrays.asList(labels).indexOf(picked)));
    }

    /**
     * @return a new project of the kind the start-up choice asks for, or null for a choice that
     *         opens an existing project
     */
    static ObsProject newProject(UserStartupChoice choice) throws UnknownEntityException {
        // This method is static and callable on its own, so it checks the existing-project choices
        // here and returns null for them without building a project.
        if (choice == UserStartupChoice.OPEN_PROJECT || choice == UserStartupChoice.RETRIEVE_PROJECT) {
            return null;
        }
        // Every kind of project starts from the same empty project, and the switch only adjusts
        // it. Choices without a case below get it unchanged.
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
