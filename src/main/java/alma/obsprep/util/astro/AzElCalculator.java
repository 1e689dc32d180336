package alma.obsprep.util.astro;

import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.util.Convert;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsky.coords.SiteDesc;
import jsky.coords.WorldCoords;
import jsky.util.SkyCalc;

/**
 * Given an observatory (name, longitude and latitude) calculates local sidereal time. Given
 * an object with equatorial coordinates and a date derives
 * azimuth and elevation (which change over time as 
 * earth rotates).
 */
public class AzElCalculator implements ChangeListener {

	/**
	 * Time zone to use for all calculations.
	 */
	public static final TimeZone UT = TimeZone.getTimeZone("UT");

	/**
	 * Rebuilt whenever the site characteristics change, so the site is never cached elsewhere.
	 */
	private SkyCalc skyCalc;



	public AzElCalculator() {
		newSkyCalc(SiteCharacteristics.getInstance());
		// Registers so that a later site change rebuilds skyCalc through stateChanged.
		SiteCharacteristics.addChangeListener(this);
	}

	private void newSkyCalc(SiteCharacteristics site) {
		String name = site.getObsName();
		double longitude = site.getObsLongitude().getContentInUnits(Longitude.UNIT_DEG);
		double latitude = site.getObsLatitude().getContentInUnits(Latitude.UNIT_DEG);
		// Longitude and latitude go in as degrees, with UT as the time zone.
		SiteDesc siteDesc = new SiteDesc(name, longitude, latitude, UT);
		skyCalc = new SkyCalc(siteDesc);
	}

	/**
	 * Returns the local sidereal time at the site for the given date.
	 * @param date
	 * @return
	 */
	public Date getLst(Date date) {
		return skyCalc.getLst(date);
	}
	
	/**
	 * Iteratively finds the date whose local sidereal time matches the given one
	 * (within 10 ms, at most 10 iterations).
	 */
	public Date getDate(Date lst) {
		// The LST itself is the first guess for UT. Each step shifts the guess by the current LST
		// error.
		Date iterationDate = lst;
		int iterationCount = 0;
		while (true) {
			long diffMSecs = skyCalc.getLst(iterationDate).getTime() - lst.getTime();
			long lastUt = iterationDate.getTime() - diffMSecs;
			Date newUtDate = new Date();
			newUtDate.setTime (lastUt);
			iterationDate = newUtDate;
			// The correction is applied before this check, so the returned date includes the last
			// step. After 10 tries the last estimate is returned even if it is still off by more
			// than 10 ms.
			if (Math.abs(diffMSecs) <= 10) break;
			if (++iterationCount >= 10) break;
		}
		return iterationDate;

	}

	/**
	 * Returns an instance that has longitude containing azimuth
	 * in degrees and latitude containing elevation in degrees.
	 * @param ra in degrees
	 * @param dec in degrees
	 * @param date 
	 * @return
	 */
	public SkyCoordinates getAzEl(double ra, double dec, Date date) {
		// ra and dec are in degrees.
		WorldCoords wc = new WorldCoords(ra,dec);
		skyCalc.calculate(wc, date);
		SkyCoordinates vt = SkyCoordinates.createSkyCoordinates();
		vt.getLongitude().setContent(skyCalc.getAzimuth());
		vt.getLongitude().setUnit(Longitude.UNIT_DEG);
		vt.getLatitude().setContent(skyCalc.getAltitude());
		vt.getLatitude().setUnit(Latitude.UNIT_DEG);
		
		return vt;
	}

	public void stateChanged(ChangeEvent e) {
		// Reacts only when the event source is the SiteCharacteristics class object itself.
		if (e.getSource() == SiteCharacteristics.class) {
			newSkyCalc(SiteCharacteristics.getInstance());
		}
	}

	
	public static void main(String[] args) {
		InitServices.initModelSupportClasses();
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UT"));
		// Calendar months are zero-based, so 01 is February. Milliseconds are not cleared and keep
		// the current value.
		cal.set(2007, 01, 06, 15, 01, 31); 
		System.out.println("15:01:31 GMT ? " + cal.getTime());

		System.setProperty("Telescope", "ALMA");
		SiteCharacteristics site = SiteCharacteristics.getInstance();

		AzElCalculator calc = new AzElCalculator();

		System.out.println("19:35:58 LST ? " + calc.getLst(cal.getTime()));

		Date date = cal.getTime();

		WorldCoords j2000 = new WorldCoords (261.892575, -19.79763);
		double ra = j2000.getRaDeg();
		double dec = j2000.getDecDeg();

		Date lst = calc.getLst(date);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		SkyCoordinates azElInUnits = calc.getAzEl(ra,  dec, date);
		System.out.println("ut  = " + dateFormat.format(date));
		System.out.println("lst = " + dateFormat.format(lst));

		double outLatitude = site.getObsLatitude().getContentInDefaultUnits();
		double outLongitude = site.getObsLongitude().getContentInDefaultUnits();
		double outAz = azElInUnits.getLongitude().getContentInUnits(Longitude.UNIT_DEG);
		double outEl = azElInUnits.getLatitude().getContentInUnits(Latitude.UNIT_DEG);

		try {
			System.out.println("lat = " + outLatitude + "[" + Convert.degToDDMMSS(outLatitude) + "]");
			System.out.println("lon = " + outLongitude + "[" + Convert.degToDDMMSS(outLongitude) + "]");
			System.out.println("ra  = " + ra + "[" + j2000.getRA() + "]");
			System.out.println("dec = " + dec +"["+ j2000.getDec() + "]");
			System.out.println("az  = " + outAz + "[" + Convert.degToHHMMSS(outAz) + "]");
			System.out.println("el  = " + outEl + "[" + Convert.degToDDMMSS(outEl) + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
