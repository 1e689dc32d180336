package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.RectanglePatternT;
import alma.obsprep.bo.schedblock.data.RectanglePatternData;
import alma.valuetypes.Angle;

/** A rectangle scanned in rows along one of its sides. */
public class RectanglePattern extends RectanglePatternData {

    public RectanglePattern(RectanglePatternT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        setType(TYPE_RECTANGLE);
        // A new rectangle is scanned along longitude until set otherwise.
        setScanDirection(SCANDIRECTION_LONGITUDE);
    }

    @Override
    public boolean isRectanglePattern() {
        return true;
    }

    /**
     * @return the number of scan rows: the side across the scan direction divided by the row
     *         step, rounded up, plus one (one row when no step is set)
     */
    public int getRowCount() {
        // Rows run along the scan direction, so the side across it is the other length.
        Angle across = SCANDIRECTION_LATITUDE.equals(getScanDirection()) ? getLongitudeLength() : getLatitudeLength();
        double step = getOrthogonalStep().getContentInUnits(Angle.UNIT_ARCSEC);
        // The 1e-9 keeps an exact multiple from rounding up. 60 arcsec at a 20 arcsec step gives 3
        // + 1 = 4 rows; 65 gives 4 + 1 = 5.
        return step <= 0 ? 1 : (int) Math.ceil(across.getContentInUnits(Angle.UNIT_ARCSEC) / step - 1e-9) + 1;
    }

    /**
     * @return the pointings of the mosaic the rectangle is observed with: a hexagonal grid of the
     *         orthogonal step whose centres lie in the rectangle, rows along the longitude side and
     *         every other row shifted by half a step (one pointing when no step is set)
     */
    @Override
    public int getNumberOfPointings() {
        double step = getOrthogonalStep().getContentInUnits(Angle.UNIT_ARCSEC);
        double length = getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC);
        double width = getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC);
        if (step <= 0) {
            return 1;
        }
        // Rows are step * sqrt(3) / 2 apart. A width of 60 at step 20 (17.32 apart) gives 3 + 1 =
        // 4 rows.
        int rows = (int) Math.floor(width / (step * Math.sqrt(3) / 2) + 1e-9) + 1;
        int fullRow = (int) Math.floor(length / step + 1e-9) + 1;
        // A row shifted by half a step holds no pointing when the length is under half a step.
        // Length 60 at step 20 gives floor(50 / 20) + 1 = 3.
        int shiftedRow = length < step / 2 ? 0 : (int) Math.floor((length - step / 2) / step + 1e-9) + 1;
        // Rows alternate full and shifted, starting full. 4 rows of 4 and 3 give 2 * 4 + 2 * 3 =
        // 14 pointings.
        return (rows + 1) / 2 * fullRow + rows / 2 * shiftedRow;
    }
}
