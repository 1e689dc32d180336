/*
 * Pointing-calibration parameters. New instances get arcsecond units for desired accuracy and
 * excursion, the type is reported as POINTINGCALPARAMETERS, and the summary priority is 104.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PointingCalParametersT;
import alma.obsprep.bo.schedblock.data.PointingCalParametersData;
import alma.obsprep.ot.actions.AddInteractor;
import alma.valuetypes.Angle;

import java.util.Optional;
import java.util.function.Predicate;

public class PointingCalParameters extends PointingCalParametersData {

    /**
     * Ready-made filter for ObservingGroup.getAllOrderedTargets that keeps only targets for which
     * hasPointingCalParameters is true.
     */
    public static final Optional<Predicate<Target>> pointingCalParametersFilter = Optional.of(Target::hasPointingCalParameters);
    
    
    public PointingCalParameters(PointingCalParametersT newModel) {
        super(newModel);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // Only the units change here; the values stay as the superclass initialization set them.
        this.getDesiredAccuracy().setUnit(Angle.UNIT_ARCSEC);
        this.getExcursion().setUnit(Angle.UNIT_ARCSEC);
    }

    @Override
    public AddInteractor.ObjectType whatType() {
        return AddInteractor.ObjectType.POINTINGCALPARAMETERS;
    }

    @Override
    public int getSummaryPriority() {
        return 104; 
    }

}
