/*
 * Attaches expected rest lines to the spectral windows of a generated scheduling block. For
 * single-continuum setups with Walsh switching, it also copies the single-continuum line into the
 * other sideband. performRestLinePostProcessing runs the rest-line pass first, which prunes window
 * lines lying outside each passband and then adds the goal's expected lines that fall inside. Only
 * after that does it run the image transfer, which reads the lines that pass left behind. The
 * class keeps no fields, so one instance can process several blocks in turn.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralSpec.SideBand;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.spectralline.SpectralLineCatalogue;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

@SuppressWarnings({"PMD.LogIsNecessary", "PMD.SystemPrintln"})
public class SpectralLineSBPostProcessor {

    // Marks the single-continuum rest line; the filter and the image transfer compare transitions
    // against it with equals, so only an exact, case-sensitive match counts.
    public static final String SINGLE_CONTINUUM_TRANSITION_LABEL = "Single_Continuum";

    /*
     * Associate SBs in group OUS (to which SB has just been added) with lines of expected emission
     * for just defined SPW
     */
    @SuppressWarnings("PMD.SystemPrintln")
    private void addRestLinesToSBSpectralWindows(@NonNull final ScienceGoal clusteredSG, @NonNull final SchedBlock schedBlock) {

        // Spectral scans get no rest-line association, and the passband filter further down is
        // skipped for them as well.
        if (clusteredSG.isSpectralScan()) {
            return;
        }

        final SpectralSetupParameters spectralSetupParameters = clusteredSG.getSpectralSetupParameters();

        // Each science window of the goal supplies its own expected lines, but those lines are
        // matched against every window of the block, not just a counterpart.
        for (final ScienceSpectralWindow scienceSpectralWindow : spectralSetupParameters.getScienceSpectralWindow()) {
            // Hunt for expected lines in two places
            // 1st, for any line manually added by the user
            final ArrayList<ExpectedSpectralLine> expectedLines = new ArrayList<>(Arrays.asList(scienceSpectralWindow.getExpectedSpectralLine()));
            // Next, find spectral lines from Splatalogue
            if (expectedLines.isEmpty() && scienceSpectralWindow.hasSplatalogId()) {
                // The catalogue is a fallback used only when the user gave no lines: the first
                // entry with this line id is added, and if none matches the list stays empty.
                final int lineId = scienceSpectralWindow.getSplatalogId();
                SpectralLineCatalogue.getInstance(false)
                        .getRootCatalogue()
                        .stream()
                        .filter(line -> line.getLineId() == lineId)
                        .findFirst()
                        .ifPresent(line -> expectedLines.add(ExpectedSpectralLine.createNewExpectedLine(line)));
            }
            final boolean isSingleContinuum = spectralSetupParameters.isSingleContinuum();
            // The whole block is re-filtered on every pass of the science-window loop, each time
            // before that pass's lines are matched.
            filterOutRestLinesNotInSPWPassbands(schedBlock, isSingleContinuum);
            for (final ExpectedSpectralLine line : expectedLines) {
                for (final SpectralSpec spectralSpec : schedBlock.getSpectralSpec()) {
                    final Velocity sourceVelo = spectralSpec.getSourceVelocity();
                    for (final AbstractBaseBandConfig baseBandConfig : spectralSpec.getBaseBandConfig()) {
                        for (final SpectralWindowI scienceSpw : baseBandConfig.getSpectralWindow()) {
                            final Frequency effectiveBandwidth = scienceSpw.getEffectiveBandwidth();

                            // A sideband is tried only if the window allows it as a sideband-use
                            // choice; the LSB and USB tests are independent, so one line may be
                            // attached on both sides.
                            if (scienceSpw.isValidSideBandUseChoice(SideBandUse.SIDEBANDUSE_LSB)) {
                                // For single-continuum setups the window's rest frequency is
                                // reverse-shifted by the spec's source velocity, the same frame
                                // the passband filter uses.
                                Frequency rfLineLSB = isSingleContinuum
                                        ? sourceVelo.reverseShift(scienceSpw.getRestFrequencyLSB())
                                        : scienceSpw.getRestFrequencyLSB();
                                // A missing LSB rest frequency moves straight to the next window,
                                // so that window's USB test is not reached either.
                                if (rfLineLSB == null) {
                                    continue;
                                }
                                // The range is centred on the window's rest frequency and sized
                                // from its effective bandwidth; the line's stored rest frequency
                                // must fall inside it.
                                final FrequencyRange range = FrequencyRange.fastCentredOn(rfLineLSB, effectiveBandwidth);

                                if (range.contains(line.getRestFrequency())) {
                                    Log.logger(SchedBlockPostProcessor.class).fine("Adding " + line + " to list of rest lines associated with SPW");
                                    scienceSpw.addExpectedRestFrequencySpectralLine(
                                            line,
                                            SideBand.LSB);
                                }
                            }

                            // Mirrors the LSB test, using the USB rest frequency and attaching on
                            // the USB side.
                            if (scienceSpw.isValidSideBandUseChoice(SideBandUse.SIDEBANDUSE_USB)) {
                                final Frequency rfLineUSB = isSingleContinuum
                                        ? sourceVelo.reverseShift(scienceSpw.getRestFrequencyUSB())
                                        : scienceSpw.getRestFrequencyUSB();
                                if (rfLineUSB == null) {
                                    continue;
                                }
                                final FrequencyRange range = FrequencyRange.fastCentredOn(rfLineUSB, effectiveBandwidth);

                                if (range.contains(line.getRestFrequency())) {
                                    Log.logger(SchedBlockPostProcessor.class).fine("Adding " + line + " to list of rest lines associated with SPW");
                                    scienceSpw.addExpectedRestFrequencySpectralLine(
                                            line,
                                            SideBand.USB);
                                }
                            }


                        }
                    }
                }
            }
        }
    }

    /**
     * Looks to filter out any rest lines that do not actually appear within the SPW's passband
     */
    private void filterOutRestLinesNotInSPWPassbands(@NonNull SchedBlock schedBlock, boolean isSingleContinuum) {
        // Rebuilds each sideband's line list of every window so that only lines inside that
        // sideband's passband remain; null basebands are skipped.
        for (final SpectralSpec spec : schedBlock.getSpectralSpec()) {
            for (final AbstractBaseBandConfig baseBandConfig : spec.getBaseBandConfig()) {
                if (baseBandConfig == null) {
                    continue;
                }
                for (final SpectralWindowI scienceSpw : baseBandConfig.getSpectralWindow()) {
                    final Velocity sourceVelo = spec.getSourceVelocity();
                    final Frequency effectiveBandwidth = scienceSpw.getEffectiveBandwidth();

                    // Create a range of frequency and then use contains() to filter lines in or out.
                    if (scienceSpw.isValidSideBandUseChoice(SideBandUse.SIDEBANDUSE_LSB)) {
                        // Without an LSB rest frequency there is nothing to centre the range on,
                        // so the window is left as is on both sidebands.
                        Frequency rfLineLSB = scienceSpw.getRestFrequencyLSB(); // find the rest line LSB
                        if (rfLineLSB == null) {
                            continue;
                        }
                        // In single-continuum mode the window centre is reverse-shifted. A line
                        // labelled Single_Continuum is shifted the same way before testing, while
                        // other lines are tested at their stored rest frequency.
                        if (isSingleContinuum) {
                            rfLineLSB = sourceVelo.reverseShift(rfLineLSB);
                        }
                        final FrequencyRange rangeLSB = FrequencyRange.fastCentredOn(rfLineLSB, effectiveBandwidth);
                        // Survivors are collected into a list before the sideband is cleared, so
                        // they are not lost with the clear; they are then re-added in their
                        // original order.
                        final List<alma.obsprep.bo.schedblock.SpectralLine> spectralLinesToKeepLSB = Arrays.stream(scienceSpw.getLSB().getSpectralLine())
                                .filter(line -> rangeLSB.contains(isSingleContinuum && line.getTransition().equals(SINGLE_CONTINUUM_TRANSITION_LABEL)
                                        ? sourceVelo.reverseShift(line.getRestFrequency())
                                        : line.getRestFrequency()))
                                .toList();
                        scienceSpw.clearSpectralLines(SideBand.LSB);
                        spectralLinesToKeepLSB.stream().forEach(sl -> scienceSpw.addSpectralLine(SideBand.LSB, sl));
                    }

                    // Repeats the LSB filtering with the USB rest frequency and the USB line list.
                    if (scienceSpw.isValidSideBandUseChoice(SideBandUse.SIDEBANDUSE_USB)) {
                        Frequency rfLineUSB = scienceSpw.getRestFrequencyUSB(); // find the rest line USB
                        if (rfLineUSB == null) {
                            continue;
                        }
                        if (isSingleContinuum) {
                            rfLineUSB = sourceVelo.reverseShift(rfLineUSB);
                        }
                        final FrequencyRange rangeUSB = FrequencyRange.fastCentredOn(rfLineUSB, effectiveBandwidth);
                        final List<alma.obsprep.bo.schedblock.SpectralLine> spectralLinesToKeepUSB = Arrays.stream(scienceSpw.getUSB().getSpectralLine())
                                .filter(line -> rangeUSB.contains(isSingleContinuum && line.getTransition().equals(SINGLE_CONTINUUM_TRANSITION_LABEL)
                                        ? sourceVelo.reverseShift(line.getRestFrequency())
                                        : line.getRestFrequency()))
                                .toList();
                        scienceSpw.clearSpectralLines(SideBand.USB);
                        spectralLinesToKeepUSB.stream().forEach(sl -> scienceSpw.addSpectralLine(SideBand.USB, sl));
                    }
                }
            }
        }
    }

    // Copies each single-continuum rest line into the image sideband of windows that use both
    // sidebands, placing the copy on the side opposite the passband that holds the original.
    private void transferSingleContinuumRestLineToImageSSW(@NonNull final ScienceGoal clusteredSG, @NonNull final SchedBlock schedBlock) {
        final SpectralSetupParameters spectralSetupParameters = clusteredSG.getSpectralSetupParameters();
        final int receiverBandNumber = spectralSetupParameters.getReceiverBand().getNumber();

        // Enforces the precondition that performRestLinePostProcessing already checks; any other
        // setup throws.
        if (!spectralSetupParameters.isSingleContinuum() || !spectralSetupParameters.isWalshSwitching()) {
            throw new UnsupportedOperationException("isSingleContinuum90DWS called when not a single-continuum 90DSW setup");
        }

        // Specs come from every target of the block, limited to the goal's receiver band; distinct
        // drops equal specs shared by several targets, so each spec gets its copy once.
        final List<SpectralSpec> spectralSpecsOfInterest = schedBlock.getAllTargets(Optional.empty())
                .stream()
                .map(Target::getSpectralSpec)
                .filter(spectralSpec -> spectralSpec.getReceiverBand().getNumber() == receiverBandNumber)
                .distinct()
                .toList();

        for (final SpectralSpec spectralSpec : spectralSpecsOfInterest) {
            final Velocity sourceVelocity = spectralSpec.getSourceVelocity();
            for (final AbstractBaseBandConfig baseBandConfig : spectralSpec.getBaseBandConfig()) {
                for (final SpectralWindowI spectralWindow : baseBandConfig.getSpectralWindow()) {
                    // run through all spectral lines assigned to SPW
                    for (final alma.obsprep.bo.schedblock.SpectralLine spectralLineOfInterest : spectralWindow.getSpectralLines()) {
                        // Only interested in the single-continuum rest line
                        if (!spectralLineOfInterest.getTransition().equals(SINGLE_CONTINUUM_TRANSITION_LABEL)) {
                            continue;
                        }
                        final Frequency rfLineFrequency = spectralLineOfInterest.getRestFrequency();
                        // Only windows whose valid choices include both sidebands get a copy;
                        // other windows keep just the original line.
                        if (spectralWindow.isValidSideBandUseChoice(SideBandUse.SIDEBANDUSE_BOTH)) { // handle 90DWS images
                            final Frequency bandwidth = spectralWindow.getEffectiveBandwidth();
                            final Frequency rfLSB = sourceVelocity.reverseShift(spectralWindow.getRestFrequencyLSB());
                            final boolean restFrequencyLandsInLSBImage = FrequencyRange.fastCentredOn(rfLSB, bandwidth)
                                    .contains(rfLineFrequency);
                            // Example: if the reverse-shifted LSB range contains the line, the
                            // copy goes to USB; if not, it goes to LSB.
                            final SideBand sideBand = restFrequencyLandsInLSBImage ? SideBand.USB : SideBand.LSB;
                            // The copy is derived from the original using the spec's source
                            // velocity and LO1 frequency; the original line stays on its window.
                            final alma.obsprep.bo.schedblock.SpectralLine clonedLSBImageSpectralLine =
                                    spectralLineOfInterest.transposeLineToImageSSW(
                                            sourceVelocity,
                                            spectralSpec.getLO1Frequency());
                            spectralWindow.addSpectralLine(sideBand, clonedLSBImageSpectralLine);
                        }
                    }
                }
            }
        }
    }

    // The rest-line pass must come first, because the image transfer only copies single-continuum
    // lines still sitting on the windows after that pass's filter.
    void performRestLinePostProcessing(@NonNull final ScienceGoal clusteredSG, @NonNull final SchedBlock sb) {
        addRestLinesToSBSpectralWindows(clusteredSG, sb);
        final SpectralSetupParameters spectralSetupParameters = clusteredSG.getSpectralSetupParameters();
        // Same condition as the guard in the transfer method, so that guard never throws on this
        // path.
        if (spectralSetupParameters.isSingleContinuum() && spectralSetupParameters.isWalshSwitching()) {
            transferSingleContinuumRestLineToImageSSW(clusteredSG, sb);
        }
    }
}
