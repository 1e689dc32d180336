package alma.obsprep.services.experts;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.Optional;

/**
 * Works out the mosaic of a rectangular field: how many pointings of a hexagonal grid cover it
 * for an array, and the larger rectangle the total power antennas map around it.
 */
public class RectangleAreaExpert {

	private final Rectangle rectangle;

	private RectangleAreaExpert(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	public static RectangleAreaExpert of(Rectangle rectangle) {
		return new RectangleAreaExpert(rectangle);
	}

	/**
	 * @return the pointings of a hexagonal grid with the rectangle's spacing (a fraction of the
	 *         array's main beam) whose centres lie in the rectangle: rows along the long side,
	 *         every other row shifted by half a spacing
	 */
	public int getNumberOfPointings(Array array) {
		double hz = rectangle.getReferenceFrequency().getContentInUnits(Frequency.UNIT_HZ);
		// The spacing is scaled from the 12 m beam to this array's beam. Example: 10 arcsec, with
		// the array's beam twice the 12 m one, gives 20 arcsec.
		double spacing = rectangle.getSpacing().getContentInUnits(Angle.UNIT_ARCSEC) * array.antenna.getPrimaryBeamArcsec(hz)
				/ Array.ARRAY_12M.antenna.getPrimaryBeamArcsec(hz);
		double length = rectangle.getLong().getContentInUnits(Angle.UNIT_ARCSEC);
		double width = rectangle.getShort().getContentInUnits(Angle.UNIT_ARCSEC);
		// A spacing of zero would divide by zero below, so one pointing is returned.
		if (spacing <= 0) {
			return 1;
		}
		// Rows lie sqrt(3)/2 spacings apart. The 1e-9 keeps a side that is an exact multiple from
		// losing a row to rounding. Example: width 17.32, spacing 10 gives 17.32 / 8.66 = 2, so 3
		// rows.
		int rows = (int) Math.floor(width / (spacing * Math.sqrt(3) / 2) + 1e-9) + 1;
		// Example: length 30, spacing 10 gives 4 pointings on a full row.
		int fullRow = (int) Math.floor(length / spacing + 1e-9) + 1;
		// Shifted rows start half a spacing in, so a side shorter than that has none. Example:
		// length 30, spacing 10 gives floor(25 / 10) + 1 = 3.
		int shiftedRow = length < spacing / 2 ? 0 : (int) Math.floor((length - spacing / 2) / spacing + 1e-9) + 1;
		// Rows alternate, starting with a full one. Example: 3 rows make 2 full and 1 shifted, so
		// 2 * 4 + 1 * 3 = 11.
		return (rows + 1) / 2 * fullRow + rows / 2 * shiftedRow;
	}

	/**
	 * @return the rectangle the total power antennas map: the rectangle widened on every side by
	 *         one total power beam at the frequency, with the same centre and position angle
	 */
	public Rectangle getActualTPArrayRectangle(Frequency frequency, Optional<TargetParameters> target) {
		double beam = Array.ARRAY_TP.antenna.getPrimaryBeamArcsec(frequency.getContentInUnits(Frequency.UNIT_HZ));
		Rectangle tp = Rectangle.createRectangle();
		// One beam is added at each end, so each side grows by two beams. Example: 60 arcsec long
		// with a 25 arcsec beam gives 110 arcsec.
		tp.getLong().setContentAndUnit(rectangle.getLong().getContentInUnits(Angle.UNIT_ARCSEC) + 2 * beam, Angle.UNIT_ARCSEC);
		tp.getShort().setContentAndUnit(rectangle.getShort().getContentInUnits(Angle.UNIT_ARCSEC) + 2 * beam, Angle.UNIT_ARCSEC);
		tp.getPALong().setContentAndUnit(rectangle.getPALong());
		// The reference frequency becomes the one given, not the rectangle's own.
		tp.setReferenceFrequency(frequency.deepCopy());
		tp.setCentre(rectangle.getCentre().deepCopy());
		// Target parameters are set only when given.
		target.ifPresent(tp::setTargetParameters);
		return tp;
	}

	/** @return the total power rectangle at the rest frequency the spectral spec is tuned to */
	public Rectangle getActualTPArrayRectangle(SpectralSpec spectralSpec, Optional<TargetParameters> target) {
		// Goes by the rest frequency of the frequency setup.
		return getActualTPArrayRectangle(spectralSpec.getFrequencySetup().getRestFrequency(), target);
	}
}
