package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.experts.spectralline.gui.NonObservableLinesFilterMethodInterface;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * This is a {@link ca.odell.glazedlists.matchers.AbstractMatcherEditor} that combines a set of
 * {@link ca.odell.glazedlists.matchers.Matcher} objects (sidebands, basebands, LO1, LO2 and
 * receiver availability) into a single filter.
 *
 * The Matcher can give out the total frequency range available to it and it has
 * methods for the LO1, LO2 and Baseband lists to be (re)loaded in it.
 *
 * Non-observable line:
 * 1. Load the basebands and the first baseband's spectral lines.
 * 2. Choose Lo1 from list
 * 3. Choose Lo2 from list.
 * 4. When done, call setLinesInOtherBasebands to ensure you do not
 * look at forbidden lines.
 */
public class SidebandMatcherEditor extends AbstractMatcherEditor<SpectralLine> {

    // The smallest nominal bandwidth of all known correlator configuration modes.
    public static final Frequency MIN_BANDWIDTH;
    static {
        // Runs once at class load, so MIN_BANDWIDTH reflects the modes known at that moment.
        Iterator<CorrConfigMode> itr = OTConfigModeDecoder.getInstance().getKnownModesSet().iterator();

        // a reasonably big number in GHz
        Frequency largesBandwidth = Frequency.createFrequencyGHZ(1.0E9);
        // If there are no known modes, MIN_BANDWIDTH stays at the 1.0E9 GHz start value.
        while (itr.hasNext()) {
            CorrConfigMode candidate = itr.next();
            Frequency candidateBandwidth = candidate.getNominalBandwidth();
            if (candidateBandwidth.isLessThan(largesBandwidth)) {
                // The start object is updated in place instead of being replaced by the mode's own
                // Frequency.
                largesBandwidth.setContentAndUnit(candidateBandwidth);
            }
        }
        // MIN_BANDWIDTH is a shared, mutable object. Callers take a deepCopy before anything
        // writes into it.
        MIN_BANDWIDTH = largesBandwidth;
    }
    /**
     * The source velocity - we dopplerShift up dn from nominal source frequencies
     * by this amount.
     */
    private final Velocity velocity;

    /**
     * When false, the matchers will not fire any events.
     */
    protected boolean isEnabled = false;

    /** The currently installed filters */
    protected final Collection<Matcher<SpectralLine>> matchers = new ArrayList<Matcher<SpectralLine>>();

    /** This object tests lines against the selected frequency range */
    private FrequencyRangeMatcher currentMatcher;

    /** The LO1 of the current Sideband */
    private Lo1SidebandMatcher lo1Matcher = null;

    /** The LO2 of the current Sideband */
    private Lo2BasebandMatcher lo2Matcher = null;

   /** Lines within the same baseband */
    private final Collection<SpectralLine> linesInThisBaseband = new ArrayList<SpectralLine>();

    /** All other lines */
    private final Collection<SpectralLine> linesInOtherBasebands = new ArrayList<SpectralLine>();

    private final NonObservableLinesFilterMethodInterface nonObservableFilteringAlgorithmDecider;

    /**
     * We remember the profile specific lists for later when we may be looking at
     * the other baseband
     */
    private Collection<SpectralLine> preselectedLines;
    private Collection<SpectralLine> preselectedLinesInOtherBasebands;


    /**
     * @param velocity
     *            The source velocity.
     * @param nonObservableFilteringAlgorithmDecider
     *            Decides which non-observable line algorithm is used.
     */
    public SidebandMatcherEditor(Velocity velocity, NonObservableLinesFilterMethodInterface nonObservableFilteringAlgorithmDecider) {
        // The assert is checked only with assertions enabled. setLines uses this decider without a
        // null check.
        assert (nonObservableFilteringAlgorithmDecider != null);
        this.velocity = velocity;
        this.nonObservableFilteringAlgorithmDecider = nonObservableFilteringAlgorithmDecider;
    }

    /** True if any matcher other than an AvailableReceiverFilter is installed */
    public boolean isActive() {
        // setLines always installs an AvailableReceiverFilter, so that filter alone does not count
        // as active.
        for (Matcher<SpectralLine> x : matchers) {
            if (!(x instanceof AvailableReceiverFilter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set the Lo 1 frequency being used.
     *
     * @param lo1
     *            The lo1 frequency that has been chosen.
     */
    public void setLo1(Frequency lo1) {
        if (lo1 == null) {
            lo1Matcher = null;
        } else {
            double lo1Center = lo1.getContentInGHz();
            // Create the corresponding sidebands,we assume initially that they
            // are all in the receiver domain.
            // TODO, change it to apply to frequency range domain. This could be interesting, but we don't always have (at all) the receiver information.
            for (ReceiverBand rb : ReceiverBand.getFullReceiverBands()) {
                double min = rb.getLOMin();
                double max = rb.getLOMax();
                // Both LO limits are inclusive.
                if (lo1Center >= min && max >= lo1Center) {
                    lo1Matcher = new Lo1SidebandMatcher(lo1, rb, velocity);
                }
            }
        }

        // Only the last Lo1SidebandMatcher found is removed. With none present, remover stays null
        // and remove(null) does nothing.
        Matcher<SpectralLine> remover = null;
        for (Matcher<SpectralLine> x : matchers) {
            if (x instanceof Lo1SidebandMatcher) {
                remover = x;
            }
        }

        matchers.remove(remover);

        if (lo1Matcher != null) {
            matchers.add(lo1Matcher);
        }

        // While disabled, the list is still updated but no event fires. setEnabled(true) later
        // fires for the whole list.
        if (isEnabled) {
            currentMatcher = new FrequencyRangeMatcher(matchers);
            fireChanged(currentMatcher);
        }
    }

    /**
     * Set the Lo2 frequency being used.
     *
     * @param lo2
     *            The lo2 frequency that has been chosen.
     */
    public void setLo2(Frequency lo2, boolean visibleBasebands) {
        // An LO2 needs an LO1 matcher, so setLo1 must come before setLo2 or the LO2 is dropped.
        if (lo1Matcher == null || lo2 == null) {
            lo2Matcher = null;
        } else {
            // The LO2 matcher is built from the LO1 held by the current LO1 matcher.
            Frequency lo1Frequency = lo1Matcher.getLo1();
            lo2Matcher = new Lo2BasebandMatcher(lo1Frequency, lo2, velocity, visibleBasebands);
        }

        // remove any that are in there so far
        matchers.removeIf(m -> m instanceof Lo2BasebandMatcher);

        // This will be null if the lo1 doesn't match.
        if (lo2Matcher != null) {
            matchers.add(lo2Matcher);
        }

        if (isEnabled) {
            currentMatcher = new FrequencyRangeMatcher(matchers);
            fireChanged(currentMatcher);
        }
    }

    /**
     * Match sidebands for which lines could have come from. Generates a collection of
     * {@link ca.odell.glazedlists.matchers.Matcher} to be tested on the current
     * {@link alma.obsprep.services.experts.spectralline.SpectralLine} analyzed.
     *
     * @param spectralLines Current list of spectral lines of the run spectral window.
     * @param bandwidthToAdd
     * @param includeBasebands
     * @return
     */
    private Collection<Matcher<SpectralLine>> getMatchersForLines(Collection<SpectralLine> spectralLines, Frequency bandwidthToAdd, boolean includeBasebands) {
        Collection<Matcher<SpectralLine>> returnable = new ArrayList<>();

        // This is a little thing to ensure nothing obviously comes through if there
        // is a problem.
        returnable.add(new AvailableReceiverFilter(velocity));

        // The bandwidth for baseband frames
        Frequency maxSpectralWindowBandwidth = null;

        // Once an LO1 is chosen, no per-line matchers are built and only the receiver filter is
        // returned.
        if (spectralLines != null && lo1Matcher == null) {

            // Only computed if needed.
            if (includeBasebands) {
                // One width, the widest required by any of these lines, is used for every line's
                // baseband matcher.
                maxSpectralWindowBandwidth = getMaxWindowWidth(spectralLines);
            }

            // Create the corresponding sidebands, we assume initially
            // that they are all in the receiver domain.
            for (SpectralLine spectralLine : spectralLines) {
                Frequency lineRestingFreq = spectralLine.getFrequency();
                // Receiver ranges are tested against the Doppler-shifted frequency, not the rest
                // frequency.
                Frequency dopplerShiftedLineFreq = velocity.dopplerShift(lineRestingFreq);

                // A sideband matcher is added for every receiver band whose RF range
                // contains the doppler shifted line frequency.
                for (ReceiverBand band : ReceiverBand.getFullReceiverBands()) {
                    // A line outside every band's RF range gets no sideband matcher. A line inside
                    // two bands gets one matcher per band.
                    if (!band.getRFRange().contains(dopplerShiftedLineFreq)) {
                        continue;
                    }

                    // do different ones depending on what sideband type they are
                    ReceiverType rt = band.getReceiverType();
                    // Every receiver type other than SSB is treated as double sideband.
                    if (ReceiverType.SSB.equals(rt)) {
                        returnable.add(new SingleSidebandMatcher(dopplerShiftedLineFreq, band, velocity, bandwidthToAdd));
                    } else {
                        returnable.add(new DoubleSidebandMatcher(dopplerShiftedLineFreq, band, velocity, bandwidthToAdd));
                    }

                }
                // Add them for the maximum possible continuum bandwidth (all in
                // dopplerShifted frequency)
                if (includeBasebands) {
                    returnable.add(new BasebandMatcher(dopplerShiftedLineFreq, velocity, maxSpectralWindowBandwidth));
                }
            }
        }

        return returnable;
    }

    /**
     * External calls this one to reselect the last set of lines on the new baseband
     */
    public void setLinesInOtherBasebands() {
        // This reapplies the last list given to setLinesInOtherBasebands, which is null if that
        // was never called.
        setLinesInOtherBasebands(preselectedLinesInOtherBasebands);
    }

    /**
     * This sets the lines that are within the other basebands, known about so far.
     * This happens by assuming the first baseband has already been called with
     * setLines. We can record that here.
     *
     * @param linesInOtherBasebands
     *            The other baseband lines.
     */
    public void setLinesInOtherBasebands(Collection<SpectralLine> linesInOtherBasebands) {
        // The reference is kept for later reselection, while the working list holds its own copy
        // of the elements.
        preselectedLinesInOtherBasebands = linesInOtherBasebands;
        this.linesInOtherBasebands.clear();
        if (linesInOtherBasebands != null) {
            this.linesInOtherBasebands.addAll(linesInOtherBasebands);
        }
        // This passes linesInThisBaseband itself. That works only because setLines copies its
        // argument before clearing that list.
        setLines(linesInThisBaseband);
    }

    /**
     * Gets the maximum width window that any of the lines require to support it - we
     * will put boxes of that width around frequencies.
     *
     * @param lines
     * @return
     */
    public Frequency getMaxWindowWidth(Collection<SpectralLine> lines) {
        // The overload writes into its argument, so passing MIN_BANDWIDTH directly would change
        // the shared constant.
        Frequency maxWindowWidth = MIN_BANDWIDTH.deepCopy();

        getMaxWindowWidth(maxWindowWidth, lines);

        return maxWindowWidth;
    }

    /**
     * Gets the maximum width window that any of the lines require to support it - we
     * will put boxes of that width around frequencies but the argument must be
     * provided.
     *
     * @param returnable
     *            A Frequency, initialised to the MIN_BANDWIDTH, whose value will be
     *            written with the maximum window width.
     * @param lines
     */
    private void getMaxWindowWidth(Frequency returnable, Collection<SpectralLine> lines) {
        // Null or empty lines, or lines without a correlator mode, leave the value unchanged. The
        // result is never below the starting value.
        if (lines != null) {
            Iterator<SpectralLine> itr = lines.iterator();
            while (itr.hasNext()) {
                SpectralLine line = itr.next();
                CorrConfigMode ccm = line.getCorrConfigMode();
                if (ccm == null) {
                    continue;
                }
                Frequency newFreq = ccm.getNominalBandwidth();
                if (newFreq.isGreaterThan(returnable)) {
                	returnable.setContentAndUnit(newFreq);
                }
            }
        }
    }

    /**
     * External calls this one to reselect the last set of lines on the new baseband
     */
    public void setLines() {
        setLines(preselectedLines);
    }

    /**
     * This sets the lines, generating sidebands fitting the receiver
     * ranges. The aforementioned lines are assumed to be reference - that is,
     * their values do not have to be changed to the rest-inertial-frame
     *
     * @param preSelectedLines
     *            The lines - this should be the lines within the current
     *            spectral window - we ignore others
     */
    public void setLines(Collection<SpectralLine> preSelectedLines) {

        // The copy is taken before linesInThisBaseband is cleared, since the argument may be that
        // same collection.
        Collection<SpectralLine> lines = new ArrayList<SpectralLine>();
        if (preSelectedLines != null) {
            lines.addAll(preSelectedLines);
        }

        linesInThisBaseband.clear();
        if (preSelectedLines != null) {
            linesInThisBaseband.addAll(lines);
        }

        // This may be linesInThisBaseband itself when called from setLinesInOtherBasebands.
        preselectedLines = preSelectedLines;

        Frequency bandwidthToAdd = SidebandMatcherEditor.MIN_BANDWIDTH.deepCopy();


        // The value is half the widest other-baseband window plus MIN_BANDWIDTH. For example,
        // widest 2 GHz and MIN_BANDWIDTH 0.5 GHz give (2 + 0.5) / 2 = 1.25 GHz. With no other
        // lines it equals MIN_BANDWIDTH.
        Frequency combinedBandwidth = getMaxWindowWidth(linesInOtherBasebands);
        combinedBandwidth = combinedBandwidth.plus(bandwidthToAdd);
        bandwidthToAdd = combinedBandwidth.half();

        Collection<Matcher<SpectralLine>> newMatchers = null;
        switch(nonObservableFilteringAlgorithmDecider.getFilterType()) {
            case RESTFREQUENCIES:
                // This ignores bandwidthToAdd and other-baseband lines and adds no receiver
                // filter. It throws IllegalArgumentException if the decider has no spectral setup.
                newMatchers =  getMatchersForSPWFrequencies(linesInThisBaseband, this.nonObservableFilteringAlgorithmDecider.getSSP());
                break;
            case SPW:
                // Matchers for the lines of this baseband (without the receiver availability filter),
                // plus the matchers for the lines of the other basebands, merged by type.
                newMatchers = getMatchersForLines(linesInThisBaseband, bandwidthToAdd, true);
                // The this-baseband receiver filter is dropped because the next call adds one,
                // leaving exactly one.
                newMatchers = newMatchers.stream().filter(m -> !( m instanceof AvailableReceiverFilter)).collect(Collectors.toList());


                // Other basebands get sideband matchers only, with no baseband matchers.
                Collection<Matcher<SpectralLine>> otherBaseband = getMatchersForLines(this.linesInOtherBasebands, bandwidthToAdd, false);
                newMatchers.addAll(otherBaseband);
                newMatchers = mergeIdenticalFilterTypes(newMatchers);
                break;
            case OVERLAY:
                // Only the receiver availability filter.
                newMatchers = getMatchersForLines(new ArrayList<SpectralLine>(), bandwidthToAdd, false);
                break;
            default:
                // Reached only for a filter type not listed above.
                throw new RuntimeException("Unable to determine the non-observable line algorithm");
        }


        assert (newMatchers!= null);

        // Remove all the matchers that are sidebands or basebands and replace with the new ones
        Collection<Matcher<SpectralLine>> removers = new ArrayList<Matcher<SpectralLine>>();
        // LO1 and LO2 matchers are not in this list, so they survive a change of lines.
        for (Matcher<SpectralLine> x : matchers) {
            if (x instanceof SingleSidebandMatcher) {
                removers.add(x);
            }
            if (x instanceof DoubleSidebandMatcher) {
                removers.add(x);
            }
            if (x instanceof BasebandMatcher) {
                removers.add(x);
            }
            if (x instanceof AvailableReceiverFilter) {
                removers.add(x);
            }
            if (x instanceof LinesWithinSSPSpectralWindowsFilter) {
                removers.add(x);
            }
        }
        matchers.removeAll(removers);
        matchers.addAll(newMatchers);

        if (isEnabled) {
            currentMatcher = new FrequencyRangeMatcher(matchers);
            fireChanged(currentMatcher);
        }
    }

    /**
     * Keeps the input order. A filter that implements MergeMatcherInterface absorbs every other
     * filter of exactly the same class (not subclasses) that accepts the merge. The outer filter
     * is modified in place and the absorbed ones are left out. A CannotBeMergedException keeps
     * that filter separate. All comparisons go through equals, not identity.
     */
    public Collection<Matcher<SpectralLine>> mergeIdenticalFilterTypes(final Collection<Matcher<SpectralLine>> listInt) {

        Collection<Matcher<SpectralLine>> filtersList = new ArrayList<>(listInt);
        List<Matcher<SpectralLine>> mergedFiltersList;
        List<Matcher<SpectralLine>> mergedInFiltersList = new ArrayList<>();

        mergedFiltersList = new ArrayList<>();

        for(Matcher<SpectralLine> outerFilter : filtersList) {
            if(mergedInFiltersList.contains(outerFilter)) {
                continue;
            }
            mergedFiltersList.add(outerFilter);

            if(MergeMatcherInterface.class.isAssignableFrom(outerFilter.getClass())) {
                for(Matcher<SpectralLine> innerFilter : filtersList) {
                    if(!innerFilter.equals(outerFilter)) {
                        if(mergedInFiltersList.contains(innerFilter)) {
                            continue;
                        }
                        if (innerFilter.getClass().equals(outerFilter.getClass())) {
                            try {
                                ((MergeMatcherInterface)outerFilter).mergeMatcher((MergeMatcherInterface)innerFilter);
                                mergedInFiltersList.add(innerFilter);
                            } catch (MergeMatcherInterface.CannotBeMergedException e) {
                                continue;
                            }
                        }
                    }
                }
            }
        }
        return mergedFiltersList;
    }

    private Collection<Matcher<SpectralLine>> getMatchersForSPWFrequencies(Collection<SpectralLine> thisBaseband, Optional<SpectralSetupParameters> ssp) {
        if (!ssp.isPresent()) {
            throw new IllegalArgumentException("Illegal argument: !ssp.isPresent() (" + !ssp.isPresent()
                    + ") did not pass the test: !ssp.isPresent() ");
        }

        // Each call builds a new filter, whose constructor clears the shared window and velocity
        // caches.
        return List.of(new LinesWithinSSPSpectralWindowsFilter(ssp.get()));
     }

    /**
     * If true then matchers can do stuff when changed. Otherwise they just do
     * nothing and let anything through
     *
     * @param isEnabled
     *            value indicating whether the matchers in this object are enabled
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        // Enabling rebuilds from the current list, and disabling lets every line through.
        if (this.isEnabled) {
            currentMatcher = new FrequencyRangeMatcher(matchers);
            fireChanged(currentMatcher);
        } else {
            fireMatchAll();
        }
    }

    /**
     * Gets the minimum frequency from the permissible range (including USB and LSB if "both")
     *
     * @return
     */
    public Frequency getMinFrequency() {
        Collection<FrequencyRange> windows = getWindows();

        // With no windows this returns Double.MAX_VALUE GHz, and getMaxFrequency returns
        // -Double.MAX_VALUE GHz.
        Frequency min = Frequency.createFrequencyGHZ(Double.MAX_VALUE);
        Iterator<FrequencyRange> itr = windows.iterator();
        while (itr.hasNext()) {
            FrequencyRange next = itr.next();
            if (next.min().isLessThan(min)) {
                min = next.min();
            }
        }

        return min;
    }

    /**
     * Gets the max frequency from the permissible range (including USB and LSB if "both")
     *
     * @return
     */
    public Frequency getMaxFrequency() {
        Collection<FrequencyRange> windows = getWindows();

        Frequency max = Frequency.createFrequencyGHZ(-Double.MAX_VALUE);
        Iterator<FrequencyRange> itr = windows.iterator();
        while (itr.hasNext()) {
            FrequencyRange next = itr.next();
            if (next.max().isGreaterThan(max)) {
                max = next.max();
            }
        }

        return max;
    }

   /**
     * Clears all the filters completely
     */
    public void clearFilters() {

        // Clear first, then setLines(null) installs only a fresh receiver filter. setLo1(null)
        // must run before setLo2 so no LO2 matcher is kept.
        matchers.clear();
        setLines(null);
        setLinesInOtherBasebands(null);
        setLo1(null);
        setLo2(null, true);
    }

    /**
     * Computes the windows the available lines are in
     *
     * @return
     */
    private Collection<FrequencyRange> getWindows() {
        // Frequencies that compare equal collapse into one entry in the sorted sets below.
        Comparator<Frequency> starter = (Frequency a, Frequency b) -> {
            if (a.isEqual(b)) {
                return 0;
            } else if (a.isLessThan(b)) {
                return -1;
            } else {
                return 1;
            }

        };

        Collection<FrequencyRange> set1 = new ArrayList<FrequencyRange>();

        // The matcher editor only has a set of Matchers, so the endpoints are
        // collected from the matchers and the windows are built from those points.
        for (Matcher<SpectralLine> x : matchers) {
            if (x instanceof SingleSidebandMatcher) {
                set1.addAll(((SingleSidebandMatcher) x).sidebands);
            }
            if (x instanceof DoubleSidebandMatcher) {
                ((DoubleSidebandMatcher) x).getSidebands().stream().forEach(m -> set1.add(m));
            }
            if (x instanceof Lo1SidebandMatcher) {
                set1.addAll(((Lo1SidebandMatcher) x).sidebands);
            }
            if (x instanceof BasebandMatcher) {
                ((BasebandMatcher) x).getBasebandList().stream().forEach(m -> set1.add(m));
            }
            if (x instanceof AvailableReceiverFilter) {
                set1.addAll(((AvailableReceiverFilter) x).receiverBandRanges);
            }
        }

        SortedSet<Frequency> allPermissibleLower = new TreeSet<Frequency>(starter);
        SortedSet<Frequency> allPermissibleUpper = new TreeSet<Frequency>(starter);

        Iterator<FrequencyRange> itr1 = set1.iterator();
        while (itr1.hasNext()) {
            FrequencyRange next = itr1.next();

            // This needs currentMatcher, which exists only after the editor has been enabled or a
            // matcher was fired while enabled.
            if (currentMatcher.matches(next.min())) {
                allPermissibleLower.add(next.min());
            }
            if (currentMatcher.matches(next.max())) {
                allPermissibleUpper.add(next.max());
            }
        }

        // Now create the receiver band ranges on this basis..
        int count = 0;

        Collection<FrequencyRange> returnable = new ArrayList<FrequencyRange>();

        // After sorting, the i-th lower edge is paired with the i-th upper edge. Pairing stops
        // when either set runs out of edges.
        Frequency[] upperArray = allPermissibleUpper.toArray(new Frequency[allPermissibleUpper.size()]);
        Iterator<Frequency> itr = allPermissibleLower.iterator();
        while (itr.hasNext() && count < upperArray.length) {
            Frequency lower = itr.next();
            Frequency upper = upperArray[count++];
            // This may be too fine, but it doesn't hurt.
            FrequencyRange range = new FrequencyRange(lower, upper);
            returnable.add(range);
        }

        return returnable;

    }
}
