/*
 * Abstract base for observing-parameter objects in a scheduling block. It provides
 * instanceof-based kind checks, attach and detach operations that delegate to Target, and a
 * reverse lookup of the targets that use this instance. The lookup scans the parent SchedBlock's
 * targets because these objects keep no target references. It also implements summary-table rows.
 * Subclasses supply whatType and getSummaryPriority, and whatType in turn decides the summary
 * name.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ObservingParametersT;
import alma.obsprep.bo.annotations.AddableToSubSBCollection;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.annotations.BOWithSpecificName;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.data.ObservingParametersData;
import alma.obsprep.ot.actions.AddInteractor;
import alma.obsprep.ot.editors.misc.ObservingParametersSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public abstract class ObservingParameters extends ObservingParametersData implements AddableToSubSBCollection,
        AttachableToTarget, BOWithSpecificName, SummaryTableRow {

    /**
     * Created in the constructor around this instance, so each object has its own column model.
     */
    protected SummaryTableColumns summaryTableColumns = null;

    public ObservingParameters(ObservingParametersT newModel) {
        super(newModel);
        summaryTableColumns = new ObservingParametersSummaryTableColumns(this);
    }
    public boolean isScienceParameters() {
        return this instanceof ScienceParameters;
    }

    public boolean isCalibratorParameters() {
        // Counts these ten kinds as calibrators. Atmospheric and delay calibration parameters have
        // their own checks but are not part of this set.
        return isPhaseCalParameters() || isPointingCalParameters() || isCheckSourceCalParameters() 
                || isSidebandRatioCalParameters() || isAmplitudeCalParameters() || isPolarizationCalParameters()
                || isFocusCalParameters() || isBandpassCalParameters() || isDGCReferenceCalParameters() || isDGCScienceCalParameters();
    }

    public boolean isPhaseCalParameters() {
        return this instanceof PhaseCalParameters;
    }

    public boolean isPointingCalParameters() {
        return this instanceof PointingCalParameters;
    }

    public boolean isAmplitudeCalParameters() {
        return this instanceof AmplitudeCalParameters;
    }

    public boolean isPolarizationCalParameters() {
        return this instanceof PolarizationCalParameters;
    }

    public boolean isFocusCalParameters() {
        return this instanceof FocusCalParameters;
    }

    public boolean isAtmosphericCalParameters() {
        return this instanceof AtmosphericCalParameters;
    }

    public boolean isCheckSourceCalParameters() {
        return this instanceof CheckSourceCalParameters;
    }

    public boolean isDelayCalParameters() {
        return this instanceof DelayCalParameters;
    }

    public boolean isSidebandRatioCalParameters() {
        return this instanceof SidebandRatioCalParameters;
    }

    public boolean isBandpassCalParameters() {
        return this instanceof BandpassCalParameters;
    }

    public boolean isOpticalPointingParameters() {
        return this instanceof OpticalPointingParameters;
    }

    public boolean isRadiometricPointingParameters() {
        return this instanceof RadiometricPointingParameters;
    }

    public boolean isHolographyParameters() {
        return this instanceof HolographyParameters;
    }
    /** Override this so practical types indicate their object type */
    public AddInteractor.ObjectType whatType() {
        // The base returns null, which makes getSummaryName derive the name from the class name.
        return null;
    }

    public void attachTo(@NonNull Target t) {
        // The link is stored on the Target side; this object records nothing about which targets
        // it is attached to.
        t.addObservingParameters(this);
    }

    public void detachFrom(@NonNull Target t) {
        t.removeObservingParameters(this);
    }

    public Target[] getTargetList() {
        // Returns an empty array when there is no parent. Otherwise it throws ClassCastException
        // if the parent is not a SchedBlock, and scans that SchedBlock's targets.
        SchedBlock sb = (SchedBlock)getParent();
        if ( sb == null ) return new Target[0];
        /* 
         * since observingParameters don't have references to Targets 
         * we iterate over all targets to find out
         */
        List <Target> listOfTargets = new ArrayList <Target> ();
        for ( Target target : sb.getTarget() ) {
            ObservingParameters [] observingParametersArray = target.getObservingParameters();
            for ( ObservingParameters observingParameters : observingParametersArray ) {
                // Compares by reference, not equals. A target that lists this instance twice
                // appears twice in the result.
                if ( observingParameters == this )
                    listOfTargets.add(target);
            }
        }
        return listOfTargets.toArray(new Target[listOfTargets.size()]);
    }

    public int getUsedCount() {
        // getTargetList returns an empty array rather than null when there is no parent, so the
        // count is then 0.
        Target[] list = getTargetList();
        if ( list == null) return 0;
        return list.length;
    }

    public ObsUnitSet getContainingObsUnitSet() {
        return ((ObsUnitSetComponent) this.getParent()).getContainingObsUnitSet();
    }

    @Override
    public SummaryTableColumns getSummaryTableColumns() {
        return summaryTableColumns;

    }

    public String getSummaryName() {
        String result = null;
        // With a type, the name is the type's text up to the first space. For example, text
        // "Pointing Cal" would give "Pointing", and text without a space is kept whole.
        AddInteractor.ObjectType type = whatType();
        if ( type != null ) {
            result = type.toString();
            int pos = result.indexOf(' ');
            if ( pos >= 0 ) {
                result = result.substring(0, pos);
            }
        }
        else {
            // the subclass does not override whatType(): derive the name from the class name
            result = this.getClass().getSimpleName();
            // Cuts at the first "Parameters", so "HolographyParameters" becomes "Holography". A
            // class name without it is used as is.
            int pos = result.indexOf("Parameters");//$NON-NLS-1$ 
            if ( pos >= 0 ) {
                result = result.substring(0, pos);
            }
        }
        return result;
    }

    /**
     * Each concrete subclass returns a fixed number, for example 104 for pointing calibration
     * parameters.
     */
    abstract public int getSummaryPriority();
	
    public boolean isDGCReferenceCalParameters() {
        return this instanceof DGCReferenceCalParameters;
    }
	
    public boolean isDGCScienceCalParameters() {
        return this instanceof DGCScienceCalParameters;
    }
	
}
