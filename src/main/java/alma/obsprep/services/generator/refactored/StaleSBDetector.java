package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.persistence.EntityIdUpdatedListenerInterface;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.MendMyStruct;
import alma.obsprep.ot.persistence.ProjectResetListener;
import alma.obsprep.util.MiscUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import lombok.NonNull;

public class StaleSBDetector implements ProjectResetListener, EntityIdUpdatedListenerInterface {

    // Map of SB ids to the hash of the generating SG xml,
    // minus the OUS reference.
    private ConcurrentHashMap<String, Integer> schedBlockFreshnessMap = new ConcurrentHashMap<>(100);
    /**
     * This is a lazily created singleton; getInstance is synchronized so only one instance
     * registers its listeners.
     */
    static private StaleSBDetector instance = null;

    public static synchronized StaleSBDetector getInstance() {
        if (instance == null) {
            instance = new StaleSBDetector();
        }
        return instance;
    }

    /**
     * Strips every ObsUnitSetRef element, with its leading whitespace, so the hash does not depend
     * on the OUS reference.
     */
    private final List<TestUtilities.Prune> pruneList = List.of(new TestUtilities.Prune("[\n\t ]*<prj:ObsUnitSetRef.*?/>", ""));

    private StaleSBDetector() {
        // The constructor registers the detector for project imports and entity-id changes, which
        // keep the map in step with the loaded project.
        ImpexFactory.getInstance().addProjectImportListener(this);
        MendMyStruct.addEntityChangeListener(this);
    }
    /*
        Determine whether an existing SB needs to be regenerated
        Do that if
        a) no major user edits are in place for the SG
           (p2g edits come through as 'major'), and
        b) SB is deletable, and
        c) SB is not yet in the freshness map OR the pruned SG xml
           no longer hashes to the value stored for the SB.
    */

    public boolean isSBNeedingRegenerating(SchedBlock sb, ScienceGoal generatingSG) {
        boolean isFresh = false;
        // Major P2G edits always give false. A non-deletable SB gives false. A deletable SB gives
        // true when it has no stored hash, or when its stored hash differs from the hash of the
        // pruned XML of the goal.
        if (UserEditRestrictionController.getInstance().isPreExistingP2GMajorEditsInPlace(generatingSG)) {
            isFresh = false;
        } else if (sb.isDeletable()) {
            if (!getSchedBlockFreshnessMap().containsKey(sb.getEntityID())) {
                isFresh = true;
            } else {
                int oldHash = getSchedBlockFreshnessMap().get(sb.getEntityID());
                final String sgToXmlStr = MiscUtils.convertToString(generatingSG);
                final String sgPrunedToXmlStr = TestUtilities.pruneXml(sgToXmlStr, pruneList);
                if (oldHash != sgPrunedToXmlStr.hashCode()) {
                    isFresh = true;
                }
            }
        }
        return isFresh;
    }

    public synchronized void setSBInSyncWithGeneratingSG(@NonNull final SchedBlock sb, @NonNull final ScienceGoal userDefinedSG) {
        // The pruning and hashing here must stay identical to isSBNeedingRegenerating, or stored
        // and recomputed hashes will never match.
        final String sgToXmlStr = MiscUtils.convertToString(userDefinedSG);
        final String sgPrunedToXmlStr = TestUtilities.pruneXml(sgToXmlStr, pruneList);
        final int hashCode = sgPrunedToXmlStr.hashCode();
        getSchedBlockFreshnessMap().put(sb.getEntityID(), hashCode);
    }

    /**
     * @return the SB freshness map
     */
    public ConcurrentHashMap<String, Integer> getSchedBlockFreshnessMap() {
        return schedBlockFreshnessMap;
    }

    /*
        Listen to resets of the Project document
    */
    @Override
    public void projectDocumentReset(ObsProject op, ImpexFactory.WorkingPersistenceData wpd) {
        // The map reference is swapped for the one held in the persistence data, so later reads
        // and writes go to that map.
        this.schedBlockFreshnessMap = wpd.getSchedBlockFreshnessMap();
    }

    @Override
    public void entityIdUpdated(String oldEntityName, String newEntityName) {
        // If the entityId is updated make sure we update the freshness Map.
        if (schedBlockFreshnessMap.containsKey(oldEntityName)) {
            // The stored hash moves to the new id, so an SB keeps its freshness across an id
            // change.
            final Integer hashValue = schedBlockFreshnessMap.get(oldEntityName);
            schedBlockFreshnessMap.remove(oldEntityName);
            schedBlockFreshnessMap.put(newEntityName, hashValue);
        }
    }

    public synchronized void resetSBFreshnessMap(@NonNull final ObsProject obsProject) {
        // The map is rebuilt from scratch. A project with no ObsProgram leaves it empty.
        schedBlockFreshnessMap.clear();
        if (obsProject.getObsProgram() != null) {
            for (AbstractScienceGoal absSG : obsProject.getObsProgram().getAbstractScienceGoalScienceGoal()) {
                // Every abstract goal is cast to ScienceGoal; any other subtype throws
                // ClassCastException.
                ScienceGoal sg = (ScienceGoal) absSG;
                List<SchedBlock> sbs = SchedBlockWorker.findSBsInSG(sg);
                sbs.forEach(sb -> setSBInSyncWithGeneratingSG(sb, sg));
            }
        }
    }
}
