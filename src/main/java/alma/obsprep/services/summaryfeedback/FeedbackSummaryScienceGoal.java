package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handle the Science goal summary feedback display
 */
public class FeedbackSummaryScienceGoal extends FeedbackSummary {
    // list of clustered goals within an obsproject
    final List<ScienceGoal> clusterList = new ArrayList<ScienceGoal>() ;
    /**
     * Constructor
     */
    public FeedbackSummaryScienceGoal(ScienceGoal sg) throws InvalidObsProgramParametersException {
        // The goal is split into source clusters, and each cluster becomes one page. Navigation
        // steps through this list, starting with the first cluster.
        for (alma.obsprep.bo.obsproject.ScienceGoal cluster : new SourceClusterDetector(sg).splitScienceGoalIntoSourceClusters())
            clusterList.add(cluster);
        // With assertions disabled, an empty cluster list fails at get(0) with
        // IndexOutOfBoundsException.
        assert clusterList != null && clusterList.size() > 0 : "Cluster alogorithm has not completed";

        final ScienceGoalSummaryModel model = new ScienceGoalSummaryModel();
        // display the first cluster
        model.setScienceGoal(clusterList.get(0));
        setView(new ScienceGoalSummaryView(model));
        buildPage(clusterList.get(0));
    }

    /**
     * Set all the parameters displayed in this document
     */
    protected void buildPage(ScienceGoal scienceGoal) {
        setUserObject(scienceGoal);
        ScienceGoalSummaryParameters summaryDocument = new ScienceGoalSummaryParameters(scienceGoal);
        summaryDocument.collectInfo();
        setSummaryDocument(summaryDocument);
    }
    /**
     * Returns null or the science goal
     */
    protected ScienceGoal getScienceGoal () {
    	// userObject is set by buildPage. The value is null before the first page is built.
    	return (ScienceGoal)userObject;
    }



    /**
     * Returns null if there is no science goal or it is not a phase 1 science goal
     */
    protected ObsProposal getObsProposal () {
    	ScienceGoal scienceGoal = getScienceGoal();
    	// Only a phase 1 goal is treated as having an ObsProposal parent.
    	if (scienceGoal == null || ! scienceGoal.isPhase1ScienceGoal())
    		return null;
    	return (ObsProposal)scienceGoal.getParent();
    }
    /**
     *
     * Finds the index of the supplied science goal
     * @param scienceGoal
     * @return -1 if the science goal is not in the cluster list.
     */
    private int indexOf(alma.obsprep.bo.obsproject.ScienceGoal scienceGoal) {
        int idx = 0 ;
        boolean found = false ;
        for (alma.obsprep.bo.obsproject.ScienceGoal cluster : clusterList) {
            // Clusters are matched by equals, and the first match wins, so duplicates always
            // resolve to the lower index.
            if (cluster.equals(scienceGoal)) {
                found = true ;
                break;
            }
            ++idx ;
        }
        if (found == false) idx = -1 ;
        return idx ;
    }
    @Override
    public boolean hasNext() {
        final int idx = indexOf (getScienceGoal());
        // A current goal that is not in the cluster list disables navigation in both directions.
        if (idx == -1) return false ;
        return idx < clusterList.size() -1 ;
    }

    @Override
    public boolean hasPrev() {
        final int idx = indexOf (getScienceGoal());
        if (idx == -1) return false ;
        return idx > 0 ;
    }

    @Override
    public void showNext() {
        if (!hasNext()){
            return;
        }

        final int idx = indexOf (getScienceGoal());
        buildPage(clusterList.get(idx + 1));
    }

    @Override
    public void showPrev() {
        if ( !hasPrev() ) {
            return;
        }
        final int idx = indexOf (getScienceGoal());
        buildPage(clusterList.get(idx - 1));

    }

    @Override
    public Printable getAllPagePrintable() {
    	ObsProposal obsproposal = getObsProposal();
        // obsproposal is null for a goal that is not phase 1.
        return new AllScienceGoalsPrintable(obsproposal);
    }
}
