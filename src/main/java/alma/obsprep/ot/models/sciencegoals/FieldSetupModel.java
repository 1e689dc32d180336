/*
 * Edits the sources of a science goal, and the goal's key target is the one selected.
 * targetParametersModel is handed the whole goal rather than a single source, so a new selection
 * means setting the key target and then calling setDocument on it again. update answers the
 * editor's buttons: add a blank source, clone the key source, delete the key source, delete all
 * sources, or log each source as XML. Every addition goes through add, which selects the last
 * source and republishes. Loading reads rows through FieldSetupSummaryTableLoader, and both
 * exports go through write with a header and a per-source line formatter.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.ot.editors.misc.FieldSetupSummaryTableLoader;
import alma.obsprep.ot.editors.misc.TableRowsLoader;
import alma.obsprep.ot.editors.sciencegoals.FieldSetupEditor;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Flux;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

/**
 * Model of the sources of a science goal: one {@link TargetParameters} each, of which the
 * selected one (the goal's key target) is shown by the {@link TargetParametersModel}. Sources are
 * added, cloned, deleted, loaded from a file in the 15-column form {@link FieldSetupSummaryTableLoader}
 * reads, and exported in that form or as positions only.
 */
public class FieldSetupModel extends Model {
    /**
     * Separator passed to the loader; the exports write it followed by a space, e.g. "a, b".
     */
    private static final String SEPARATOR = ",";

    private final TargetParametersModel targetParametersModel = new TargetParametersModel(null);

    public FieldSetupModel(Object document) {
        super(document);
        registerSubModel(targetParametersModel);
        // The constructor calls setonlyDocument, so the sub-model gets the goal without anything
        // being published.
        setonlyDocument(document);
    }

    public ScienceGoal getScienceGoal() {
        return (ScienceGoal) getDocument();
    }

    /** @return the goal's source at {@code index} */
    public TargetParameters getTargetParameters(int index) {
        return getScienceGoal().getTargetParameters(index);
    }

    public TargetParametersModel getTargetParametersModel() {
        return targetParametersModel;
    }

    @Override
    public void setonlyDocument(Object document) {
        this.document = document;
        // The sub-model receives the goal itself, not one of its sources.
        targetParametersModel.setonlyDocument(document);
    }

    @Override
    public void setDocument(Object document) {
        setonlyDocument(document);
        publish();
    }

    /** Publishes the goal (a tab per source), then the selected source. */
    @Override
    public void publish() {
        ScienceGoal sg = getScienceGoal();
        if (sg != null) {
            // The goal is published first under FID_TABBEDPANE, and then the Integer position of
            // its key target under the same field ID.
            int selected = sg.getKeyTargetParametersPosition();
            publish(FieldSetupEditor.FID_TABBEDPANE, sg);
            publish(FieldSetupEditor.FID_TABBEDPANE, selected);
        }
    }

    /** Makes the source at {@code index} the one shown. */
    public void setSelectedTargetParametersIndex(int index) {
        // The key target must be set before the sub-model is given the goal again, so that it
        // republishes for the new selection.
        getScienceGoal().setKeyTargetParameters(index);
        targetParametersModel.setDocument(getScienceGoal());
    }

    @Override
    public Object update(Editor ed, FieldID fid, Object value) {
        ScienceGoal sg = getScienceGoal();
        if (fid == FieldSetupEditor.FID_ADD_SOURCE_BUTTON) {
            TargetParameters tp = TargetParameters.createTargetParameters();
            // A new source copies the type of the first source, not of the one selected.
            tp.setType(sg.getTargetParameters(0).getType());
            add(List.of(tp));
        } else if (fid == FieldSetupEditor.FID_CLONE_BUTTON) {
            add(List.of(sg.getKeyTargetParameters().deepCopy()));
        } else if (fid == FieldSetupEditor.FID_DELETE_SOURCE_BUTTON && sg.getTargetParametersCount() > 1) {
            // The position is taken before removal. After removal the same index picks the next
            // source, or the new last one: with 3 sources and index 2 deleted, the count is 2 and
            // min(2, 1) selects 1.
            int index = sg.getKeyTargetParametersPosition();
            sg.removeTargetParameters(sg.getKeyTargetParameters());
            sg.setKeyTargetParameters(Math.min(index, sg.getTargetParametersCount() - 1));
            setDocument(sg);
        } else if (fid == FieldSetupEditor.FID_DELETE_ALL_BUTTON) {
            // Delete-all leaves one new empty source, which is selected at position 0.
            sg.clearTargetParameters();
            sg.addTargetParameters(TargetParameters.createTargetParameters());
            sg.setKeyTargetParameters(0);
            setDocument(sg);
        } else if (fid == FieldSetupEditor.FID_DEBUGPRINT_BUTTON) {
            for (TargetParameters tp : sg.getTargetParameters()) {
                Log.logger(this).info(tp.toXml());
            }
        }
        // The value is returned unchanged for every field ID, whether handled or not.
        return value;
    }

    /** Adds the sources to the goal and selects the last one. */
    private void add(List<TargetParameters> sources) {
        ScienceGoal sg = getScienceGoal();
        sources.forEach(sg::addTargetParameters);
        // The last source is selected, so after a load of several rows the last row read is the
        // one shown.
        sg.setKeyTargetParameters(sg.getTargetParametersCount() - 1);
        setDocument(sg);
    }

    /**
     * Loads the sources of a file, appended to the goal's or in their place. A line that cannot be
     * read stops the load and is reported; the sources read before it are kept.
     */
    public void loadFromFile(File file, boolean append) {
        FieldSetupSummaryTableLoader loader = new FieldSetupSummaryTableLoader();
        try {
            loader.loadList(file, SEPARATOR);
        } catch (IOException e) {
            // On a read error a dialog is shown and the goal is left exactly as it was.
            GUIUtilities.error(null, "Cannot read " + file.getName(), e);
            return;
        }
        List<SummaryTableRow> rows = loader.getList();
        // If no rows were read, nothing changes, not even when replacing, so a failed or empty
        // load never clears the goal.
        if (!rows.isEmpty()) {
            if (!append) {
                getScienceGoal().clearTargetParameters();
            }
            // Each row is cast to TargetParameters, so the loader's rows must be TargetParameters
            // or the cast throws ClassCastException.
            add(rows.stream().map(TargetParameters.class::cast).toList());
        }
    }

    /** Writes the sources in the form {@link #loadFromFile} reads. */
    public void exportTargetsToFile(File file) {
        // The header names the 15 columns in the order the lambda below writes them, with
        // TableRowsLoader.LINESEPARATOR on a following line.
        write(file, "# Source Name, RA (sexagesimal)|Galactic Longitude (degrees), Dec (sexagesimal)|Galactic Latitude (degrees),"
                + " PM RA (mas/yr), PM Dec (mas/yr), Velocity (km/s), Velocity frame, Doppler type,"
                + " Peak continuum flux (mJy), Peak line flux (mJy), Continuum polarization (%), Line polarization (%),"
                + " Line width (km/s), Continuum circular polarization (%), Line circular polarization (%)\n"
                + TableRowsLoader.LINESEPARATOR, tp -> {
                    SkyCoordinates c = tp.getSourceCoordinates();
                    // Galactic sources are written as degrees in their own system; any other
                    // system is converted to ICRS and written in sexagesimal.
                    boolean galactic = SkyCoordinates.SYSTEM_GALACTIC.equals(c.getSystem());
                    Velocity v = tp.getSourceVelocity();
                    ExpectedProperties e = tp.getExpectedProperties();
                    // The 15 fields are joined with ", ", matching the header column for column.
                    return String.join(SEPARATOR + " ", tp.getSourceName(),
                            galactic ? number(c.getLongitude().getContentInDeg()) : c.getICRSSkyCoordinates().getLongitude().toHHMMSS(),
                            galactic ? number(c.getLatitude().getContentInDeg()) : c.getICRSSkyCoordinates().getLatitude().toDDMMSS(),
                            number(tp.getPmRA().getContentInUnits(AngularVelocity.UNIT_MAS_YR)),
                            number(tp.getPmDec().getContentInUnits(AngularVelocity.UNIT_MAS_YR)),
                            number(v.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S)), v.getReferenceSystem(),
                            v.getDopplerCalcType(), number(e.getExpectedPeakFluxDensity().getContentInUnits(Flux.UNIT_MJY)),
                            number(e.getExpectedPeakLineFluxDensity().getContentInUnits(Flux.UNIT_MJY)),
                            number(e.getDesiredPolarizationPercentage()), number(e.getDesiredLinePolarizationPercentage()),
                            number(e.getExpectedLineWidth().getContentInUnits(UserFrequency.USERUNIT_KM_S)),
                            number(e.getDesiredCircularPolarizationPercentage()),
                            number(e.getDesiredLineCircularPolarizationPercentage()));
                });
    }

    /** Writes the ICRS positions of the sources, with or without their names. */
    public void exportParametersToFile(File file, boolean withNames, FieldSetupEditor.coordsFormat format) {
        // For example, withNames and DEGREES give the header "# Source Name, RA, Dec (ICRS,
        // degrees)".
        write(file, "# " + (withNames ? "Source Name, " : "") + "RA, Dec (ICRS, " + format.name().toLowerCase(Locale.ROOT) + ")",
                tp -> {
                    // Each source is converted to ICRS first, galactic ones included, so every row
                    // uses the same frame.
                    SkyCoordinates c = tp.getSourceCoordinates().getICRSSkyCoordinates();
                    Longitude lon = c.getLongitude();
                    Latitude lat = c.getLatitude();
                    // The switch has no default, so it compiles only if the three cases cover
                    // every constant of coordsFormat.
                    String position = switch (format) {
                        case SEXAGESIMAL -> lon.toHHMMSS() + SEPARATOR + " " + lat.toDDMMSS();
                        case DEGREES -> number(lon.getContentInDeg()) + SEPARATOR + " " + number(lat.getContentInDeg());
                        case RADIANS -> number(lon.getContentInUnits(Longitude.UNIT_RAD)) + SEPARATOR + " "
                                + number(lat.getContentInUnits(Latitude.UNIT_RAD));
                    };
                    return withNames ? tp.getSourceName() + SEPARATOR + " " + position : position;
                });
    }

    /**
     * The formatter may throw the checked coordinate exceptions, which the standard functional
     * interfaces do not allow.
     */
    private interface Line {
        String of(TargetParameters tp) throws OutOfRangeException, InvalidCoordException;
    }

    private void write(File file, String header, Line line) {
        // The file is created or truncated and written as UTF-8; try-with-resources closes it even
        // when a formatter throws.
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println(header);
            for (TargetParameters tp : getScienceGoal().getTargetParameters()) {
                // An exception from a formatter stops the export, and the lines already written
                // stay in the file.
                out.println(line.of(tp));
            }
            // PrintWriter does not throw on I/O failure, so checkError turns such a failure into
            // an IOException that reaches the same dialog.
            if (out.checkError()) {
                throw new IOException("write error");
            }
        } catch (IOException | OutOfRangeException | InvalidCoordException e) {
            GUIUtilities.error(null, "Cannot export the sources to " + file.getName(), e);
        }
    }

    private static String number(double d) {
        // Uses Java's default double text, e.g. 1.5 becomes "1.5" and 0.0001 becomes "1.0E-4".
        return String.valueOf(d);
    }
}
