/*
 * Tests a scheduling block as the owner of its parts: field sources, spectral specs, observing
 * parameters, and targets that refer to them. setUp builds one block whose single field source and
 * band 6 spectral spec are shared by a science target and a phase-calibration target, each holding
 * its own parameters. The tests check the cross references in both directions, the classification
 * of parameters, and that reading XML and deep copying rebuild references to the new block's own
 * parts. Status rules and target duplication are covered too.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.entity.xmlbinding.schedblock.SchedBlockT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SchedBlockTest {

    private SchedBlock sb;
    private FieldSource fs;
    private SpectralSpec ss;
    private ScienceParameters sp;
    private PhaseCalParameters pc;
    private Target science;
    private Target phase;

    /**
     * Each target built here shares the setUp field source and spectral spec, has its references
     * set before it is added to the block, and differs only in its observing parameters.
     */
    private Target target(ObservingParameters op) {
        Target t = Target.createTarget();
        t.setFieldSource(fs);
        t.setSpectralSpec(ss);
        t.addObservingParameters(op);
        sb.addTarget(t);
        return t;
    }

    @BeforeEach
    void setUp() {
        sb = SchedBlock.createSchedBlock();
        fs = FieldSource.createFieldSource();
        fs.setSourceName("M87");
        sb.addFieldSource(fs);
        ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(6)));
        sb.addSpectralSpec(ss);
        sp = ScienceParameters.createScienceParameters();
        pc = PhaseCalParameters.createPhaseCalParameters();
        sb.addObservingParameters(sp);
        sb.addObservingParameters(pc);
        science = target(sp);
        phase = target(pc);
    }

    @Test
    void targetsReferToThePartsOfTheirSB() {
        assertSame(fs, science.getFieldSource());
        assertSame(ss, science.getSpectralSpec());
        assertArrayEquals(new ObservingParameters[] {sp}, science.getObservingParameters());
        // Only the target holding science parameters counts as a science target. The unfiltered
        // list returns both targets in insertion order.
        assertEquals(List.of(science), sb.getScienceTargets());
        assertEquals(List.of(science, phase), sb.getAllTargets(Optional.empty()));
        // The field source counts two uses because both targets refer to it.
        assertEquals(2, fs.getUsedCount());
        assertArrayEquals(new Target[] {science, phase}, ss.getTargetList());
        assertTrue(phase.hasPhaseCalParameters());
        // getFirstPhaseCalParameters and getFirstScienceParameters return Optionals that are
        // present only when the target holds that kind.
        assertSame(pc, phase.getFirstPhaseCalParameters().get());
        assertFalse(phase.getFirstScienceParameters().isPresent());
    }

    @Test
    void observingParametersKnowTheTargetsUsingThem() {
        Target other = target(sp);
        // Parameters list the targets using them in the order the targets were built. detachFrom
        // drops one of them, and a fresh instance that no target uses counts zero.
        assertArrayEquals(new Target[] {science, other}, sp.getTargetList());
        assertEquals(2, sp.getUsedCount());
        sp.detachFrom(other);
        assertEquals(1, sp.getUsedCount());
        assertEquals(0, ScienceParameters.createScienceParameters().getUsedCount());
    }

    @Test
    void classifiesObservingParameters() {
        assertTrue(pc.isCalibratorParameters());
        assertTrue(PointingCalParameters.createPointingCalParameters().isCalibratorParameters());
        assertFalse(AtmosphericCalParameters.createAtmosphericCalParameters().isCalibratorParameters());
        assertFalse(sp.isCalibratorParameters());
        assertTrue(sp.isScienceParameters());
        assertEquals("Science", sp.getSummaryName());
        assertEquals("Pointing", PointingCalParameters.createPointingCalParameters().getSummaryName());
        assertEquals("PhaseCal", pc.getSummaryName());
    }

    @Test
    void readingTheXmlBackKeepsPartsAndReferences() throws Exception {
        // An ordered target pointing at the phase target is added so that the XML round trip must
        // also restore a reference held by a group.
        OrderedTarget ot = sb.createObservingGroup().createOrderedTarget();
        ot.setTarget(phase);
        // The block read back keeps the entity id but holds new objects. Each reference resolves
        // to the read block's own field source, spectral spec or target, and the parameters name
        // the read block as their parent.
        SchedBlock read = BusinessObject.fromXml(sb.toXml(), SchedBlockT.class);
        assertEquals(sb.getEntityID(), read.getEntityID());
        Target t = read.getTarget(0);
        assertNotSame(science, t);
        assertSame(read.getFieldSource()[0], t.getFieldSource());
        assertEquals("M87", t.getFieldSource().getSourceName());
        assertSame(read.getSpectralSpec(0), t.getSpectralSpec());
        assertEquals(ReceiverBand.getReceiverBand(6), t.getSpectralSpec().getReceiverBand());
        assertTrue(t.getObservingParameters()[0] instanceof ScienceParameters);
        assertSame(read.getTarget(1), read.getObservingGroup(0).getOrderedTarget(0).getTarget());
        assertSame(read, t.getObservingParameters()[0].getParent());
    }

    @Test
    void aCopyRefersToItsOwnParts() {
        // Unlike reading XML, a deep copy gets a new entity id. Its target points at the copy's
        // own field source, and that field source's parent block resolves to the copy.
        SchedBlock copy = sb.deepCopy();
        assertFalse(sb.getEntityID().equals(copy.getEntityID()));
        assertSame(copy.getFieldSource()[0], copy.getTarget(0).getFieldSource());
        assertNotSame(fs, copy.getTarget(0).getFieldSource());
        assertSame(copy, SchedBlock.getBOsParentSB(copy.getTarget(0).getFieldSource()).get());
    }

    @Test
    void statusDecidesDeletingAndRenaming() {
        // A new block can be deleted and renamed. After Phase 2 submission it can still be deleted
        // but no longer renamed, and once Ready it cannot be deleted.
        assertTrue(sb.isDeletable());
        assertTrue(sb.isRenameable());
        sb.setStatus(SchedBlock.STATUS_PHASE2SUBMITTED);
        assertTrue(sb.isDeletable());
        assertFalse(sb.isRenameable());
        sb.setStatus(SchedBlock.STATUS_READY);
        assertFalse(sb.isDeletable());
    }

    @Test
    void duplicatedTargetGetsItsOwnFieldSourceAndScienceParameters() {
        // The duplicate gets its own field source, named by the given source name, and its own
        // science parameters with the given name. The original keeps "M87", and the spectral spec
        // stays shared.
        Target copy = Target.duplicateTarget(sb, science, "Ephemeris", "Sun", "Science (regional)");
        sb.addTarget(copy);
        assertNotSame(fs, copy.getFieldSource());
        assertEquals("Sun", copy.getFieldSource().getSourceName());
        assertEquals("M87", science.getFieldSource().getSourceName());
        assertEquals("Science (regional)", copy.getScienceParametersList()[0].getName());
        assertNotSame(sp, copy.getScienceParametersList()[0]);
        assertSame(ss, copy.getSpectralSpec());
    }
}
