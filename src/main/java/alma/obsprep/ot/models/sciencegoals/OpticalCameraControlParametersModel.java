/*
 * Links an OpticalCameraControlParameters document to editor fields: three ValueUnitPairModel
 * children handle the elevation limit, antenna position tolerance and SB maximum time pairs, while
 * this model itself handles the randomize-order flag and the min/max magnitudes. setDocument hands
 * each child its Angle or Time value, so it must run before publish or update. publish pushes the
 * children first, then the model's own fields, and update writes edited values back into the
 * document.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.OpticalCameraControlParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

public class OpticalCameraControlParametersModel extends Model{

    private ValueUnitPairModel elevationLimitModel = null;
    private ValueUnitPairModel antennaPositionToleranceModel = null;
    private ValueUnitPairModel sBMaximumTimeModel = null;

    /**
     * The children start with null documents; the setDocument call at the end of the constructor
     * gives them the document's sub-values.
     */
    public OpticalCameraControlParametersModel(final OpticalCameraControlParameters document) {
            super(null);
            elevationLimitModel = new ValueUnitPairModel(null, FieldIDs.elevationLimitValueFID, FieldIDs.elevationLimitUnitsFID);
            antennaPositionToleranceModel = new ValueUnitPairModel(null, FieldIDs.antennaPositionTorelanceValueFID, FieldIDs.antennaPositionTorelanceUnitsFID);
            sBMaximumTimeModel = new ValueUnitPairModel(null, FieldIDs.sbMaximumTimeValueFID, FieldIDs.sbMaximumTimeUnitsFID);
            setDocument(document);
        }

        private OpticalCameraControlParameters getOpticalCameraControlParameters() {
            return (OpticalCameraControlParameters) getDocument();
        }

        public ValueUnitPairModel getSBMaximumTimeModel(){
            return sBMaximumTimeModel;
        }

        @Override
        public void publish() {

            OpticalCameraControlParameters opticalCameraControlParameters = getOpticalCameraControlParameters();
            // With no document set, nothing is published, not even by the child models.
            if(opticalCameraControlParameters == null)
            {
                return;
            }

            getElevationLimitModel().publish();
            getAntennaPositionToleranceModel().publish();
            getSBMaximumTimeModel().publish();

            publish(FieldIDs.randomOrderFID, opticalCameraControlParameters.getRandomizeOrder());
            // Magnitudes go out as the text of their numeric values, which update reads back with
            // Double.parseDouble; non-numeric text there throws NumberFormatException.
            publish(FieldIDs.minMagnitudeFID, String.valueOf(opticalCameraControlParameters.getMinMagnitude().getValue()));
            publish(FieldIDs.maxMagnitudeFID, String.valueOf(opticalCameraControlParameters.getMaxMagnitude().getValue()));

        }

        @Override
        public Object update(Editor arg, FieldID id, Object value) {

            // value.toString() runs before any id check, so a null value throws. The text is
            // returned for every id, and ids not matched below leave the document unchanged.
            String object = value.toString();

            OpticalCameraControlParameters opticalCameraControlParameters = getOpticalCameraControlParameters();

            if(id.equals(FieldIDs.randomOrderFID)) {
                // The randomize-order field must supply a Boolean, or the cast fails.
                opticalCameraControlParameters.setRandomizeOrder((Boolean) value);
            }
            else if(id.equals(FieldIDs.minMagnitudeFID)) {
                opticalCameraControlParameters.getMinMagnitude().setValue(Double.parseDouble(object));
            }
            else if (id.equals(FieldIDs.maxMagnitudeFID)) {
                opticalCameraControlParameters.getMaxMagnitude().setValue(Double.parseDouble(object));
            }

            return object;

        }


        public void setDocument(Object o) {

            super.setDocument(o);

            // The children only get new sub-documents when the new document is non-null.
            OpticalCameraControlParameters ssParams = getOpticalCameraControlParameters();
            if(ssParams != null) {
                Angle e = ssParams.getElevationLimit();
                getElevationLimitModel().setDocument(e);
                Angle p = ssParams.getAntennaPositionTolerance();
                getAntennaPositionToleranceModel().setDocument(p);
                Time sb = ssParams.getSBMaximumTime();
                getSBMaximumTimeModel().setDocument(sb);
            }
        }

        public ValueUnitPairModel getElevationLimitModel(){
            return elevationLimitModel;
        }

        public ValueUnitPairModel getAntennaPositionToleranceModel(){
            return antennaPositionToleranceModel;
        }


}
