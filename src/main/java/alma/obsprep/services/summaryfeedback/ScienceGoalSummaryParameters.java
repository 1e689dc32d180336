/*
 * Gathers the summary figures of one science goal into package-visible fields for its page.
 * collectInfo() reads the proposal, the goal's place among the cluster goals, its dates, band and
 * targets. It then runs collectControlInfo(), collectFieldInfo() and collectSourceProperties() in
 * that order: the source properties use the bandwidth and continuum sensitivity that the control
 * step sets, and the tunings use the pointing time that the field step returns. Failures of the
 * proposal lookup, the time estimates and the tuning calculation are logged with the goal's name
 * and leave the figures concerned at their defaults.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.etc.ETCTimeCalculator.CorrelatorModeConversionEnum;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator.TuningResult;
import alma.obsprep.util.VupRange;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;
import alma.valuetypes.UserSensitivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * What the summary page of one (cluster of a) science goal shows: the goal's identification, its
 * targets, the fields and times per array, its control, source and spectral figures.
 */
public class ScienceGoalSummaryParameters implements SummaryDocument {

    /** Targets per target table. */
    static final int TARGETS_PER_TABLE = 60;
    /**
     * At most three tables of 60 targets, so only the first 180 targets are listed, while
     * numberOfTargets counts all of them.
     */
    static final int TARGET_TABLES = 3;

    /** Two angles, e.g. the sides of an imaged rectangle. */
    public static class Angle2D {
        final Angle x;
        final Angle y;

        public Angle2D(Angle x, Angle y) {
            this.x = x;
            this.y = y;
        }
    }

    /** The array and how it observes: single field or mosaic interferometry, or total power on-the-fly maps. */
    public enum ArrayScanType {
        ARRAY_12M_SMI, ARRAY_7M_SMI, ARRAY_TP_OTF
    }

    /** The expected properties of the key target against the sensitivity asked for. */
    static class SourcePropertiesInfo {
        /**
         * These fields stay null until collectSourceProperties() sets them. The ratios are boxed,
         * so null marks a ratio that could not be worked out.
         */
        Flux peakFlux;
        Speed lineWidth;
        UserSensitivity lineRms;
        Double widthRatio;
        String polarization;
        Double snr;
        Double polSnr;
        /**
         * Stays "N/A" unless a continuum sensitivity and a positive peak flux give a dynamic
         * range.
         */
        String dynamicRange = "N/A";
    }

    private final ScienceGoal scienceGoal;
    private final ObsProposalScienceGoalNavigator navigator;

    String proposalID = "";
    String isToO = "No";
    String dateRanges = "None";
    /**
     * Index and count default to 1 of 1 for a goal that no navigator places.
     */
    int sgIndex = 1;
    int sbIndex = 1;
    int numberOfSgs = 1;
    String sgName;
    String receiverBand = "";
    String description = "";
    int numberOfTargets;
    boolean isMosaic;
    /**
     * Set only for a goal without a spectral scan, and only when its tunings can be calculated;
     * otherwise scanTuningInfo holds the scan.
     */
    TuningInfo tuningInfo;
    alma.obsprep.bo.obsproject.SpectralScan scanTuningInfo;
    SourcePropertiesInfo sourcePropertiesInfo = new SourcePropertiesInfo();
    /**
     * One entry per array the goal observes with; the EnumMap iterates in ArrayScanType order.
     */
    final Map<ArrayScanType, FieldInfo> fieldInfoList = new EnumMap<>(ArrayScanType.class);
    final List<List<TargetInfo>> targetInfoLists = new ArrayList<>();

    // figures of the control and performance table
    Object angularResolution;
    Angle largestScale;
    Frequency representativeFrequency;
    SensitivityTableData sensitivity;
    Frequency sensitivityBandwidth;
    SensitivityTableData continuumSensitivity;
    Frequency continuumBandwidth;

    public ScienceGoalSummaryParameters(ScienceGoal scienceGoal) {
        this(scienceGoal, null);
    }

    /**
     * @param navigator places the goal among the proposal's (cluster) goals; null for a goal shown alone
     */
    public ScienceGoalSummaryParameters(ScienceGoal scienceGoal, ObsProposalScienceGoalNavigator navigator) {
        this.scienceGoal = scienceGoal;
        this.navigator = navigator;
        // Set at construction, so the name is there even if collectInfo() is never called.
        sgName = scienceGoal.getNameOrDefault();
    }

    public ScienceGoal getScienceGoal() {
        return scienceGoal;
    }

    @Override
    public BusinessObject getUserObject() {
        return scienceGoal;
    }

    /**
     * @return the 0-based positions, in ascending order, of the tuning's targets among the goal's targets
     */
    public static List<Integer> getTargetsIndexList(ScienceGoal sg, TuningResult tuning) {
        List<Integer> result = new ArrayList<>();
        TargetParameters[] targets = sg.getTargetParameters();
        for (int i = 0; i < targets.length; i++) {
            // Membership is tested against the tuning's collection. Example: targets A, B and C
            // with a tuning on C and A give [0, 2].
            if (tuning.getTargets().contains(targets[i])) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Collects the figures; one that cannot be worked out is logged and left empty.
     */
    public void collectInfo() {
        ScienceGoal sg = scienceGoal;
        PerformanceParameters perf = sg.getPerformanceParameters();
        SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
        try {
            // A failed lookup is logged, which leaves ToO at "No" and the proposal ID empty.
            ObsProposal proposal = sg.getObsProposal();
            if (proposal != null) {
                isToO = proposal.isToO() ? "Yes" : "No";
                ObsProject project = proposal.getObsProject();
                proposalID = project == null || project.getCode() == null ? "" : project.getCode();
            }
        } catch (UnknownEntityException e) {
            log(e);
        }
        // Example: the third goal of five gives sgIndex 3 and numberOfSgs 5. A goal the navigator
        // does not list keeps 1 of 1 and takes its SB index from its own cluster index, if it has
        // one.
        if (navigator != null && navigator.indexOf(sg) >= 0) {
            sgIndex = navigator.indexOf(sg) + 1;
            numberOfSgs = navigator.getScienceGoalCount();
            sbIndex = navigator.getSBIndex(sg);
        } else if (sg.hasClusterIndex()) {
            sbIndex = sg.gettrueClusterIndex();
        }
        // Ranges are listed only for a time-constrained goal with at least one range, as "start -
        // end" joined by "; "; otherwise "None" stays.
        if (perf.getIsTimeConstrained() && perf.getTemporalParametersCount() > 0) {
            StringBuilder ranges = new StringBuilder();
            for (TemporalParameters t : perf.getTemporalParameters()) {
                ranges.append(ranges.length() == 0 ? "" : "; ").append(t.getStartTime()).append(" - ").append(t.getEndTime());
            }
            dateRanges = ranges.toString();
        }
        receiverBand = sg.getReceiverBand() == null ? "" : "Band " + sg.getReceiverBand().getNumber();
        description = sg.getNote() == null ? "" : sg.getNote();

        TargetParameters[] targets = sg.getTargetParameters();
        numberOfTargets = targets.length;
        // Example: 130 targets fill tables of 60, 60 and 10. A new list starts at each multiple of
        // 60, and i / 60 picks the list. isMosaic becomes true if any listed target is a mosaic.
        for (int i = 0; i < targets.length && i < TARGETS_PER_TABLE * TARGET_TABLES; i++) {
            if (i % TARGETS_PER_TABLE == 0) {
                targetInfoLists.add(new ArrayList<>());
            }
            TargetInfo info = new TargetInfo();
            // Identity comparison marks the key target object as the representative one.
            info.isRepresentative = targets[i] == sg.getKeyTargetParameters();
            info.targetName = targets[i].getSourceName();
            info.coordinates = targets[i].getSourceCoordinates();
            info.sourceVelocity = targets[i].getSourceVelocity();
            targetInfoLists.get(i / TARGETS_PER_TABLE).add(info);
            isMosaic |= targets[i].isMosaic();
        }

        collectControlInfo(perf, ssp);
        Time repTime = collectFieldInfo(perf);
        collectSourceProperties(perf, ssp);
        if (ssp.isSpectralScan()) {
            scanTuningInfo = ssp.getSpectralScan();
        } else {
            try {
                // The tunings get the per-pointing time of the principal array and the desired
                // angular resolution. If the tunings cannot be calculated, the failure is logged
                // and tuningInfo stays null.
                tuningInfo = new TuningInfo(MinTuningsCalculator.getLO1Tunings(sg), ssp, repTime, perf.getDesiredAngularResolution());
            } catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
                log(e);
            }
        }
    }

    private void collectControlInfo(PerformanceParameters perf, SpectralSetupParameters ssp) {
        // angularResolution holds a String for standalone ACA or for any resolution, a VupRange
        // from desired to acceptable for a range, and otherwise the desired Angle, so readers must
        // check its type.
        if (scienceGoal.isStandAloneACA()) {
            angularResolution = "Standalone ACA";
        } else if (perf.isAngularResolutionModeAny()) {
            angularResolution = "Any";
        } else if (perf.isAngularResolutionModeRange()) {
            angularResolution = new VupRange<Angle>(perf.getDesiredAngularResolution(), perf.getAcceptableAngularResolution());
        } else {
            angularResolution = perf.getDesiredAngularResolution();
        }
        largestScale = perf.getDesiredLargestScale();
        representativeFrequency = ssp.getRepresentativeFrequency();
        UserSensitivity rms = perf.getDesiredSensitivity();
        sensitivity = new SensitivityTableData.Builder().scienceGoal(scienceGoal).sensitivity(rms).build();
        ScienceSpectralWindow rep = ssp.getRepresentativeSpectralWindow();
        // The sensitivity bandwidth is the user's reference width when the user chose one or when
        // there is no representative window; otherwise it is that window's spectral resolution.
        sensitivityBandwidth = perf.isUserSpecificFrequencyWidth() || rep == null
                ? perf.getDesiredSensitivityReferenceFrequencyWidth() : rep.getSpectralResolution();
        if (scienceGoal.getKeyTargetParameters() != null) {
            // The continuum bandwidth per polarisation is worked out only when there is a key
            // target; without one, no continuum sensitivity is derived.
            continuumBandwidth = NonOverlappingBandwidthCalculator.getCalculator(ssp, scienceGoal.getKeyTargetParameters()).calculatePerPoln();
        }
        // Both bandwidths must be positive, which keeps the ratio finite and non-zero.
        if (continuumBandwidth != null && continuumBandwidth.getContentInGHz() > 0 && sensitivityBandwidth.getContentInGHz() > 0) {
            // the noise falls with the square root of the bandwidth it is averaged over
            UserSensitivity cont = rms.deepCopy();
            // Written into a copy so that the desired sensitivity read from the goal keeps its
            // value. Example: 1 mJy over 0.01 GHz with a 1 GHz continuum gives 1 × sqrt(0.01 / 1)
            // = 0.1 mJy.
            cont.setContentAndUnit(rms.getContent() * Math.sqrt(sensitivityBandwidth.getContentInGHz() / continuumBandwidth.getContentInGHz()), rms.getUnit());
            continuumSensitivity = new SensitivityTableData.Builder().scienceGoal(scienceGoal).sensitivity(cont).build();
        }
    }

    /** @return the time on one pointing of the principal array, the time the tunings' sensitivities are for */
    private Time collectFieldInfo(PerformanceParameters perf) {
        // repTime ends as the 12m array's per-pointing time, or as the 7m array's for standalone
        // ACA.
        ObservingTimeCalculator calculator = new ObservingTimeCalculator(scienceGoal);
        Time repTime = Time.createTime();
        boolean standAloneACA = scienceGoal.isStandAloneACA();
        if (!standAloneACA) {
            FieldInfo fi = fieldInfo(Array.ARRAY_12M, calculator);
            try {
                // The same estimate serves as otherTime and as the second addend of totalTime.
                Time second = calculator.getTotalRequestedTime(Array.ARRAY_12M, false, true, true);
                fi.totalTime = calculator.getTotalRequestedTime(Array.ARRAY_12M, false, false, true).plus(second);
                fi.sciTime = calculator.getTotalRequestedTime(Array.ARRAY_12M, false, true, false);
                fi.otherTime = second;
            } catch (Exception e) {
                // The entry is still stored, with whatever times were set before the failure.
                log(e);
            }
            fieldInfoList.put(ArrayScanType.ARRAY_12M_SMI, fi);
            repTime = fi.ppTime;
        }
        if (perf.getUseACA() || standAloneACA) {
            FieldInfo fi = fieldInfo(Array.ARRAY_7M, calculator);
            try {
                // For the 7m array, otherTime is the total power time when TP is used, else zero
                // hours. Example: 3 h on 7m and 5 h of TP give a total of 8 h.
                fi.sciTime = calculator.getTotalRequestedTime(Array.ARRAY_7M, false);
                fi.otherTime = perf.getUseTP() ? calculator.getTotalRequestedTime(Array.ARRAY_TP, false) : Time.createTime(0.0, Time.UNIT_H);
                fi.totalTime = fi.sciTime.plus(fi.otherTime);
            } catch (Exception e) {
                log(e);
            }
            fieldInfoList.put(ArrayScanType.ARRAY_7M_SMI, fi);
            if (standAloneACA) {
                repTime = fi.ppTime;
            }
        }
        return repTime;
    }

    /** @return the pointings, beam, field and data figures of the goal's targets on the array */
    private FieldInfo fieldInfo(Array array, ObservingTimeCalculator calculator) {
        FieldInfo fi = new FieldInfo();
        fi.array = array;
        TargetParameters key = scienceGoal.getKeyTargetParameters();
        for (TargetParameters tp : scienceGoal.getTargetParameters()) {
            // Pointings are summed over all targets, e.g. a 7-pointing mosaic and a single field
            // give 8.
            fi.nPointings += tp.getNumberOfPointings(array);
        }
        Frequency frequency = scienceGoal.getRepresentativeFrequencyInSky();
        // Primary beam width of the array's antenna at the representative sky frequency, passed in
        // hertz and stored in arcseconds.
        fi.hpbw = Angle.createAngle(array.antenna.getPrimaryBeamArcsec(frequency.getContentInUnits(Frequency.UNIT_HZ)), Angle.UNIT_ARCSEC);
        // Area and spacing are filled only when the key target uses a rectangle pattern; otherwise
        // they stay unset.
        if (key != null && key.isRectanglePattern()) {
            Rectangle r = key.getSingleRectangle();
            fi.areaSize = new Angle2D(r.getLong(), r.getShort());
            fi.spacing = r.getSpacing();
        }
        try {
            if (key != null) {
                fi.ppTime = calculator.singlePointOnSourceTime(array, key, false, CorrelatorModeConversionEnum.NoCorrelatorConversion);
            }
            fi.dataRate = scienceGoal.getAverageDataRate(array);
            // Volume of data at the average rate over the array's whole requested time. A failure
            // here or above is logged and leaves the later figures unset.
            fi.dataVolume = fi.dataRate.getStorageVolume(calculator.getTotalRequestedTime(array, false));
        } catch (Exception e) {
            log(e);
        }
        return fi;
    }

    private void collectSourceProperties(PerformanceParameters perf, SpectralSetupParameters ssp) {
        SourcePropertiesInfo sp = sourcePropertiesInfo;
        TargetParameters key = scienceGoal.getKeyTargetParameters();
        // Polarisation and line rms are set even without a key target; the other properties need
        // one.
        sp.polarization = ssp.getPolarisation();
        sp.lineRms = perf.getDesiredSensitivity();
        if (key == null) {
            return;
        }
        ExpectedProperties ep = key.getExpectedProperties();
        sp.peakFlux = ep.getExpectedPeakFluxDensity();
        Frequency frequency = ssp.getRepresentativeFrequency();
        double rmsJy = sp.lineRms.getContentInUnits(Flux.UNIT_JY);
        // A frequency of zero skips the line width and the width ratio. Example ratio: a 0.05 GHz
        // line over a 0.01 GHz sensitivity bandwidth gives 5.
        if (frequency.getContentInGHz() > 0) {
            sp.lineWidth = Speed.getSpeedResolution(ep.getExpectedLineWidth(), frequency);
            if (sensitivityBandwidth != null && sensitivityBandwidth.getContentInGHz() > 0) {
                sp.widthRatio = ep.getExpectedLineWidth().getContentInGHz() / sensitivityBandwidth.getContentInGHz();
            }
        }
        // The ratios need a positive rms. Example: a peak of 2 Jy, 5 % polarisation and an rms of
        // 0.01 Jy give a polarisation SNR of 2 × 5 / 100 / 0.01 = 10.
        if (rmsJy > 0) {
            double peak = ep.getExpectedPeakFluxDensity().getContentInUnits(Flux.UNIT_JY);
            sp.snr = ep.getExpectedPeakLineFluxDensity().getContentInUnits(Flux.UNIT_JY) / rmsJy;
            sp.polSnr = peak * ep.getDesiredPolarizationPercentage() / 100 / rmsJy;
            if (continuumSensitivity != null && peak > 0) {
                // Peak continuum flux over the continuum rms, with no decimals, e.g. 2 Jy over
                // 0.0001 Jy gives "20000".
                sp.dynamicRange = String.format("%.0f", peak / continuumSensitivity.getSensitivity().getContentInUnits(Flux.UNIT_JY));
            }
        }
    }

    private void log(Exception e) {
        // Logs at WARNING level with the goal's name, the exception's message and the exception
        // itself.
        Log.logger(ScienceGoalSummaryParameters.class).log(Level.WARNING, "Summary of " + sgName + ": " + e.getMessage(), e);
    }
}
