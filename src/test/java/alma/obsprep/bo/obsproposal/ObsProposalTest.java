/*
 * Tests the proposal business object: its defaults on creation, the type checks derived from the
 * type string and its one-letter code, and the reading of the legacy standard type. It also covers
 * the supplemental call cycle test, the link to the owning project, the attention flag and a full
 * XML round trip. The policies singleton supplies cycle numbers and type names, so expected values
 * come from it rather than being fixed here. A fresh proposal is made for each test through the
 * instance field.
 */
package alma.obsprep.bo.obsproposal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.valuetypes.Time;

import java.util.List;

import org.junit.jupiter.api.Test;

class ObsProposalTest {

    private final AlmaPolicies policies = AlmaPolicies.getInstance();
    private final ObsProposal proposal = ObsProposal.createObsProposal();

    @Test
    void newProposalIsForTheOpenCallAndHasItsParts() {
        // The cycle follows the supplemental call when the policies enable it, and the regular
        // cycle otherwise.
        assertEquals(policies.isSupplementalCallEnabled() ? policies.getSupplementalCallCycleNumber() : policies.getCycleNumber(),
                proposal.getCycle());
        assertTrue(proposal.getEntityID() != null && proposal.getCastorObject().hasStudentProject());
        assertFalse(proposal.getCastorObject().getStudentProject());
        // The joint proposal is created with the proposal as its parent and starts out not joint.
        assertSame(proposal, proposal.getJointProposal().getParent());
        assertFalse(proposal.getJointProposal().getIsJointProposal());
        assertTrue(proposal.getProposalFeedback().getTimeAllocationBreakdown().testExecutives());
        // The reference points at the proposal itself, as version "1".
        assertEquals("1", proposal.getReference().getDocumentVersion());
        assertEquals(proposal.getEntityID(), proposal.getReference().getEntityId());
        assertEquals(0.0, proposal.getTotalRequestedTime().getContentInUnits(Time.UNIT_H));
        assertEquals(0.0, proposal.getTotalOtherTime().getContentInUnits(Time.UNIT_H));
        assertFalse(proposal.isACAUsed() || proposal.isTimeConstrained() || proposal.isProjectSunBased());
    }

    @Test
    void typeChecksFollowTheProposalTypeAndItsCode() {
        // Types are set through their policy names, and the code is derived back from the name.
        proposal.setProposalTypeString(policies.getProposalTypeForCode("L"));
        assertEquals("L", proposal.getProposalTypeCode());
        assertTrue(proposal.isLargeProgram());
        assertFalse(proposal.isToO() || proposal.isVLBIorPhasedArray());

        proposal.setProposalTypeString(policies.getProposalTypeForCode("T"));
        assertTrue(proposal.isToO());
        assertFalse(proposal.isLargeProgram());

        // The VLBI check accepts the padded lower-case " vlbi " stored as the type string.
        proposal.setProposalTypeString(" vlbi ");
        assertTrue(proposal.isVLBI() && proposal.isVLBIorPhasedArray());
        assertFalse(proposal.isPhasedArray());
        proposal.setProposalTypeString("Phased Array");
        assertTrue(proposal.isPhasedArray() && proposal.isVLBIorPhasedArray());
        assertFalse(proposal.isVLBI());

        // The static helpers are stricter: project codes V and P match only in upper case, and the
        // type text must be exactly VLBI.
        assertTrue(ObsProposal.isProjectCodeVLBIRelated("V") && ObsProposal.isProjectCodeVLBIRelated("P"));
        assertFalse(ObsProposal.isProjectCodeVLBIRelated("v"));
        assertTrue(ObsProposal.isProjectTypeVLBIRelated("VLBI"));
        assertFalse(ObsProposal.isProjectTypeVLBIRelated("vlbi"));
    }

    @Test
    void legacyStandardTypeIsReadAndWrittenAsThePolicyName() {
        String standard = policies.getProposalTypeForCode("S");
        // A legacy value written straight into the stored object is read back as the policy name
        // for code S. Reading it also writes that name back into the stored object.
        proposal.getCastorObject().setProposalTypeString(" standard ");
        assertEquals(standard, proposal.getProposalTypeString());
        assertEquals(standard, proposal.getCastorObject().getProposalTypeString());

        // Setting the legacy word in upper case stores the policy name instead of the word.
        proposal.setProposalTypeString("STANDARD");
        assertEquals(standard, proposal.getCastorObject().getProposalTypeString());
        assertEquals("S", proposal.getProposalTypeCode());
    }

    @Test
    void supplementalCallProposalsHaveACycleEndingInPointTwo() {
        // Only a cycle ending in .2 marks the supplemental call. A null cycle is simply not
        // supplemental and raises no error.
        proposal.setCycle("2025.2");
        assertTrue(proposal.isSupplementalCallProposal());
        proposal.setCycle("2025.1");
        assertFalse(proposal.isSupplementalCallProposal());
        proposal.setCycle(null);
        assertFalse(proposal.isSupplementalCallProposal());
    }

    @Test
    void proposalBelongsToTheProjectThatHoldsIt() throws Exception {
        assertNull(proposal.getObsProject());
        assertEquals("", proposal.getTitle());

        ObsProject project = ObsProject.createObsProject();
        project.setProjectName("Disk survey");
        proposal.setObsProject(project);
        // Setting the project on the proposal alone is not enough: until the project also refers
        // to the proposal, looking it up fails.
        assertThrows(UnknownEntityException.class, proposal::getObsProject);

        project.setObsProposal(proposal);
        assertSame(project, proposal.getObsProject());
        // The title is the project name, read and written through the project.
        assertEquals("Disk survey", proposal.getTitle());
        proposal.setTitle("Jets");
        assertEquals("Jets", project.getProjectName());
        assertEquals("Jets", proposal.getNameOrDefault());
    }

    @Test
    void attentionFlagAndReasonsAreSetAndClearedTogether() {
        proposal.addForAttention(ObsProposal.AttentionReasons.SMALLTEXTINPDF);
        assertTrue(proposal.getCastorObject().isAttentionFlag());
        // Each reason is stored as its message text alongside the flag.
        assertEquals(List.of("Too much of the PDF text is less than 12 point."), proposal.getCastorObject().getAttentionReason());
        proposal.resetAttentionFlag();
        assertFalse(proposal.getCastorObject().isAttentionFlag());
        assertTrue(proposal.getCastorObject().getAttentionReason().isEmpty());
    }

    @Test
    void proposalGoesToXmlAndBackWithItsInvestigatorsAndPartners() throws Exception {
        proposal.setProposalTypeString(policies.getProposalTypeForCode("S"));
        proposal.setKeyword(new String[] {"Disks", "Jets"});
        proposal.getPrincipalInvestigator().setUserId("pi");
        proposal.getPrincipalInvestigator().setAssociatedExec(Investigator.ALLOWEDEXEC_NA_EA);
        Investigator coI = Investigator.createInvestigator();
        coI.setUserId("coi");
        proposal.setCoInvestigator(new Investigator[] {coI});
        JointProposalPartner partner = JointProposalPartner.createJointProposalPartner();
        partner.setObservatory("VLA");
        proposal.getJointProposal().addJointProposalPartner(partner);
        // Filling the feedback allocates the time, so the share of the NA_EA principal
        // investigator appears in the copy.
        proposal.getProposalFeedback().fill();

        String xml = proposal.toXml();
        ObsProposal copy = BusinessObject.fromXml(xml, alma.entity.xmlbinding.obsproposal.ObsProposal.class);
        // Serialising the copy gives the same XML, so nothing is lost or reordered on the way
        // through.
        assertEquals(xml, copy.toXml());
        assertEquals(Investigator.ALLOWEDEXEC_NA_EA, copy.getPrincipalInvestigator().getAssociatedExec());
        assertEquals(coI, copy.getCoInvestigator()[0]);
        assertNotEquals(coI, copy.getPrincipalInvestigator());
        JointProposalPartner partnerCopy = copy.getJointProposal().getJointProposalPartner(0);
        assertEquals("N/A", partnerCopy.getProjectCode());
        // Parent links are rebuilt on reading, from partner to joint proposal to proposal.
        assertSame(copy, partnerCopy.getParent().getParent());
        // The shared NA_EA executive is split in halves, so NA gets 0.5.
        assertEquals(0.5, copy.getProposalFeedback().getTimeAllocationBreakdown().getExecutiveFraction("NA").getTimeFraction());
    }
}
