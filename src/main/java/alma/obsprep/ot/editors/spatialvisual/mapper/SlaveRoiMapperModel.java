/*
 * Variant of the ROI mapper model that follows another RoiMapperModel's rectangle and never draws
 * pointings. Its field pattern is the TP array rectangle of the other model's pattern.
 */
package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;

import lombok.NonNull;
import lombok.ToString;

@ToString
public class SlaveRoiMapperModel extends RoiMapperModel {
    @NonNull
    private final RoiMapperModel roiMapperModel;

    public SlaveRoiMapperModel(@NonNull BaseSpatialVisualModel baseSpatialVisualModel, @NonNull RoiMapperModel roiMapperModel) {
        super(baseSpatialVisualModel);
        this.roiMapperModel = roiMapperModel;
    }

    /**
     * Returning false makes the inherited publish skip ROI deletion and the pointing overlay.
     */
    @Override
    public boolean isPointingsShown() {
        return false;
    }

    /**
     * Gives null when the other model's pattern is missing or is not a Rectangle; otherwise gives
     * that rectangle's TP array rectangle.
     */
    @Override
    public FieldPatternI getFieldPattern() {
        Rectangle rectangle;
        try {
            rectangle = (Rectangle)roiMapperModel.getFieldPattern();
        } catch (ClassCastException e) {
            return null;
        }
        if (rectangle == null) {
            return null;
        }
        return rectangle.getTPArrayRectangle();
    }
}
