/*
 * Checks the shared stale SB detector, which tells whether a generated SB needs regenerating from
 * its goal. Privilege simulation is switched on before the services start and cleared after all
 * tests. Each test generates a CO goal in a project, takes its first SB and asks the detector
 * about it.
 */
package alma.obsprep.services.generator.refactored;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.persistence.MendMyStruct;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.valuetypes.Angle;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Scheduling blocks whose science goal changed after they were kept in step with it. */
class StaleSBDetectorTest {

    /** As a phase 2 group user, whose changes to a goal never count as edits to keep. */
    @BeforeAll
    static void start() throws Exception {
        // Set before init, so the services start with the property already in place.
        System.setProperty(RoleDirectoryService.PRIVILEGE_SIMULATION, "true");
        GenerationFixtures.init();
    }

    @AfterAll
    static void restore() {
        System.clearProperty(RoleDirectoryService.PRIVILEGE_SIMULATION);
    }

    @Test
    void sbIsStaleOnceItsGoalChanged() throws Exception {
        ScienceGoal goal = GenerationFixtures.coGoal();
        GenerationFixtures.project(goal);
        goal.getWizard().generate(true);
        SchedBlock sb = SchedBlockWorker.findSBsInSG(goal).get(0);
        StaleSBDetector detector = StaleSBDetector.getInstance();
        // generation records the SB in step with its goal
        assertFalse(detector.isSBNeedingRegenerating(sb, goal));

        // Changing the resolution from 1 to 0.3 arcsec is enough to make the SB stale.
        goal.getPerformanceParameters().getDesiredAngularResolution().setContentAndUnit(0.3, Angle.UNIT_ARCSEC);
        assertTrue(detector.isSBNeedingRegenerating(sb, goal));
    }

    @Test
    void sbKeepsItsFreshnessWhenItsIdIsRenewed() throws Exception {
        ScienceGoal goal = GenerationFixtures.coGoal();
        ObsProject project = GenerationFixtures.project(goal);
        goal.getWizard().generate(true);
        SchedBlock sb = SchedBlockWorker.findSBsInSG(goal).get(0);
        StaleSBDetector detector = StaleSBDetector.getInstance();
        // The freshness map is rebuilt over the project before the ids change, so the check below
        // relies on the map surviving the renewal.
        detector.resetSBFreshnessMap(project);
        String id = sb.getEntityID();

        MendMyStruct.renewIds(project, true);
        // Renewal gives the SB a new entity id, yet the SB must still count as in step with its
        // goal.
        assertNotEquals(id, sb.getEntityID());
        assertFalse(detector.isSBNeedingRegenerating(sb, goal));
    }
}
