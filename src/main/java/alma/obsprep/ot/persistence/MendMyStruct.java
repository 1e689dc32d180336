package alma.obsprep.ot.persistence;

import alma.acs.entityutil.EntityException;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.EntityIDFactory;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.data.ObsProjectData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * Mends the structure of a project before it is stored: its cycle, the ids of its documents and
 * the references between them, and the statuses of the project and its ObsUnits.
 */
public class MendMyStruct {
    /**
     * Static and copy-on-write: listeners are shared by every caller and may be added while the
     * listeners are being told of a change.
     */
    private static final List<EntityIdUpdatedListenerInterface> entityChangeListeners = new CopyOnWriteArrayList<>();

    /** Tells the listener of every document that gets a new entity id. */
    public static void addEntityChangeListener(EntityIdUpdatedListenerInterface listener) {
        entityChangeListeners.add(listener);
    }

    /** Puts the project's proposal in the cycle. */
    public static void moveToCurrentCycle(ObsProject project, String cycle) throws UnknownEntityException {
        project.getObsProposal().setCycle(cycle);
    }

    /**
     * Gives the documents of the project new (local) entity ids: all of them, or only those whose id
     * is a local one; the references between them follow.
     *
     * @throws EntityException if a document's id is neither a local nor an archive id
     */
    public static void renewIds(ObsProject project, boolean all) throws UnknownEntityException, EntityException {
        renew(project, all, EntityIDFactory::newEntityId);
    }

    /** Gives new ids, made from the document type by {@code newId}, to the documents of the project with a local id (or to all). */
    static void renew(ObsProject project, boolean all, UnaryOperator<String> newId) throws UnknownEntityException, EntityException {
        // Files are included, so attached documents get new ids as well.
        for (BusinessObject doc : Apdm_to_BO.decomposeIncludingFiles(project)) {
            String old = doc.getEntityID();
            // Documents without an id are left alone and are not reported to the listeners.
            if (old == null) {
                continue;
            }
            boolean local = old.startsWith(EntityIdFactoryImpl.FakeUIdGenerator.PREFIX);
            // The check runs before any change to this document. Documents handled earlier in the
            // loop keep the ids they were given if a later one throws.
            if (!local && !old.startsWith("uid://")) {
                throw new EntityException("Not an entity id: " + old + " of " + doc.getNameOrDefault());
            }
            if (all || local) {
                // The generator gets the simple class name, for example "ObsProposal" for a
                // proposal.
                String id = newId.apply(doc.getClass().getSimpleName());
                doc.getCastorObject().setEntityId(id);
                // The lambda captures old and id, which are fixed for this document, so each
                // listener gets the pair belonging to it.
                entityChangeListeners.forEach(l -> l.entityIdUpdated(old, id));
            }
        }
        // Done after all ids are renewed, so the references point to the project under its new id.
        sanitizeEntityRefs(project);
    }

    /**
     * Points the references to the project held by its proposal, ObsUnitSets and scheduling blocks at it.
     *
     * @throws EntityException if the project has no entity id to be referred to by
     */
    public static void sanitizeEntityRefs(ObsProject project) throws UnknownEntityException, EntityException {
        if (project.getEntityID() == null) {
            throw new EntityException("Project " + project.getNameOrDefault() + " has no entity id");
        }
        // A project without a proposal is allowed. The plan, by contrast, must be there.
        if (project.getObsProposal() != null) {
            project.getObsProposal().setObsProject(project);
        }
        project.getObsProgram().getObsPlan().setObsProject(project);
    }

    /** A project stored as new starts its phase 2 afresh: it and its ObsUnits become new phase 2. */
    public static void resetStatusToNewPhase2(ObsProject project) throws UnknownEntityException {
        project.setStatus(ObsProjectData.STATUS_NEWPHASE2);
        for (ObsUnit unit : obsUnits(project)) {
            unit.setStatus(ObsProjectData.STATUS_NEWPHASE2);
        }
    }

    /** A submitted proposal stored as new is a new proposal again, and so are its submitted ObsUnits. */
    public static void resetStatusFromPhase1SubmittedToNewPhase1(ObsProject project) throws UnknownEntityException {
        replaceStatus(project, ObsProjectData.STATUS_PHASE1SUBMITTED, ObsProjectData.STATUS_NEWPHASE1);
    }

    /** A broken project submitted again is repaired: it and its broken ObsUnits. */
    public static void pushStatusFromBrokenToRepaired(ObsProject project) throws UnknownEntityException {
        replaceStatus(project, ObsProjectData.STATUS_BROKEN, ObsProjectData.STATUS_REPAIRED);
    }

    private static void replaceStatus(ObsProject project, String from, String to) throws UnknownEntityException {
        // Only an exact status match is changed; units in any other status keep it. For example,
        // with from = broken, a unit that is already repaired stays repaired.
        if (from.equals(project.getStatus())) {
            project.setStatus(to);
        }
        for (ObsUnit unit : obsUnits(project)) {
            if (from.equals(unit.getStatus())) {
                unit.setStatus(to);
            }
        }
    }

    /** @return the ObsUnitSets and scheduling blocks of the project's plan */
    private static List<ObsUnit> obsUnits(ObsProject project) throws UnknownEntityException {
        List<ObsUnit> units = new ArrayList<>();
        // The plan itself is included, as it is an ObsUnitSet.
        addUnits(project.getObsProgram().getObsPlan(), units);
        return units;
    }

    /**
     * Depth first: a set comes before its scheduling blocks, and those come before its child sets.
     */
    private static void addUnits(ObsUnitSet ous, List<ObsUnit> into) throws UnknownEntityException {
        into.add(ous);
        into.addAll(Arrays.asList(ous.getSchedBlock()));
        for (ObsUnitSet child : ous.getObsUnitSet()) {
            addUnits(child, into);
        }
    }
}
