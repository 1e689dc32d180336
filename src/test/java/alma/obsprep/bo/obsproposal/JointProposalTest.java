/*
 * Tests the joint proposal flags and the defaults of a new partner entry. A new joint proposal has
 * the main type but is neither main nor partner until its joint flag is set. Each setter fires a
 * property change named after the class and the property.
 */
package alma.obsprep.bo.obsproposal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.valuetypes.Time;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class JointProposalTest {

    @Test
    void mainOrPartnerOnlyOnceTheProposalIsJoint() {
        JointProposal joint = JointProposal.createJointProposal();
        assertEquals(JointProposal.JOINTPROPOSALTYPE_MAIN, joint.getJointProposalType());
        assertFalse(joint.isMainJointProposal() || joint.isPartnerJointProposal());

        List<String> changes = new ArrayList<>();
        joint.addPropertyChangeListener((PropertyChangeEvent e) -> changes.add(e.getPropertyName()));
        joint.setIsJointProposal(true);
        assertTrue(joint.isMainJointProposal());
        joint.setJointProposalType(JointProposal.JOINTPROPOSALTYPE_PARTNER);
        assertTrue(joint.isPartnerJointProposal());
        assertFalse(joint.isMainJointProposal());
        // There is one event per setter call, in call order.
        assertEquals(List.of("JointProposal.isJointProposal", "JointProposal.jointProposalType"), changes);
    }

    @Test
    void newPartnerAsksForNoTimeAndHasNoCodeYet() {
        JointProposalPartner partner = JointProposalPartner.createJointProposalPartner();
        assertEquals(0.0, partner.getRequestedTime().getContentInUnits(Time.UNIT_H));
        // A new partner has no project code yet, shown as N/A, and asks for zero hours.
        assertEquals("N/A", partner.getProjectCode());
        assertEquals("", partner.getObservatory());
        assertEquals("", partner.getJustification());
        assertFalse(partner.getIsMainObservatory());
    }
}
