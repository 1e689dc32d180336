/*
 * Builds an HTML summary of the estimated observing time on the ACA 7m array for one science
 * goal's performance parameters. The constructor resolves the parent ScienceGoal once. info()
 * checks the requested ACA sensitivity, the spectral windows and the bandwidth settings. It then
 * asks an ObservingTimeCalculator for per-pointing, on-source, overhead and calibration times and
 * gathers label/value pairs in two parallel lists, which build() renders as a two-column table. A
 * failed check returns early with a short table; a calculator error puts its message into the time
 * rows and skips the calibration and sensitivity breakdown.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.etc.ETCTimeCalculator;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.etc.TimeSummary;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class AcaEstimatedTimeInfoBuilder
{
    /**
     * Source of every requested value; sg is derived from it in the constructor and is never null
     * afterwards.
     */
    private final PerformanceParameters pp;
    private final ScienceGoal sg;

    /**
     * Create an instance of this class for the given performance parameters. this class is made for building HTML
     * representation of the ACA performance estimation
     * 
     * @param aca_PerformanceParamsImpl the performance parameters; their parent ScienceGoal must exist
     */
    public AcaEstimatedTimeInfoBuilder(PerformanceParameters aca_PerformanceParamsImpl)
    {
        pp = aca_PerformanceParamsImpl;
        // Resolving the parent here and failing fast lets info() use sg without null checks.
        sg = pp.getScienceGoal();
        if (sg == null) {
            throw new IllegalArgumentException("Can not find the parent ScienceGoal from this PerformanceParameters");
        }
    }

    /**
     * get the built info in HTML format
     * 
     * @return the class built info in HTML format
     */
    public String info()
    {

        // local variables for performance numbers
        String err = null;

        // variables for building table
        ArrayList<String> labels = new ArrayList<String>();
        // Parallel to labels: every add to one list must be matched by an add to the other,
        // because build() reads values by the index positions of labels.
        ArrayList<String> values = new ArrayList<String>();

        SpectralSetupParameters spectralSetupParameters = sg.getSpectralSetupParameters();

        TargetParameters soleTargetParameters = sg.getSoleTargetParameters();
        // build a calculator and setup values
        ObservingTimeCalculator etc = new ObservingTimeCalculator(sg);

        // Every calculation and the heading of each achievable-sensitivity row use this fixed 7m
        // array.
        Array arrayToUse = Array.ARRAY_7M;

        // prepare desired ACA sensitivity
        UserSensitivity requestedSensitivity = pp.getDesiredACASensitivity();
        Sensitivity requestedAcaSensitivity = Sensitivity.createSensitivity();
        // A value already in the model unit is copied as is; otherwise its content is taken in
        // default units with the default unit, and both paths then convert to the friendly unit
        // for display.
        if (requestedSensitivity.inModelUnit())
        {
            requestedAcaSensitivity.setContentAndUnit(requestedSensitivity);
        }
        else
        {
            requestedAcaSensitivity.setContentAndUnit(requestedSensitivity.getContentInDefaultUnits(), requestedSensitivity.defaultUnit());
        }
        requestedAcaSensitivity.convertToUnit(requestedAcaSensitivity.getFriendlyUnit());

        // Values within 1e-9 of zero count as zero; such a request yields a one-row table that
        // shows the sensitivity marked "(Invalid)".
        boolean shouldCalculate = !requestedAcaSensitivity.isZero(1.0e-9);

        if (!shouldCalculate)
        {
            labels.add("Requested Sensitivity");
            values.add(requestedAcaSensitivity + "(Invalid)");
            return build(labels, values);
        }

        Frequency representativeFrequency = sg.getRepresentativeFrequencyInSky();

        // Without any spectral window the table is a single message row with an empty label.
        if (spectralSetupParameters.getScienceSpectralWindowCount() == 0)
        {
            labels.add("");
            values.add("No Spectral Window/Element is set.");
            return build(labels, values);
        }

        // check if the positiveness of "DesiredAngularResolution"
        if (pp.getDesiredSensitivity().inTemperatureUnit() && pp.getDesiredAngularResolution().isZero())
        {
            labels.add("");
            values.add("Desired angular reoslution must be positive to specify desired sensitivity in one of the temperature unit.");
            return build(labels, values);
        }
        // check if the positiveness of "DesiredSensitivityReferenceFrequencyWidth" in case "User"
        else if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(pp.getDesiredSensitivityFrequencyMeasure())
                && pp.getDesiredSensitivityReferenceFrequencyWidth().getContent() <= 0)
        {
            labels.add("");
            values.add("Positive \"Frequency Width\" value must be set in choosing \"User\" type as \"Bandwidth used for Sensitivity\".");
            return build(labels, values);
        }

        Frequency bandWidth = pp.getSensitivityFrequencyWidth();
        // Times stay null until computed; gmemTees starts at 1 and wvUsed at 0, so their rows
        // still render after an exception.
        Time singlePointTime = null;
        Time totalOnSourceTime = null;
        Time totalRequestedTime = null;
        Time totalOverheadTime = null;
        Time calOverheadTime = null;
        Integer gmemTees = 1;
        int wvUsed = 0;
        try
        {
            // calculate
            singlePointTime = etc.singlePointOnSourceTime(arrayToUse,
                                                          soleTargetParameters,
                                                          true,
                                                          ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion)
                    .convertToFriendlyUnit();
            // Calls run in order, so if one throws, every later result keeps its default and err
            // is set instead.
            totalOnSourceTime = etc.getTotalOnSourceTime(arrayToUse, true).convertToFriendlyUnit();
            totalRequestedTime = etc.getTotalRequestedTime(arrayToUse).convertToFriendlyUnit();
            totalOverheadTime = etc.getOnSourceOverheadsTime(false, arrayToUse).convertToFriendlyUnit();
            calOverheadTime = etc.getOverheadTimeForCalObs().convertToFriendlyUnit();
            gmemTees = etc.getNumberOfAntennaConfigurations(RequestedArray.SEVEN_M);
            wvUsed = etc.getWaterVapourContentUsed();
        }
        catch (InvalidFrequencyException e)
        {
            err = e.getMessage();
        }
        catch (SourceNeverVisibleException e)
        {
            err = e.getMessage();
        }
        catch (InvalidObsProgramParametersException e)
        {
            err = e.getMessage();
        }
        if (err != null)
        {
            // Keeps only the text after the first colon, e.g. "Error: not visible" becomes "not
            // visible"; with no colon, indexOf gives -1, so the whole message is kept, trimmed.
            err = err.substring(err.indexOf(":") + 1).trim();
        }
        // get the number of pointings
        Integer pointings = 0;
        // Pointings are summed over every target returned here, whereas the per-pointing time
        // above uses only the sole target.
        for (TargetParameters target : sg.gettrueTargetParameters())
        {
            pointings += target.getNumberOfPointings();
        }

        // building table
        labels.add("Requested Sensitivity");
        values.add(TextUtils.format(requestedAcaSensitivity, 4));

        labels.add("Representative Frequency (Sky, first source)");
        values.add(TextUtils.format(representativeFrequency, 2));

        labels.add("Bandwidth used for Sensitivity");
        String sensitivityBandWidthToDisplay = TextUtils.format(bandWidth, 3);
        // A user-specified width held as a UserFrequency outside the model unit is shown in the
        // user's own unit with three decimals; every other case keeps the default formatting.
        if (pp.isUserSpecificFrequencyWidth() && bandWidth instanceof UserFrequency)
        {
            final UserFrequency userFrequency = (UserFrequency) bandWidth;
            if (!userFrequency.inModelUnit())
            {
                sensitivityBandWidthToDisplay = String.format("%.3f %s", userFrequency.getUserContent(), userFrequency.getUserUnit());
            }
        }
        values.add(sensitivityBandWidthToDisplay);

        labels.add("Water Vapour Content assumed:");
        values.add(WaterVaporColumns.getWVIndexLabel(wvUsed));

        labels.add("Required Time on Source per Pointing");
        // On error each computed time row shows the shortened message instead of a value.
        values.add(err != null ? err : TextUtils.format(singlePointTime, 2));

        labels.add("Number of Antenna Configurations");
        values.add(gmemTees.toString());

        labels.add("Total Number of Pointings");
        values.add(pointings.toString());

        labels.add("Total on Source");
        values.add(err != null ? err : TextUtils.format(totalOnSourceTime, 2));

        labels.add("Estimated Overheads");
        values.add(err != null ? err : TextUtils.format(totalOverheadTime, 2));

        labels.add("Total Estimated Time (inc. Calibration and overheads)");
        values.add(err != null ? err : TextUtils.format(totalRequestedTime, 2));

        // An empty pair renders as a blank separator row.
        labels.add("");
        values.add("");
        // The breakdown below relies on the calculator results, so the error path stops here.
        if (err != null)
        {
            return build(labels, values);
        }

        // calculate and show the breakdown of numbers
        labels.add("Calibration Breakdown");
        values.add("");
        // One indented row per calibration summary, labelled "N x type", in the iteration order of
        // the map's values.
        Collection<TimeSummary> summaries = etc.getCalibrationTimeSummary().values();
        for (Iterator<TimeSummary> iterator = summaries.iterator(); iterator.hasNext();)
        {
            TimeSummary timeSummary = iterator.next();
            Time totalCalTime = timeSummary.getTotalCalibrationTime().convertToFriendlyUnit();
            String labelName = timeSummary.getNumberOfCalibrationExecutions() + " x " + timeSummary.getType().toString();
            if (timeSummary.isAtmCalIncluded())
            {
                labelName = labelName + " (inc. AtmosphericCal)";
            }
            labels.add("&nbsp;" + labelName);
            values.add(TextUtils.format(totalCalTime.convertToFriendlyUnit(), 2));
        }
        labels.add("Estimated Additional Cal. Overheads");
        // err is always null at this point because the error path has already returned, so the
        // overhead time is always formatted.
        values.add(err != null ? err : TextUtils.format(calOverheadTime, 2));
        labels.add("");
        values.add("");

        labels.add("Achievable Sensitivity");
        values.add("");
        try
        {
            // Each window's achievable sensitivity is derived from the single-point time computed
            // above.
            for (ScienceSpectralWindow spw : spectralSetupParameters.getScienceSpectralWindow())
            {
                Sensitivity sensitivity = null;
                sensitivity = etc.singlePointOnSourceSensitivity(arrayToUse, singlePointTime, soleTargetParameters, spw);
                sensitivity.convertToUnit(sensitivity.getFriendlyUnit());
                labels.add(spw.shortDescription() + " with " + arrayToUse);
                values.add(TextUtils.format(sensitivity, 4));
            }
        }
        catch (SourceNeverVisibleException e)
        {
            // An exception shows a warning and ends the loop, but the rows added so far are still
            // returned in the table.
            GUIUtilities.warning(null, e.getMessage());
        }
        catch (InvalidFrequencyException e)
        {
            GUIUtilities.warning(null, e.getMessage());
        }

        return build(labels, values);
    }

    // helper method for building
    private String build(List<String> labels, List<String> values)
    {
        // Labels and values are inserted into the HTML as they are; each row uses values.get(i),
        // so values must be at least as long as labels.
        StringBuilder html = new StringBuilder();
        html.append("<html>");
        html.append("<body>");
        html.append("<center><font size=+2>Estimated time on ACA 7M</font></center>");
        html.append("<br>");
        html.append("<table>");
        for (int i = 0; i < labels.size(); i++)
        {
            html.append("<tr>");
            html.append("<td>");
            html.append(labels.get(i));
            html.append("</td>");
            html.append("<td>");
            html.append(values.get(i));
            html.append("</td>");
            html.append("</tr>");
        }

        html.append("</table>");
        html.append("</body>");
        html.append("</html>");
        return html.toString();
    }
}
