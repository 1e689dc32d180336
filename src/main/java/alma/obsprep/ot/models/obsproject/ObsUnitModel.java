/*
 * Binds an ObsUnit to editor fields and hands five value-with-unit quantities to child
 * ValueUnitPairModels: maximum and estimated time, pointing accuracy, dependency delay and
 * dependency margin. setDocument must run before publish or update, so the children point at the
 * unit's current objects. publish sends the unit's own fields and then has each child publish, and
 * update parses edited strings into the unit, its dependencies, its control and its calibration
 * requirements. The dependency list moves between view and document as a single separated string.
 */
package alma.obsprep.ot.models.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.CalibrationRequirements;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Time;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

public class ObsUnitModel extends Model {
    /**
     * The child models start with no document and are only filled in by setDocument.
     */
    private ValueUnitPairModel maximumTimeModel         = null;
    private ValueUnitPairModel estimatedTimeModel       = null;
    private ValueUnitPairModel pointingAccuracyModel    = null;
    private ValueUnitPairModel unitDepDelayModel        = null;
    private ValueUnitPairModel unitDepMarginModel       = null;
    
    public ObsUnitModel(ObsUnit bo) {
        super(bo);
        // Each child is given its own value and units field ids, so it publishes and updates
        // separately from this model.
        this.maximumTimeModel       = new ValueUnitPairModel(null, FieldIDs.maximumTimeValueFID,        FieldIDs.maximumTimeUnitsFID);
        this.estimatedTimeModel     = new ValueUnitPairModel(null, FieldIDs.estimatedTimeValueFID,      FieldIDs.estimatedTimeUnitsFID);
        this.pointingAccuracyModel  = new ValueUnitPairModel(null, FieldIDs.pointingAccuracyValueFID,   FieldIDs.pointingAccuracyUnitsFID);
        this.unitDepDelayModel      = new ValueUnitPairModel(null, FieldIDs.unitDepDelayValueFID,       FieldIDs.unitDepDelayUnitsFID);
        this.unitDepMarginModel     = new ValueUnitPairModel(null, FieldIDs.unitDepMarginValueFID,      FieldIDs.unitDepMarginUnitsFID);
        // Two fixed decimals with root-locale symbols, so the separator is always '.'; for example
        // 1.5 shows as "1.50". Only the two time models get this format.
        DecimalFormat numberFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        maximumTimeModel.setNumberFormat(numberFormat);
        estimatedTimeModel.setNumberFormat(numberFormat);
        
    }
    
    private ObsUnit getObsUnit() {
        return (ObsUnit) getDocument();
    }
    
    @Override
    public void publish() {
        ObsUnit obsUnit = getObsUnit();
        if (obsUnit == null)
            return;
        
        ObsUnitControl obsUnitControl = obsUnit.getObsUnitControl();
        // When the control is missing, a warning is logged and nothing at all is published, child
        // models included.
        if (obsUnitControl == null) {
            Log.logger(ObsUnitModel.class).warning("No ObsUnitControl in ObsUnit");
            return;
        }
        
        // Missing calibration requirements also stop publishing completely, because the accuracies
        // below read from them.
        if (obsUnitControl.getCalibrationRequirements() == null) {
            Log.logger(ObsUnitModel.class).warning("No CalibrationRequirements in ObsUnit.ObsUnitControl");
            return;
        }
        publish(FieldIDs.nameFID,                  obsUnit.getName());
        publish(FieldIDs.statusFID,                obsUnit.getStatus());
        publish(FieldIDs.noteFID,                  obsUnit.getNote());
           
        publish(FieldIDs.unitDepExecCountFID,      obsUnit.getUnitDependencies().getExecutionCount());
        publish(FieldIDs.unitDepExprFID,           obsUnit.getUnitDependencies().getExpression());
        
        // Joins the dependency ids, for example ["a","b"] becomes "a, b"; an empty list gives "".
        StringBuilder builder = new StringBuilder();
        String[] list = obsUnit.getUnitDependencies().getDependencyList();
        for (int i = 0; i < list.length; i++) {
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(list[i]);
        }
        publish(FieldIDs.unitDepListFID,           builder.toString());
        
        publish(FieldIDs.arrayRequestedFID,        obsUnitControl.getArrayRequested());
        // Priorities go out as strings, and update parses the user priority back with
        // Integer.parseInt.
        publish(FieldIDs.userPriorityFID,          String.valueOf(obsUnitControl.getUserPriority()));
        publish(FieldIDs.tacPriorityFID,           String.valueOf(obsUnitControl.getTacPriority()));
        publish(FieldIDs.polarizationAccuracyFID,  obsUnitControl.getCalibrationRequirements().getPolarizationAccuracy());
        publish(FieldIDs.bandpassAccuracyFID,      obsUnitControl.getCalibrationRequirements().getBandpassAccuracy());
        getMaximumTimeModel().publish();
        getEstimatedTimeModel().publish();
        getPointingAccuracyModel().publish();
        getUnitDepDelayModel().publish();
        getUnitDepMarginModel().publish();
    }
    
    
    /**
     * The view was updated; copies the new value into the ObsUnit.
     */
    public Object update(Editor editor, FieldID id, Object value) {
        // value.toString runs before the id is matched, so a null value fails for every field.
        String stringValue = value.toString();
        ObsUnit obsUnit = getObsUnit();
        ObsUnitControl obsUnitControl = obsUnit.getObsUnitControl();
        // All three objects are fetched up front, so the unit needs a control even for fields that
        // do not use it.
        CalibrationRequirements calibReq = obsUnitControl.getCalibrationRequirements();
        if (id.equals(FieldIDs.nameFID)) {
            obsUnit.setName(stringValue);
        } else if (id.equals(FieldIDs.statusFID)) {
            obsUnit.setStatus(stringValue);
        } else if (id.equals(FieldIDs.noteFID)) {
            obsUnit.setNote(stringValue);
            
        } else if (id.equals(FieldIDs.unitDepExecCountFID)) {
            // A non-integer string throws NumberFormatException to the caller and leaves the count
            // unchanged.
            obsUnit.getUnitDependencies().setExecutionCount(Integer.parseInt(stringValue));
        } else if (id.equals(FieldIDs.unitDepExprFID)) {
            obsUnit.getUnitDependencies().setExpression(stringValue);
        } else if (id.equals(FieldIDs.unitDepListFID)) {
            // Both ',' and ';' split the list, and empty tokens are skipped, so "a,,b" gives two
            // entries. Tokens are not trimmed: the published "a, b" comes back as "a" and " b".
            StringTokenizer tokenizer = new StringTokenizer(stringValue, ",;");
            // countTokens is read before any token is taken, which sizes the array to exactly the
            // number of entries.
            String[] list = new String[tokenizer.countTokens()];
            for (int i = 0; i < list.length; i++)
                list[i] = tokenizer.nextToken();
            obsUnit.getUnitDependencies().setDependencyList(list);
        
        } else if (id.equals(FieldIDs.arrayRequestedFID)) {
            obsUnitControl.setArrayRequested(stringValue);
        } else if (id.equals(FieldIDs.userPriorityFID)) {
            obsUnitControl.setUserPriority(Integer.parseInt(stringValue));
        } else if (id.equals(FieldIDs.bandpassAccuracyFID)) {
            calibReq.setBandpassAccuracy(Double.parseDouble(stringValue));
        } else if (id.equals(FieldIDs.polarizationAccuracyFID)) {
            calibReq.setPolarizationAccuracy(Double.parseDouble(stringValue));
        }
        // The string form is returned rather than the original value.
        return stringValue;
    }
    
    public void setDocument(Object bo) {
        // The superclass call runs first so getObsUnit sees the new unit. That unit must have a
        // control, calibration requirements and dependencies, or the child wiring below fails.
        super.setDocument(bo);
        ObsUnit obsUnit = getObsUnit();
        Time time = obsUnit.getObsUnitControl().getMaximumTime();
        getMaximumTimeModel().setDocument(time);
        
        time = obsUnit.getObsUnitControl().getEstimatedExecutionTime();
        getEstimatedTimeModel().setDocument(time);
        
        getPointingAccuracyModel().setDocument(obsUnit.getObsUnitControl().getCalibrationRequirements().getPointingAccuracy());
        
        time = obsUnit.getUnitDependencies().getDelay();
        getUnitDepDelayModel().setDocument(time);
        
        time = obsUnit.getUnitDependencies().getMargin();
        getUnitDepMarginModel().setDocument(time);
    }

    public ValueUnitPairModel getMaximumTimeModel() {
        return this.maximumTimeModel;
    }
    public ValueUnitPairModel getEstimatedTimeModel() {
        return this.estimatedTimeModel;
    }
    public ValueUnitPairModel getPointingAccuracyModel() {
        return this.pointingAccuracyModel;
    }
    public ValueUnitPairModel getUnitDepDelayModel() {
        return this.unitDepDelayModel;
    }
    public ValueUnitPairModel getUnitDepMarginModel() {
        return this.unitDepMarginModel;
    }
}
