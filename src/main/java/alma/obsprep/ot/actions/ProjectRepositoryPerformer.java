package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.persistence.ProjectRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A performer that works with the project archive.
 */
public abstract class ProjectRepositoryPerformer extends Performer {
    /**
     * Where projects are stored and fetched; set once at construction.
     */
    private final ProjectRepository repository;

    /** Brings the investigators of a project up to date before it is stored. */
    protected final ProjectRecycler projectRecycler = new ProjectRecycler();

    protected ProjectRepositoryPerformer(Interactor gui, ProjectRepository repository) {
        super(gui);
        this.repository = repository;
    }

    /**
     * The repository given at construction.
     */
    protected ProjectRepository projectRepository() {
        return repository;
    }

    /** Brings the investigators of a project up to date with the observatory's user directory. */
    public static class ProjectRecycler {

        /**
         * Gives the investigators whose institute the user directory now puts in Taiwan the
         * executive shared by North America and East Asia. Without a user directory nothing changes.
         *
         * @return whether an investigator's executive was changed
         */
        public boolean updateExecutivesOfInvestigators(ObsProject project) throws UnknownEntityException {
            ObsProposal proposal = project.getObsProposal();
            // The co-PIs first, then the co-investigators; the PI is put in front next.
            List<Investigator> investigators = new ArrayList<>(Arrays.asList(proposal.getCoPrincipalInvestigator()));
            investigators.addAll(Arrays.asList(proposal.getCoInvestigator()));
            // The PI goes to index 0, so it is checked before the co-PIs and co-investigators.
            investigators.add(0, proposal.getPrincipalInvestigator());
            boolean changed = false;
            try {
                for (Investigator inv : investigators) {
                    // Without a user id no lookup is possible; an investigator already with the
                    // shared executive needs no change.
                    if (inv.getUserId() == null || Investigator.ALLOWEDEXEC_NA_EA.equals(inv.getAssociatedExec())) {
                        continue;
                    }
                    // The lookup may throw IOException, which ends the checks for this and all
                    // later investigators.
                    for (Investigator user : ObservingToolController.getMyInstance().heap.getUserLookup().findUsers(inv.getUserId())) {
                        // Only an entry with exactly this user id counts, whatever else findUsers
                        // returns.
                        if (inv.getUserId().equals(user.getUserId()) && Investigator.ALLOWEDEXEC_NA_EA.equals(user.getAssociatedExec())) {
                            inv.setAssociatedExec(Investigator.ALLOWEDEXEC_NA_EA);
                            // Stays true once set; later investigators cannot reset it.
                            changed = true;
                        }
                    }
                }
            } catch (IOException e) {
                // Executives set before the failure stay set, and the returned flag still reports
                // them.
                Log.logger(ProjectRecycler.class).warning("The executives of the investigators were not checked: " + e.getMessage());
            }
            return changed;
        }
    }
}
