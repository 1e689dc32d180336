package alma.obsprep.services.generator;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Science goals as a user sets them up, in a phase 2 project, and the parts of what they generate. */
public final class GenerationFixtures {

	private GenerationFixtures() {
	}

	/** Starts the program's services, with the observatory's data files of config/. */
	public static void init() throws Exception {
		// Set before InitServices.init so that init can read it. The path is relative, so tests
		// must run from the directory holding config/.
		System.setProperty("otData.dir", "config/otData");
		InitServices.init();
	}

	/** @return a new project whose program holds the goals */
	public static ObsProject project(ScienceGoal... goals) {
		ObsProject project = ProjectFactory.emptyProject();
		project.setProjectName("Disk survey");
		for (ScienceGoal goal : goals) {
			project.getObsProgram().addAbstractScienceGoal(goal);
		}
		return project;
	}

	/** @return a window at a sky frequency, 1875 MHz wide with 0.5 MHz channels */
	public static ScienceSpectralWindow window(double skyGHz) {
		// 1875 MHz is the default width for every window the goals here get.
		return window(skyGHz, 1875);
	}

	/** @return a window at a sky frequency, of the bandwidth, with 0.5 MHz channels */
	public static ScienceSpectralWindow window(double skyGHz, double bandwidthMHz) {
		// The name is "w" followed by the frequency, e.g. "w230.538", so two windows at one
		// frequency share a name.
		ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(skyGHz, "w" + skyGHz, bandwidthMHz, 0.5);
		// The frequency given is a sky frequency; the tests compare the sky frequencies of
		// generated windows with it.
		w.setIsSkyFrequency(true);
		return w;
	}

	/** A CO(2-1) goal of 1 arcsec on TW Hya: one representative window at 230.538 GHz, 1 mJy. */
	public static ScienceGoal coGoal() {
		return goal("CO disk", 1.0, 230.538);
	}

	/** A goal of the resolution (arcsec) with one window per frequency, the first representative. */
	public static ScienceGoal goal(String name, double arcsec, double... skyGHz) {
		ScienceGoal goal = ScienceGoal.createScienceGoal();
		goal.setName(name);
		SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
		ssp.setType(SpectralSetupParameters.TYPE_FULL);
		for (double ghz : skyGHz) {
			ssp.addAbstractScienceSpectralWindow(window(ghz));
		}
		// At least one frequency is needed: with none, index 0 fails here and below. Tests that
		// want another representative window clear this flag and set their own.
		ssp.getScienceSpectralWindow(0).setRepresentativeWindow(true);
		// Kept equal to the first window's frequency, which rectangle() and the tests read back.
		ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(skyGHz[0]));
		PerformanceParameters pp = goal.getPerformanceParameters();
		pp.getDesiredSensitivity().setContentAndUnit(1, Sensitivity.UNIT_MJY);
		pp.getDesiredAngularResolution().setContentAndUnit(arcsec, Angle.UNIT_ARCSEC);
		TargetParameters target = goal.getKeyTargetParameters();
		target.setSourceName("TW Hya");
		// Degrees in ICRS: longitude 165.47, latitude -34.7.
		target.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(165.47, -34.7, SkyCoordinates.SYSTEM_ICRS);
		return goal;
	}

	/** Makes the goal's key target a rectangle of the sides (arcsec), spaced for its representative frequency as its editor does. */
	public static void rectangle(ScienceGoal goal, double longSide, double shortSide) {
		TargetParameters target = goal.getKeyTargetParameters();
		target.setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
		Rectangle r = target.getSingleRectangle();
		r.getLong().setContentAndUnit(longSide, Angle.UNIT_ARCSEC);
		r.getShort().setContentAndUnit(shortSide, Angle.UNIT_ARCSEC);
		// Taken from the representative frequency, so goal() must have set it before this is
		// called.
		r.setReferenceFrequency(goal.getSpectralSetupParameters().getRepresentativeFrequency().deepCopy());
	}

	/** @return the scheduling blocks under the ObsUnitSet */
	public static List<SchedBlock> sbs(ObsUnitSet ous) throws UnknownEntityException {
		// A new list on each call, in the order findSchedBlocks gives; callers may change it.
		return new ArrayList<>(ous.findSchedBlocks());
	}

	/** @return the one scheduling block under the ObsUnitSet that answers the test */
	public static SchedBlock sb(ObsUnitSet ous, Predicate<SchedBlock> which) throws UnknownEntityException {
		List<SchedBlock> found = sbs(ous).stream().filter(which).toList();
		// No match and several matches both fail, naming every SB under the ObsUnitSet to show
		// what was there.
		if (found.size() != 1) {
			throw new AssertionError(found.size() + " scheduling blocks match among " + sbs(ous).stream().map(SchedBlock::getName).toList());
		}
		return found.get(0);
	}

	/** @return the targets of the SB that answer the test */
	public static List<Target> targets(SchedBlock sb, Predicate<Target> which) {
		// Empty when none answer; callers taking get(0) then fail.
		return Arrays.stream(sb.getTarget()).filter(which).toList();
	}

	/** @return the spectral windows of the spectral spec, pairs taken by their lower sideband */
	public static List<AbstractSpectralWindow> windows(SpectralSpec ss) {
		// Each pair counts once, so a paired window is not counted twice.
		return ss.getBaseBandConfig().stream().flatMap(bb -> Arrays.stream(bb.getSpectralWindow()))
				.map(w -> w.isPair() ? w.getLSB() : (AbstractSpectralWindow) w).toList();
	}
}
