/*
 * Checks the model that binds an optical pointing goal's camera control parameters to editor
 * fields. Updates arrive by field ID as text, numbers or booleans and are written into the
 * parameters; publish sends each field's shown value to subscribers, and setDocument rebinds the
 * model and its sub-models to another parameter set.
 */
package alma.obsprep.ot.models.sciencegoals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.OpticalCameraControlParameters;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The optical camera's control parameters of an optical pointing goal. */
class OpticalCameraControlParametersModelTest {

    private static OpticalCameraControlParameters parameters() {
        return OpticalPointingScienceGoal.createOpticalPointingScienceGoal().getOpticalCameraControlParameters();
    }

    @Test
    void magnitudeBoundsAndOrderAreTakenAndANonNumberIsRejected() throws Exception {
        InitServices.init();
        OpticalCameraControlParameters occp = parameters();
        OpticalCameraControlParametersModel model = new OpticalCameraControlParametersModel(occp);
        Map<FieldID, Object> shown = new HashMap<>();
        // The subscriber keeps the last value published for each field ID.
        model.subscribe((m, id, value) -> shown.put(id, value));
        model.update(null, FieldIDs.minMagnitudeFID, "2.5");
        // An integer is accepted too; it is published back as the text "6.0".
        model.update(null, FieldIDs.maxMagnitudeFID, 6);
        model.update(null, FieldIDs.randomOrderFID, true);
        assertEquals(2.5, occp.getMinMagnitude().getValue(), 0);
        assertEquals(6, occp.getMaxMagnitude().getValue(), 0);
        assertTrue(occp.getRandomizeOrder());
        // Text that is not a number makes update throw NumberFormatException.
        assertThrows(NumberFormatException.class, () -> model.update(null, FieldIDs.maxMagnitudeFID, "bright"));
        model.publish();
        // Map equality means publish sent exactly these three field IDs, with the magnitudes as
        // text and the order flag as a boolean.
        assertEquals(Map.of(FieldIDs.minMagnitudeFID, "2.5", FieldIDs.maxMagnitudeFID, "6.0", FieldIDs.randomOrderFID, true), shown);

        OpticalCameraControlParameters other = parameters();
        model.setDocument(other);
        // After setDocument, the maximum-time sub-model holds the new parameters' object.
        assertSame(other.getSBMaximumTime(), model.getSBMaximumTimeModel().getVUP());
        model.getElevationLimitModel().update(null, FieldIDs.elevationLimitValueFID, "30");
        assertEquals(30, other.getElevationLimit().getContent(), 0);
    }
}
