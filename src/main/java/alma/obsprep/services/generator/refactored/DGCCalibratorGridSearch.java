/*
 * Searches a square grid of sky positions around an input RA and Dec for one where the DGC expert
 * reports a usable calibrator of the requested kind. For each grid offset, search calls
 * buildScienceGoal to build a fresh one-target science goal and asks a newly obtained expert for
 * its B2B scheduling outcome. It stops at the first match and logs the position and representative
 * frequency. main initialises services and system properties, fills a GridSearchInputParameters
 * builder and runs one search, logging when nothing is found.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.ScienceSpectralWindowFactory;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.util.FileUtilities;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserSensitivity;

import java.io.File;
import java.io.IOException;

import lombok.NonNull;

public class DGCCalibratorGridSearch {
    
    // Just build a science goal with targets at all combinations of ra+/-radiusOfSearch
    // and dec+/- radiusOfSearch and then look to see if a calibrator will be scheduled.
    private boolean search(@NonNull GridSearchInputParameters gridSearchInputParameters) {
        DGCExpert.DGCTypeEnum whichExpert = gridSearchInputParameters.getDgcCalibratorToSearchFor();
        // The radius is truncated to whole degrees, so 10.0 deg gives 10 and 2.7 deg gives 2.
        int radiusOfSearch = (int) gridSearchInputParameters.getRadiusOfSearch().getDegs();
        // Upper bounds are exclusive, so radius 10 yields offsets -10 through 9 on each axis, or
        // 20 × 20 = 400 science goals evaluated in turn; a radius below 1 deg gives no iterations
        // and a false result.
        for (int raVariation = -radiusOfSearch; raVariation < radiusOfSearch; raVariation++) {
            for (int decVariation = -radiusOfSearch; decVariation < radiusOfSearch; decVariation++) {
                Log.logger(DGCCalibratorGridSearch.class).info("Searching RA " + raVariation + " dec " + decVariation);
                ScienceGoal scienceGoal = buildScienceGoal(raVariation, decVariation, gridSearchInputParameters);
                // getExpert constructs a new online expert on every call, and excludeIfDGCOverride
                // is passed as false; this one B2B outcome drives both switch branches below.
                DGCExpert.B2BSchedulingOutcome b2bSchedulingOutcome = DGCExpert.getExpert(false).isB2BScheduled(scienceGoal, false);
                // Arrow-form cases do not fall through; for None nothing matches, so every grid
                // point is visited and search returns false.
                switch (whichExpert) {
                case DGCBandToBand -> {
                    switch (b2bSchedulingOutcome) {
                    // Both a scheduled and a weak B2B calibrator count as a hit, while
                    // FailedToCommunicateWithCalibratorServer, though its isB2BToBeScheduled flag
                    // is true, keeps the search going.
                    case Scheduled, B2BWeakCalibratorFound -> {
                        Log.logger(DGCCalibratorGridSearch.class).info("B2B calibrator found at " + scienceGoal.getTargetParameters()[0].getFieldCenterCoordinates() + " at " + scienceGoal.getSpectralSetupParameters().getRepresentativeFrequency());
                        return true;
                    }
                    default -> {}
                    }
                }
                case DGCBandwidthSwitching -> {
                    // The BWSW search is driven by the B2B outcome, and only UseBWSW counts as a
                    // hit.
                    if (b2bSchedulingOutcome.equals(DGCExpert.B2BSchedulingOutcome.UseBWSW)) {
                        Log.logger(DGCCalibratorGridSearch.class).info("BWSW calibrator found at " + scienceGoal.getTargetParameters()[0].getFieldCenterCoordinates() + " at " + scienceGoal.getSpectralSetupParameters().getRepresentativeFrequency());
                        return true;
                    }
                }
                default -> {}
                }
            }
        }
        // Reached when no grid point matched or when the requested type is None.
        return false;
    }

    private ScienceGoal buildScienceGoal(int raVariation, int decVariation, @NonNull GridSearchInputParameters gridSearchInputParameters) {
        ScienceGoal scienceGoal = ScienceGoal.createScienceGoal();
        ObsProposal obsProposal = ObsProposal.createObsProposal();
        obsProposal.addAbstractScienceGoal(scienceGoal);
        // Cleared so the goal holds exactly the one target added below, which search reads back as
        // index 0 when logging a hit.
        scienceGoal.clearTargetParameters();
        TargetParameters goalInitialTarget = TargetParameters.createTargetParameters();
        goalInitialTarget.setSourceName("test");
        // Offsets are added as whole degrees directly to the ICRS X of the ra input and Y of the
        // dec input; for example, RA 150, Dec -30 with offsets (-10, 9) gives (140, -21).
        goalInitialTarget.getTargetCenter().setAbsoluteCoordinatesInDegInSystem(gridSearchInputParameters.getRa().getAbsoluteSkyPointInICRSDeg().getX() + raVariation,
                                                                          gridSearchInputParameters.getDec().getAbsoluteSkyPointInICRSDeg().getY() + decVariation,
                                                                          SkyCoordinates.SYSTEM_ICRS);
        scienceGoal.addTargetParameters(goalInitialTarget);
        SpectralSetupParameters spectralSetupParameters = scienceGoal.getSpectralSetupParameters();
        spectralSetupParameters.setSpectralType(
                SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALLINE);
        // Existing windows are removed so the single window built below is the only one.
        spectralSetupParameters.clearAbstractScienceSpectralWindow();
        spectralSetupParameters.setPolarisation(SpectralSetupParameters.POLARISATION_DOUBLE);
        // Midpoint of the receiver band RF range, used as GHz for the window, both representative
        // frequencies and the performance parameters; for example, RFMin 84 and RFMax 116 give
        // 100.
        double frequency = (gridSearchInputParameters.getReceiverBand().getRFMax() + gridSearchInputParameters.getReceiverBand().getRFMin()) / 2.0;
        ScienceSpectralWindow spectralWindow = ScienceSpectralWindowFactory.createScienceSpectralWindow(frequency,
                "",
                1875.0, 0.0);
        spectralWindow.setGroupIndex(0);
        spectralWindow.setCorrConfigMode(64);
        spectralSetupParameters.addAbstractScienceSpectralWindow(spectralWindow);
        spectralSetupParameters.setRepresentativeFrequency(Frequency.createFrequencyGHZ(frequency));
        // A baseband that cannot be deployed aborts the whole grid search with a RuntimeException
        // rather than skipping this point.
        try {
            spectralSetupParameters.verifyBasebandSetting();
        } catch (BaseBandNotDeployableException e) {
            throw new RuntimeException("Unable to calculate LO1" + e.getMessage());
        }
        PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
        // Acceptable resolution stays at a default UserAngle while the desired one comes from the
        // input; sensitivity is fixed at 1 Jy and largest scale at 0 deg.
        performanceParameters.setAcceptableAngularResolution(UserAngle.createUserAngle());
        performanceParameters.setDesiredAngularResolution(UserAngle.createUserAngle(gridSearchInputParameters.getAngularResolution()));
        performanceParameters.setDesiredSensitivity(UserSensitivity.createUserSensitivity(1.0, UserSensitivity.UNIT_JY));
        performanceParameters.setDesiredLargestScale(Angle.createAngleDegs(0.0));
        // Same midpoint as the spectral setup, so both representative frequencies agree.
        performanceParameters.setRepresentativeFrequency(Frequency.createFrequencyGHZ(frequency));
        return scienceGoal;
    }

    public static void main(String[] args) {
        System.setProperty("sourcecat.url", "https://almascience.eso.org/sc");
        try {
            // An IOException during initialisation prints its message and exits with status -1
            // before any search runs.
            InitServices.init();
        } catch (IOException e) {
            System.out.println(e.getMessage());
            System.exit(-1);
        }
        // Points otData.dir at config/otData under the test base directory, as a relative path.
        System.setProperty("otData.dir",FileUtilities.makeRelativePath(new File(TestUtilities.getBaseDirectory(), "config/otData")));
        GridSearchInputParameters.GridSearchInputParametersBuilder gridSearchInputParametersBuilder = GridSearchInputParameters.builder();
        // Example run: 10 deg radius (400 grid points), BWSW calibrator, desired resolution 0.02
        // arcsec.
        gridSearchInputParametersBuilder.radiusOfSearch(Angle.createAngle(10.0, Angle.UNIT_DEG)).dgcCalibratorToSearchFor(DGCExpert.DGCTypeEnum.DGCBandwidthSwitching)
                .angularResolution(UserAngle.createUserAngle(0.02, Angle.UNIT_ARCSEC));
        DGCCalibratorGridSearch dgcCalibratorGridSearch = new DGCCalibratorGridSearch();
        // search logs its own hit before returning true, so only the failure case is logged here.
        if (!dgcCalibratorGridSearch.search(gridSearchInputParametersBuilder.build())) {
            Log.logger(DGCCalibratorGridSearch.class).info("Unable to find calibrator");
        }
    }
}
