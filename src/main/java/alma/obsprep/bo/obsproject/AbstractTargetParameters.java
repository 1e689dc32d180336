/*
 * Holds the target description shared by science and calibration targets: source coordinates,
 * velocity, proper motion, parallax and solar system object, with defaults set in initAsNew. It
 * answers the field-pattern and field-target interfaces with the source coordinates as origin and
 * centre and with false for every pattern kind and for mosaic, leaving subclasses to override. The
 * solar system object string drives the ephemeris, Sun and planet-class checks. It also keeps two
 * previous-name strings held only in this object and a static pass that fills solar mapping values
 * absent from loaded projects.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractTargetParametersT;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.annotations.FieldTargetPart;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.NonNull;

public abstract class AbstractTargetParameters extends AbstractTargetParametersData implements FieldPatternI, FieldTargetPart {

	/**
	 * The three arrays below are the membership sets for isGasGiant, isIceGiant and
	 * isGasGiantMoon.
	 */
	private static final String[] GAS_GIANTS = new String[] { SOLARSYSTEMOBJECT_JUPITER, SOLARSYSTEMOBJECT_SATURN };
	private static final String[] ICE_GIANTS = new String[] { SOLARSYSTEMOBJECT_URANUS, SOLARSYSTEMOBJECT_NEPTUNE };
	private static final String[] GAS_GIANT_MOONS = new String[] {  SOLARSYSTEMOBJECT_GANYMEDE, SOLARSYSTEMOBJECT_EUROPA,
																SOLARSYSTEMOBJECT_CALLISTO, 
																SOLARSYSTEMOBJECT_IO,
																SOLARSYSTEMOBJECT_TITAN }; 

	
	public AbstractTargetParameters(AbstractTargetParametersT aT) {
		super(aT);
	}

	
	public Velocity getSourceVelocityInDefaultReferenceFrame(Optional<ScienceGoal> sGoalOpt) {
		
		// The source velocity is converted to the default reference frame
		
		return getSourceVelocity().getVelocityInDefaultReferenceFrame(getSourceCoordinates(), sGoalOpt);

	}
	
	@Override
	protected void initAsNew() {
		super.initAsNew();
		
		// New targets start with no solar system object, proper motion in mas/yr, parallax in mas,
		// a default velocity, zero mapping diameter, a double-circle pattern and full-disc solar
		// mapping.
		setSolarSystemObject(SOLARSYSTEMOBJECT_UNSPECIFIED);
		getPmRA().setUnit(AngularVelocity.UNIT_MAS_YR);
		getPmDec().setUnit(AngularVelocity.UNIT_MAS_YR);
		getParallax().setUnit(Angle.UNIT_MAS);
		setSourceVelocity(Velocity.createVelocity());
		setSolarMappingDiameter(Angle.createAngleDegs(0));
		setSolarMappingPattern(SOLARMAPPINGPATTERN_DOUBLECIRCLE);
		setSolarMapping(SOLARMAPPING_FULLSOLARDISC);
	}
	
	@Override
	public AngularVelocity getPMRA() {
		return this.getPmRA();
	}
	
	@Override
	public AngularVelocity getPMDec() {
		return this.getPmDec();
	}
	
	/**
	 * Starts empty rather than null, but the setter accepts null, so callers should test with
	 * hasNoPreviousResolvedTargetName, which treats null and empty alike.
	 */
	private String previousResolvedTargetName = "";
	
	/**
	 * return String{@link #previousResolvedTargetName}. 
	 * @return the previous resolved target name, may be null
	 */
	public String getPreviousResolvedTargetName() {
		return this.previousResolvedTargetName ;
	}
	
	public boolean hasNoPreviousResolvedTargetName() {
		return (this.previousResolvedTargetName == null) || (this.previousResolvedTargetName.length()==0);
	}
	
	/**
	 * set  String{@link #previousResolvedTargetName}. 
	 * 
	 */
	public void setPreviousResolvedTargetName(String previousResolvedTargetName) {
		this.previousResolvedTargetName = previousResolvedTargetName ;
	}
	
	
	/**
	 * Follows the same rules as previousResolvedTargetName: empty at start, null allowed through
	 * the setter.
	 */
	private String previousTargetName = "";
	
	/**
	 * return String{@link #previousTargetName}. 
	 * @return the previous target name, may be null
	 */
	public String getPreviousTargetName() {
		return this.previousTargetName;
	}
	
	public boolean hasNoPreviousTargetName() {
		return (this.previousTargetName == null) || (this.previousTargetName.length()==0);
	}
	
	/**
	 * set  String{@link #previousTargetName}. 
	 * 
	 */
	public void setPreviousTargetName(String previousTargetName) {
		this.previousTargetName = previousTargetName ;
	}

	/*
	 * for FieldPatternI
	 */
	
	@Override
	public SkyCoordinates getOrigin() {
		// Both the pattern origin and the field centre are the source coordinates themselves.
		return getSourceCoordinates();
	}
	
	@Override
	public SkyCoordinates getFieldCenterCoordinates() {
		return getSourceCoordinates();
	}

	@Override
	public boolean isRectanglePattern() {

		// Every pattern predicate here, and isMosaic below, is false; subclasses that describe a
		// real pattern override them.
		return false;
	}

	public boolean isCirclePattern() {

		return false;
	}

	@Override
	public boolean isCrossPattern() {

		return false;
	}

	public boolean isSpiralPattern() {

		return false;
	}


	@Override
	public boolean isPointingPattern() {

		return false;
	}


	@Override
	public boolean isAbsolutePointingPattern() {

		return false;
	}


	@Override
	public boolean isOffsetPointingPattern() {

		return false;
	}

	/*
	 * for FieldTargetPart
	 */
	@Override
	public boolean isMosaic() {

		return false;
	}

	public abstract void setIsMosaic(boolean value);

	
	public boolean isEphemerisSource() {
		String sso = getSolarSystemObject();
		// Needs non-sidereal motion set and an object of EPHEMERIS or SUN, so the Sun counts as an
		// ephemeris source; SUN with non-sidereal motion false gives false.
		return getNonSiderealMotion() && sso!=null 
				&& (sso.equals(SOLARSYSTEMOBJECT_EPHEMERIS) || sso.equals(SOLARSYSTEMOBJECT_SUN));
	}
	
	public boolean isSun() {
		String sso = getSolarSystemObject();
		return getNonSiderealMotion() && sso != null
				&& sso.equals(SOLARSYSTEMOBJECT_SUN);
	}

	public boolean isGasGiant()
	{
		String sso = getSolarSystemObject();
	    // Plain membership test on the object string; null gives false and needs no motion flag.
	    return sso != null && Arrays.asList(GAS_GIANTS).contains(sso) ;
	}

	
	public boolean isIceGiant()
	{
		String sso = getSolarSystemObject();
	    return sso != null && Arrays.asList(ICE_GIANTS).contains(sso) ;
	}

	public boolean isGasGiantMoon() 
	{
		String sso = getSolarSystemObject();
		return sso != null && Arrays.asList(GAS_GIANT_MOONS).contains(sso) ;
	}
	
	/** Fills in solar mapping attributes missing in historical projects. */
	public static void setAttributesForHistoricalProjects (@NonNull ObsProject lastObsProjectLoaded) throws UnknownEntityException {
		
		// Walks the science goals of the proposal, then those of the program, and sets solar
		// mapping and mapping pattern only where they are null, so values already stored are kept.
		Stream.concat(Stream.of(lastObsProjectLoaded.getObsProposal().getAbstractScienceGoalScienceGoal()),
				Stream.of(lastObsProjectLoaded.getObsProgram().getAbstractScienceGoalScienceGoal()))
		.map(sg -> sg.getTargetParameters())
		.forEach(t -> Stream.of(t).forEach(st->{
			if (st.getSolarMapping() == null) {st.setSolarMapping(AbstractTargetParameters.SOLARMAPPING_FULLSOLARDISC);}
			if (st.getSolarMappingPattern() == null) {st.setSolarMappingPattern(AbstractTargetParameters.SOLARMAPPINGPATTERN_DOUBLECIRCLE);}}));	
		
	

	}

}
