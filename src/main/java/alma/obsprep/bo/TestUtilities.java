package alma.obsprep.bo;

import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.OpticalPointingTargetParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JFrame;

/**
 * Builds example projects (science goals, observing unit sets and scheduling blocks with real
 * content), shows an editor on its own, and compares documents with their ids pruned.
 */
public class TestUtilities {

    /** A regular expression and the text that replaces its matches. */
    public static class Prune {
        /**
         * Applied with String.replaceAll, so this is a Java regular expression.
         */
        private final String regex;
        /**
         * Also goes through replaceAll, so "$" and "\" here refer to groups or escape characters.
         */
        private final String replacement;

        public Prune(String regex, String replacement) {
            this.regex = regex;
            this.replacement = replacement;
        }
    }

    /** Removes the entity ids and part ids from the XML form of a document. */
    public static final List<Prune> pruneEntityIds = List.of(new Prune(" (entityId|entityPartId|partId)=\"[^\"]*\"", ""));

    private TestUtilities() {
    }

    /** @return {@code xml} with each prune applied in turn */
    public static String pruneXml(String xml, List<Prune> prunes) {
        // Prunes run in list order, each on the result of the one before, so a later pattern sees
        // earlier replacements.
        String result = xml;
        for (Prune p : prunes) {
            result = result.replaceAll(p.regex, p.replacement);
        }
        return result;
    }

    /** @return the folder of the program's files (holding config/): the build's base directory, or the working directory */
    public static File getBaseDirectory() {
        // The build's basedir property wins; without it the working directory is used.
        return new File(System.getProperty("basedir", System.getProperty("user.dir")));
    }

    /** Shows an editor alone in a window; closing the window ends the program. */
    public static void runTestApp(Component editor) {
        JFrame frame = new JFrame(editor.getClass().getSimpleName());
        // Closing the window ends the whole JVM, not just this frame.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(editor);
        // Sizes the window to the editor's preferred size before it is shown.
        frame.pack();
        frame.setVisible(true);
    }

    /** @return an optical pointing goal with three stars of decreasing brightness */
    public static OpticalPointingScienceGoal generateOPW(String name) {
        OpticalPointingScienceGoal goal = OpticalPointingScienceGoal.createOpticalPointingScienceGoal();
        goal.setName(name);
        for (int i = 0; i < 3; i++) {
            OpticalPointingTargetParameters star = OpticalPointingTargetParameters.createOpticalPointingTargetParameters();
            place(star, name + " star " + (i + 1), i);
            // Magnitudes 2.0, 3.0 and 4.0; a larger magnitude is a fainter star.
            star.setVisibleMagnitude(2.0 + i);
            goal.addOpticalPointingTargetParameters(star);
        }
        return goal;
    }

    /**
     * @return a science goal with the given numbers of single-pointing targets, rectangular mosaics
     *         and custom mosaics of three pointings, spread along the sky
     */
    public static ScienceGoal generateSFW(int pointings, int rectangles, int mosaics) {
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        goal.setName("Goal " + pointings + "-" + rectangles + "-" + mosaics);
        List<TargetParameters> targets = new ArrayList<>();
        // Indices run pointings, then rectangles, then mosaics: generateSFW(1, 1, 1) gives Source
        // 1 a pointing, Source 2 a rectangle and Source 3 a custom mosaic.
        for (int i = 0; i < pointings + rectangles + mosaics; i++) {
            TargetParameters tp = TargetParameters.createTargetParameters();
            place(tp, "Source " + (i + 1), i);
            if (i >= pointings + rectangles) {
                tp.setIsMosaic(true);
                for (int p = 0; p < 3; p++) {
                    SkyCoordinates offset = SkyCoordinates.createOffsetCoordinates();
                    // Offsets of 0, 10 and 20 arcsec in the first coordinate, converted to degrees
                    // (10 / 3600 ≈ 0.00278).
                    offset.setAbsoluteCoordinatesInDegInSystem(p * 10 / 3600.0, 0, SkyCoordinates.SYSTEM_ICRS);
                    tp.addSinglePoint(offset);
                }
            } else if (i >= pointings) {
                // A single 60 by 30 arcsec rectangle.
                tp.setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
                tp.setIsMosaic(true);
                Rectangle r = Rectangle.createRectangle();
                r.setLong(Angle.createAngleArcsec(60));
                r.setShort(Angle.createAngleArcsec(30));
                tp.addField(r);
            }
            targets.add(tp);
        }
        // With all counts zero the goal gets no targets and no key target, since index 0 would not
        // exist.
        if (!targets.isEmpty()) {
            goal.setTargetParameters(targets.toArray(new TargetParameters[0]));
            goal.setKeyTargetParameters(0);
        }
        return goal;
    }

    private static void place(AbstractTargetParameters target, String name, int i) {
        target.setSourceName(name);
        SkyCoordinates c = SkyCoordinates.createAbsoluteCoordinates();
        // RA steps by 15 degrees and wraps at 360. Dec climbs from -30 by 5 and repeats every ten
        // targets. For i = 25 this gives RA 15, Dec -5.
        c.setAbsoluteCoordinatesInDegInSystem(15.0 * i % 360, -30.0 + 5 * (i % 10), SkyCoordinates.SYSTEM_ICRS);
        target.setSourceCoordinates(c);
    }

    /**
     * Builds the observing unit sets of a program from a description: each entry is a list that
     * either holds lists (an OUS of sub-OUSs, one per list) or is {@code [n, sb1 .. sbn]} (an OUS of
     * n scheduling blocks). A block number's seven digits count its field sources, spectral specs,
     * science, phase, bandpass and amplitude calibration parameters, and observing groups.
     */
    public static void fill(ObsProgram program, String name, Collection<?> ousDescription, ObsProject project) {
        ObsUnitSet plan = program.getObsPlan();
        plan.setName(name);
        addObsUnitSets(plan, name, ousDescription);
        plan.setObsProject(project);
    }

    /** Like {@link #fill}, and adds to the program the standard goals of a library: a pointing, a rectangle, a custom mosaic and an optical pointing. */
    public static void fillLibraryExample(ObsProgram program, String name, Collection<?> ousDescription, ObsProject project) {
        fill(program, name, ousDescription, project);
        program.addAbstractScienceGoal(generateSFW(1, 0, 0));
        program.addAbstractScienceGoal(generateSFW(0, 1, 0));
        program.addAbstractScienceGoal(generateSFW(0, 0, 1));
        program.addAbstractScienceGoal(generateOPW("Optical pointing"));
    }

    private static void addObsUnitSets(ObsUnitSet parent, String name, Collection<?> description) {
        int i = 1;
        for (Object entry : description) {
            // Every entry must be a non-empty list. Anything else throws ClassCastException, and
            // an empty list throws IndexOutOfBoundsException.
            List<?> list = (List<?>) entry;
            ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
            // Names are dotted paths: the first sub-OUS of the second OUS under "P" is "P.2.1".
            ous.setName(name + "." + i++);
            parent.addObsUnitSet(ous);
            // The first element alone decides the kind: a list means sub-OUSs, a number means
            // scheduling blocks.
            if (list.get(0) instanceof List) {
                addObsUnitSets(ous, ous.getName(), list);
            } else {
                // Needs at least n block numbers after the count, else IndexOutOfBoundsException;
                // extra entries are ignored. Example: [2, 1111000, 2211001].
                for (int k = 1; k <= (Integer) list.get(0); k++) {
                    ous.addSchedBlock(generateSB(ous.getName() + " SB" + k, (Integer) list.get(k)));
                }
            }
        }
    }

    private static SchedBlock generateSB(String name, int counts) {
        int[] n = new int[7];
        // Splits the last seven decimal digits, most significant first: 2111100 gives 2 fields, 1
        // spec, 1 science, 1 phase, 1 bandpass, no amplitude parameters and no groups. A shorter
        // number has leading zeros, so 11000 gives only one science and one phase set. Digits
        // beyond seven are dropped.
        for (int d = 6, c = counts; d >= 0; d--, c /= 10) {
            n[d] = c % 10;
        }
        SchedBlock sb = SchedBlock.createSchedBlock();
        sb.setName(name);
        for (int i = 0; i < n[0]; i++) {
            FieldSource fs = FieldSource.createFieldSource();
            fs.setName("Field " + (i + 1));
            fs.setSourceName(name + " source " + (i + 1));
            SkyCoordinates c = SkyCoordinates.createAbsoluteCoordinates();
            c.setAbsoluteCoordinatesInDegInSystem(20.0 * i, -20.0, SkyCoordinates.SYSTEM_ICRS);
            fs.setSourceCoordinates(c);
            sb.addFieldSource(fs);
        }
        for (int i = 0; i < n[1]; i++) {
            sb.addSpectralSpec(SpectralSpec.createSpectralSpec());
        }
        List<ObservingParameters> parameters = new ArrayList<>();
        // The order science, phase, bandpass, amplitude fixes the order of the targets built
        // below.
        addParameters(parameters, n[2], ScienceParameters::createScienceParameters, "Science");
        addParameters(parameters, n[3], PhaseCalParameters::createPhaseCalParameters, "Phase");
        addParameters(parameters, n[4], BandpassCalParameters::createBandpassCalParameters, "Bandpass");
        addParameters(parameters, n[5], AmplitudeCalParameters::createAmplitudeCalParameters, "Amplitude");
        for (int i = 0; i < n[6]; i++) {
            ObservingGroup group = ObservingGroup.createObservingGroup();
            group.setName("Observing Group " + (i + 1));
            sb.addObservingGroup(group);
        }
        // one target per set of observing parameters, cycling through the fields and spectral specs
        for (int i = 0; i < parameters.size(); i++) {
            sb.addObservingParameters(parameters.get(i));
            // Without at least one field and one spec, parameters are added with no target. The
            // check also keeps the modulo below from dividing by zero.
            if (n[0] > 0 && n[1] > 0) {
                Target t = Target.createTarget();
                // Round robin: with 3 parameter sets and 2 fields, they use fields 1, 2, 1.
                t.setFieldSource(sb.getFieldSource()[i % n[0]]);
                t.setSpectralSpec(sb.getSpectralSpec(i % n[1]));
                t.addObservingParameters(parameters.get(i));
                sb.addTarget(t);
                if (n[6] > 0) {
                    // Targets are dealt to the groups in the same round-robin way.
                    sb.getObservingGroup(i % n[6]).createOrderedTarget().setTarget(t);
                }
            }
        }
        return sb;
    }

    private static void addParameters(List<ObservingParameters> into, int count, Supplier<? extends ObservingParameters> factory, String name) {
        for (int i = 0; i < count; i++) {
            ObservingParameters p = factory.get();
            // Numbered per kind from 1: "Science 1", "Phase 1", and so on.
            p.setName(name + " " + (i + 1));
            into.add(p);
        }
    }
}
