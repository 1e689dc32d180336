package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ScienceParametersT;
import alma.obsprep.bo.schedblock.data.ScienceParametersData;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a science observation of a target. */
public class ScienceParameters extends ScienceParametersData {

    /** Pass this to the target queries of SBs and observing groups to get only targets with these parameters. */
    public static final Optional<Predicate<Target>> scienceParametersFilter = Optional.of(Target::hasScienceParameters);

    public ScienceParameters(ScienceParametersT t) {
        super(t);
    }

    @Override
    public AddInteractor.ObjectType whatType() {
        return AddInteractor.ObjectType.SCIENCEPARAMETERS;
    }

    /** @return the total power raster data the generator keeps with these parameters, if any; no part of the document */
    public Optional<Object> getTPRasterData() {
        // The value is kept under the key "TPRasterData", which the setter must use too; an absent
        // value gives an empty Optional.
        return Optional.ofNullable(getNameValue("TPRasterData"));
    }

    public void setTPRasterData(Object tpRasterData) {
        setNameValue("TPRasterData", tpRasterData);
    }

    @Override
    public int getSummaryPriority() {
        // This value only matters relative to other kinds of parameters, such as the 110 of
        // sideband ratio calibration.
        return 100;
    }
}
