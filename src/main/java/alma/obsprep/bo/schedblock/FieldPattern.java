package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FieldPatternT;
import alma.obsprep.bo.schedblock.data.FieldPatternData;
import alma.valuetypes.SkyCoordinates;

/** The arrangement of pointings of a field source. */
public abstract class FieldPattern extends FieldPatternData {

    /** The kinds of field pattern a target can ask for. */
    public enum FieldPatternType {
        POINT, RECTANGLE
    }

    protected FieldPattern(FieldPatternT t) {
        super(t);
    }

    /**
     * Subclasses of that kind override this; the base answers false.
     */
    public boolean isPointingPattern() {
        return false;
    }

    public boolean isRectanglePattern() {
        return false;
    }

    /** @return the number of fields observed; a scanned pattern counts as one */
    public int getNumberOfPointings() {
        return 1;
    }

    public String getShortClassName() {
        return getClass().getSimpleName();
    }

    /** @return the coordinates the pattern's offsets are relative to: those of its field source */
    public SkyCoordinates getOrigin() {
        // Null when the pattern's parent is not a field source, e.g. before the pattern is
        // attached to one.
        return getParent() instanceof FieldSource ? ((FieldSource) getParent()).getSourceCoordinates() : null;
    }
}
