package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.OpticalPointingScienceGoalT;
import alma.obsprep.bo.obsproject.data.OpticalPointingScienceGoalData;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/** A goal of optical pointing observations: stars observed with the optical camera. */
public class OpticalPointingScienceGoal extends OpticalPointingScienceGoalData {

	public OpticalPointingScienceGoal(OpticalPointingScienceGoalT t) {
		super(t);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// The return value is discarded; the call matters only through what the getter does on a
		// new goal.
		getOpticalCameraControlParameters();
	}

	/**
	 * Writes the targets as a tab-separated list: name, RA and Dec (degrees), visible magnitude,
	 * proper motion in RA and Dec (mas/yr) and parallax (mas).
	 */
	public void saveToFile(File file) throws IOException {
		// UTF-8 is given explicitly so that source names are written the same on every platform.
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.println("# name\tRA\tDec\tmagnitude\tpmRA\tpmDec\tparallax");
			for (OpticalPointingTargetParameters t : getOpticalPointingTargetParameters()) {
				// Locale.ROOT keeps '.' as the decimal separator whatever the user's locale, so
				// 12.5 degrees is written as 12.50000000.
				out.println(String.format(Locale.ROOT, "%s\t%.8f\t%.8f\t%s\t%s\t%s\t%s", t.getSourceName(),
						t.getSourceCoordinates().getLongitude().getContentInDeg(),
						t.getSourceCoordinates().getLatitude().getContentInDeg(), t.getVisibleMagnitude(),
						t.getPmRA().getContentInUnits(AngularVelocity.UNIT_MAS_YR),
						t.getPmDec().getContentInUnits(AngularVelocity.UNIT_MAS_YR),
						t.getParallax().getContentInUnits(Angle.UNIT_MAS)));
			}
			// PrintWriter swallows IOExceptions, so checkError is the only way to learn that a
			// write failed.
			if (out.checkError()) {
				throw new IOException("Cannot write " + file);
			}
		}
	}
}
