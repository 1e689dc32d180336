/*
 * Checks how the deployer places a goal's spectral windows in the basebands of one receiver
 * tuning, then what generation makes of the same goal. A helper builds goals of 468.75 MHz
 * windows, one frequency array per baseband group, and puts each goal in a project so the wizard
 * can run. Too wide a span fails in the deployer's constructor. Windows that no single band holds
 * fail only when centre frequencies are asked for, and generation then refuses the goal.
 */
package alma.obsprep.services.generator;

import static alma.obsprep.services.generator.GenerationFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Frequency;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Placing a goal's spectral windows in the four basebands of one receiver tuning. */
class BaseBandDeployerTest {

	@BeforeAll
	static void start() throws Exception {
		init();
	}

	/** @return a goal, in a project, with 468.75 MHz windows at the sky frequencies, one group (baseband) per array */
	static ScienceGoal goal(double[]... groups) {
		// Needs at least one group holding at least one frequency: the first frequency seeds the
		// fixture goal, and that goal's own 1875 MHz window is cleared below.
		ScienceGoal goal = GenerationFixtures.goal("setup", 1.0, groups[0][0]);
		project(goal);
		SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
		ssp.clearAbstractScienceSpectralWindow();
		for (int g = 0; g < groups.length; g++) {
			for (int i = 0; i < groups[g].length; i++) {
				ssp.addScienceSpectralWindow(g, i, window(groups[g][i], 468.75));
			}
		}
		// Clearing dropped the window the fixture had flagged, so the first new window is made
		// representative again.
		ssp.getScienceSpectralWindow(0).setRepresentativeWindow(true);
		return goal;
	}

	static double[] ghz(Frequency[] frequencies) {
		return Arrays.stream(frequencies).mapToDouble(Frequency::getContentInGHz).toArray();
	}

	@Test
	void eachBasebandIsCentredOnItsWindowsInOneSidebandEach() throws Exception {
		// CO(2-1) and continuum in the upper sideband, SiO(5-4) in the lower one of band 6
		ScienceGoal goal = goal(new double[] {230.538, 231.2}, new double[] {217.105});
		BaseBandDeployer deployer = new BaseBandDeployer(goal.getSpectralSetupParameters());
		assertTrue(deployer.isDeployable(true));
		// The expected upper centre below is the midpoint of the outer window edges, each edge
		// half of 468.75 MHz (0.234375 GHz) from its window: (230.303625 + 231.434375) / 2 =
		// 230.869 GHz.
		assertEquals(ReceiverBand.getReceiverBand(6), deployer.getReceiverBand(true).orElseThrow());
		// the unused baseband between the sidebands is marked by the dummy frequency
		assertArrayEquals(new double[] {(230.538 - 0.234375 + 231.2 + 0.234375) / 2, -1, 217.105},
				ghz(deployer.getAdjustedBaseBandCenterFrequenciesSky()), 1e-6);

		goal.getWizard().generate(true);
		SchedBlock sb = sbs(goal.getObsUnitSet()).get(0);
		List<Double> sky = windows(sb.getSpectralSpec(0)).stream().map(AbstractSpectralWindow::getSkyFrequency)
				.map(Frequency::getContentInGHz).sorted().toList();
		// Rounding to the kHz (230.5380004 becomes 230.538) and sorting first keep the check free
		// of small shifts and of baseband order.
		assertEquals(List.of(217.105, 230.538, 231.2), sky.stream().map(f -> Math.round(f * 1000) / 1000.0).toList());
	}

	@Test
	void windowsWiderThanABasebandAreRefused() {
		// Windows at 230.0 and 232.5 GHz span 229.765625 to 232.734375 GHz, 2.96875 GHz in all,
		// and the constructor itself rejects them.
		BaseBandNotDeployableException e = assertThrows(BaseBandNotDeployableException.class,
				() -> new BaseBandDeployer(goal(new double[] {230.0, 232.5}).getSpectralSetupParameters()));
		assertTrue(e.getMessage().startsWith("The spectral window range exceeds the baseband width"), e.getMessage());
	}

	@Test
	void windowsNoReceiverBandHoldsAreRefusedAndCannotBeGenerated() throws Exception {
		// 100 GHz and 230 GHz lie in no common receiver band, so the deployer is built but reports
		// nothing deployable.
		ScienceGoal goal = goal(new double[] {100}, new double[] {230});
		BaseBandDeployer deployer = new BaseBandDeployer(goal.getSpectralSetupParameters());
		assertFalse(deployer.isDeployable(true));
		assertTrue(deployer.getReceiverBand(true).isEmpty());
		assertEquals("Can not allocate these spectral windows in one receiver band.",
				assertThrows(BaseBandNotDeployableException.class, deployer::getAdjustedBaseBandCenterFrequenciesSky).getMessage());
		assertEquals("Unable to determine the receiver band of the spectral setup",
				assertThrows(WizardSBGenerationException.class, () -> goal.getWizard().generate(true)).getMessage());
	}
}
