package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

/**
 * Static utility class to cleanup redundant entities in a {@link SchedBlock}.
 * <p>
 * This class consists only of static methods that do not modify the
 * {@link SchedBlock} except for the entity removal and reference updates
 * performed as part of the consolidation.
 *
 */
public final class SchedBlockConsolidator {



    /**
     * All entity IDs and part IDs removed from the strings. This ensures that the hash value reflects the external
     * parts of each of the entities rather than the ID values left at the time the entity BO is created, and enables
     * the method below to find identical {@link SpectralSpec}s.
     */
    private final static List<TestUtilities.Prune> pruneAllEntityIds = Arrays.asList(
            new TestUtilities.Prune(" partId=\\S+", ""),
            new TestUtilities.Prune(" entityId=\\S+", ""),
            new TestUtilities.Prune(" entityPartId=\\S+", "")
    );

    /**
     * Make a pass over the given {@link SchedBlock} to find identical {@link SpectralSpec}s,
     * {@link FieldSource}s, and {@link ObservingParameters}.
     * <p>
     * These redundant objects are removed and the references to them are replaced.
     *
     * @param sb the {@link SchedBlock} over which to perform the above.
     */
    public static void consolidate(@NonNull final SchedBlock sb) {
        // Holds the block's monitor across all three passes, so concurrent consolidate calls on
        // the same block run one after another.
        synchronized (sb) {
            consolidateSpectralSpecs(sb);
            consolidateObservingParameters(sb);
            consolidateFieldSources(sb);
        }
    }

    /**
     * The first field source with a given pruned-XML hash is kept. Later ones are removed and
     * targets pointing at them are redirected. Matching compares hashCode values only, never the
     * strings.
     */
    static void consolidateFieldSources(@NonNull final SchedBlock sb) {
        Map<Integer, FieldSource> hash2Field = new HashMap<>(40);
        Map<String, FieldSource> redundantString2PartId = new HashMap<>(40);

        for (FieldSource field : sb.getFieldSource()) {
            // Uses TestUtilities.pruneEntityIds, not the local pruneAllEntityIds list used for
            // spectral specs.
            int hash = TestUtilities.pruneXml(MiscUtils.convertToString(field),TestUtilities.pruneEntityIds).hashCode();
            if(hash2Field.keySet().contains(hash)) {
                // Note that in case of a match, entry for the entity ID is in redundantString2PartId, whereas
                // for non-matches, entry for the entity part ID is in hash2Field. The chance that they have
                // the same number is very remote and not a problem.
                redundantString2PartId.put(field.getEntityPartId(), hash2Field.get(hash));
                sb.removeFieldSource(field);
            } else {
                hash2Field.put(hash, field);
            }
        }

        for (Target target : sb.getTarget()) {
            // Targets name their field source by part ID, so the key is the part ID of the removed
            // duplicate.
            String partId = target.getCastorObject().getFieldSourceRef().getPartId();
            if(redundantString2PartId.containsKey(partId)) {
                target.setFieldSource(redundantString2PartId.get(partId));
            }
        }

    }

    /**
     * Scans the given {@link SchedBlock} to find identical {@link SpectralSpec}s.  Those that are identical are
     * consolidated using only the first one encountered, and the model is fixed up.
     *
     * @param sb the {@link SchedBlock} to process
     */
    static void consolidateSpectralSpecs(@NonNull final SchedBlock sb) {

        Map<Integer, SpectralSpec> hash2Spec = new HashMap<>(40);
        Map<String, SpectralSpec> redundantString2PartId = new HashMap<>(40);

        for (SpectralSpec spec : sb.getSpectralSpec()) {

            // Prune the desiredCenterFrequency, because frequency group does not matter.
            String effectivePruneStr = MiscUtils.convertToString(spec).replaceAll(
                    "<sbl:desiredCenterFrequency[ ]*unit=\"[\\w]+?\">[ ]*(?:<content>)?(?:(?i)(?:[+-]?)(?:(?=[.]?[0-9])(?:[0-9]*)(?:(?:[.])(?:[0-9]{0,}))?)(?:(?:[E])(?:(?:[+-]?)(?:[0-9]+))|))(?:</content>)?[ ]*</sbl:desiredCenterFrequency>",
                    "<sbl:desiredCenterFrequency unit=\"MHz\">0.0</sbl:desiredCenterFrequency>");
            // By now every desiredCenterFrequency reads 0.0 MHz, so specs that differ only in
            // center frequency, say 230.5 GHz and 345.0 GHz, get the same hash.
            int hash = TestUtilities.pruneXml(effectivePruneStr,pruneAllEntityIds).hashCode();
            if(hash2Spec.keySet().contains(hash)) {
                // Note that in case of a match, entry for the entity ID is in redundantString2PartId, whereas
                // for non-matches, entry for the entity part ID is in hash2Spec. The chance that they have
                // the same number is very remote and not a problem.
                redundantString2PartId.put(spec.getEntityPartId(), hash2Spec.get(hash));
                // The spec kept is always the first one met with that hash.
                sb.removeSpectralSpec(spec);
            } else {
                hash2Spec.put(hash, spec);
            }
        }

        for (Target target : sb.getTarget()) {
            // Spectral specs are referenced through abstractInstrumentSpecRef, and its part ID is
            // looked up among the removed duplicates.
            String partId = target.getCastorObject().getAbstractInstrumentSpecRef().getPartId();
            if(redundantString2PartId.containsKey(partId)) {
                target.setSpectralSpec(redundantString2PartId.get(partId));
            }
        }

    }

    /**
     * Hash of the serialized parameters with entity IDs pruned. It is used both for exact
     * duplicates and for finding a parameters set inside a similarity group.
     */
    static int getHash(@NonNull ObservingParameters observingParameters) {
        String xml = MiscUtils.convertToString(observingParameters);
        xml = TestUtilities.pruneXml(xml,TestUtilities.pruneEntityIds);
        return xml.hashCode();
    }

    /**
     * A parameters set is dropped if an earlier one has the same hash, or if it is a
     * non-representative member of a similarity group. In the latter case its targets are pointed
     * at the group's representative.
     */
    static void consolidateObservingParameters(@NonNull SchedBlock sb) {
        /*
          1. Find unique ObsParams
          2. For matching hash, keep just one
          3. Update refs and remove duplicate obsParams
         */

        // map that holds a unique ObsParams object per hash, and a map from redundant obsParam-partId strings
        Map<Integer, ObservingParameters> hash2Parms = new HashMap<>(40);
        Map<String, ObservingParameters> redundantString2PartId = new HashMap<>(40);

        // take the observing parameters up front because entries are removed below
        ObservingParameters[] allObsParams = sb.getObservingParameters();

        //group similar science parameters
        List<ConsolidatedScienceParameters> consolidatedScienceParameters =
                groupSimilarScienceParameters(Arrays.asList(allObsParams));

        for (ObservingParameters obsParams : allObsParams) {
            int hash = getHash(obsParams);
            ScienceParameters topScienceParams = null;
            if(obsParams instanceof ScienceParameters){
                for(ConsolidatedScienceParameters consolidatedScienceParams : consolidatedScienceParameters){
                    // Matching a group's representative ends the search over groups and leaves
                    // topScienceParams as it is.
                    if(hash == getHash(consolidatedScienceParams.getRepresentativeScienceParameters())){
                        break;
                    }
                    for(ScienceParameters scienceParameters : consolidatedScienceParams.getSimilarScienceParameters()){
                        if(hash == getHash(scienceParameters)){
                            // Only the inner loop breaks. The search goes on with the next group,
                            // so a later match can replace this one.
                            topScienceParams = consolidatedScienceParams.getRepresentativeScienceParameters();
                            break;
                        }
                    }
                }
            }
            if (hash2Parms.keySet().contains(hash) || topScienceParams != null) {
                // Note that in case of a match, entry for the entity ID is in redundantString2PartId, whereas
                // for non-matches, entry for the entity part ID is in hash2Parms. The chance that they have
                // the same number is pretty much nil.
                if(topScienceParams != null){
                    redundantString2PartId.put(obsParams.getEntityPartId(), topScienceParams);
                } else {
                    redundantString2PartId.put(obsParams.getEntityPartId(), hash2Parms.get(hash));
                }
                sb.removeObservingParameters(obsParams);
            } else {
                // Add this ObsParams to the hash map
                hash2Parms.put(hash, obsParams);
            }
        }

        // fix up all the target refs
        for (Target target : sb.getTarget()) {
            // The redundant entry is detached and its replacement attached. The lookup key is the
            // removed entity's part ID.
            for (ObservingParameters obsParam : target.getObservingParameters()) {
                String partId = obsParam.getEntityPartId();
                if(redundantString2PartId.containsKey(partId)) {
                    ObservingParameters master = redundantString2PartId.get(partId);
                    target.removeObservingParameters(obsParam);
                    target.addObservingParameters(master);
                }
            }
        }
    }

    /**
     * Groups science parameters according to their subscan durations, integration times, and bandwidth.
     * @param observingParametersList The list of {@link ObservingParameters}s to be compared.
     * @return The list of {@link ScienceParameters} of different groupings.
     */
    static List<ConsolidatedScienceParameters> groupSimilarScienceParameters(@NonNull final List<ObservingParameters> observingParametersList){
        // Greedy grouping: each ungrouped ScienceParameters, in descending integration time,
        // starts a group and takes every later ungrouped one similar to it. The representative
        // therefore has the longest integration time in its group. Other ObservingParameters types
        // are ignored, and with no science entries the result is an empty list.
        List<ConsolidatedScienceParameters> consolidatedScienceParameters = new ArrayList<>(40);
        ArrayList<ScienceParameters> scienceParameters = new ArrayList<>(40);
        for(ObservingParameters observingParameters : observingParametersList){
            if(observingParameters instanceof ScienceParameters){
                scienceParameters.add((ScienceParameters) observingParameters);
            }
        }
        //sort science parameters in descending order of integration time
        Collections.sort(scienceParameters, (scienceParametersA, scienceParametersB) -> {
            if(scienceParametersA.getIntegrationTime().isGreaterThan(scienceParametersB.getIntegrationTime())){
                return -1;
            }
            if(scienceParametersB.getIntegrationTime().isGreaterThan(scienceParametersA.getIntegrationTime())){
                return 1;
            }
            // Equal times compare as 0, and Collections.sort is stable, so ties keep input order.
            return 0;
        });
        Set<ScienceParameters> consolidatedParameters = new HashSet<>(40);
        for(ScienceParameters scienceParametersX : scienceParameters){
            if(consolidatedParameters.contains(scienceParametersX))continue;
            ConsolidatedScienceParameters consolidatedScienceParametersX =
                    new ConsolidatedScienceParameters(scienceParametersX);
            consolidatedParameters.add(scienceParametersX);
            for(ScienceParameters scienceParametersY : scienceParameters){
                if(scienceParametersX.equals(scienceParametersY))continue;
                if(consolidatedParameters.contains(scienceParametersY))continue;
                // Similarity is tested against the representative only, so two members need not be
                // similar to each other.
                if(isScienceIntegrationTimeApproximatelyTheSame(scienceParametersX,scienceParametersY)){
                    consolidatedScienceParametersX.addSimilarScienceParameters(scienceParametersY);
                    consolidatedParameters.add(scienceParametersY);
                }
            }
            consolidatedScienceParameters.add(consolidatedScienceParametersX);
        }
        return consolidatedScienceParameters;
    }

    /**
     * Similar means equal subscan duration, equal number of subscans needed for the integration
     * time, equal bandwidth rounded to whole kHz, and otherwise identical pruned XML. With 60 s
     * subscans, 130 s and 170 s both give ceil = 3 and match, while 190 s gives 4.
     */
    private static boolean isScienceIntegrationTimeApproximatelyTheSame(@NonNull  ScienceParameters scienceParametersA,
                                                                        @NonNull ScienceParameters scienceParametersB){
        if(!scienceParametersA.getSubScanDuration().isEqual(scienceParametersB.getSubScanDuration())){
            return false;
        }
        double integrationTimeA = scienceParametersA.getIntegrationTime().getContentInUnits(Time.UNIT_S);
        double integrationTimeB = scienceParametersB.getIntegrationTime().getContentInUnits(Time.UNIT_S);
        double bandwidthA = Math.round(scienceParametersA.getRepresentativeBandwidth().getContentInUnits(Frequency.UNIT_KHZ));
        double bandwidthB = Math.round(scienceParametersB.getRepresentativeBandwidth().getContentInUnits(Frequency.UNIT_KHZ));
        // A zero subscan duration gives infinite ratios, which compare equal, or NaN for zero
        // integration time, which never does.
        double subScanDuration = scienceParametersA.getSubScanDuration().getContentInUnits(Time.UNIT_S);
        boolean spectralIntegrationTime = Math.ceil(integrationTimeA/subScanDuration) ==
                Math.ceil((integrationTimeB/subScanDuration));
        boolean spectralBandwidth = bandwidthB==bandwidthA;
        if(spectralIntegrationTime && spectralBandwidth){
            // Deep copies are used, so blanking integration time and bandwidth leaves the
            // originals untouched.
            ScienceParameters copyScienceParametersA = scienceParametersA.deepCopy();
            ScienceParameters copyScienceParametersB = scienceParametersB.deepCopy();
            // The same fresh values go into both copies, so these two fields serialize identically
            // and drop out of the comparison.
            IntTimeSource intTimeSource = IntTimeSource.createIntTimeSource();
            copyScienceParametersA.setIntegrationTime(intTimeSource);
            copyScienceParametersB.setIntegrationTime(intTimeSource);
            Frequency frequency = Frequency.createFrequency();
            copyScienceParametersA.setRepresentativeBandwidth(frequency);
            copyScienceParametersB.setRepresentativeBandwidth(frequency);
            String scienceParametersAString = TestUtilities.pruneXml(MiscUtils.convertToString(copyScienceParametersA),
                    TestUtilities.pruneEntityIds);
            String scienceParametersBString = TestUtilities.pruneXml(MiscUtils.convertToString(copyScienceParametersB),
                    TestUtilities.pruneEntityIds);
            // Compared by hashCode, not by string equality.
            if(scienceParametersAString.hashCode() == scienceParametersBString.hashCode()){
                return true;
            }
        }
        return false;
    }

    private SchedBlockConsolidator() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * A representative ScienceParameters plus the set judged similar to it. The set is exposed
     * read-only and filled only through the package-private adder.
     */
    public static class ConsolidatedScienceParameters{
        private final ScienceParameters representativeScienceParameters;
        private final Set<ScienceParameters> similarScienceParameters = new HashSet<>();

        public ConsolidatedScienceParameters(ScienceParameters representativeScienceParameters){
            this.representativeScienceParameters = representativeScienceParameters;
        }

        public Set<ScienceParameters> getSimilarScienceParameters() {
            return Collections.unmodifiableSet(similarScienceParameters);
        }

        void addSimilarScienceParameters(ScienceParameters similarScienceParameters){
            this.similarScienceParameters.add(similarScienceParameters);
        }

        public ScienceParameters getRepresentativeScienceParameters(){
            return representativeScienceParameters;
        }
    }
}
