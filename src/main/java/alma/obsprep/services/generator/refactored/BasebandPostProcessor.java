/*
 * Reorders the basebands of one spectral spec by centre frequency and renames them BB_n. The
 * public method chooses one of two strategies by receiver type: TSB receivers are regrouped by
 * sideband with lower before upper, and other receivers are sorted by frequency alone. Both
 * strategies clear the spec's basebands and then add them back to the correlator configuration and
 * the frequency setup in the new order.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.SpectralSpec;

import java.util.Arrays;
import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * This class is in charge of sorting the baseband for the SPWs in the TOs
 */
@RequiredArgsConstructor
public class BasebandPostProcessor {

    @NonNull
    private final SpectralSpec spectralSpec;

    public void sortBasebandsInScienceSpectralSpecByFrequency() {
        if (spectralSpec.getReceiverType().equals("TSB")) {
            sortBBsinTSBReceiver(spectralSpec);
        } else {
            sortBBsinNonTSBReceiver(spectralSpec);
        }

    }

    /**
     * Configs and specifications are sorted separately, each by its own centre frequency, then
     * re-added at positions 0 to n-1. Names follow the sorted order, so centre frequencies 100, 90
     * and 110 end up as BB_1 for 90, BB_2 for 100 and BB_3 for 110.
     */
    private void sortBBsinNonTSBReceiver(@NonNull  SpectralSpec spectralSpec) {
        List<AbstractBaseBandConfig> baseBandConfigs = spectralSpec.getBaseBandConfig();
        baseBandConfigs.sort((AbstractBaseBandConfig a, AbstractBaseBandConfig b) -> a.getCenterFrequency().compareTo(b.getCenterFrequency()));
        AbstractCorrelatorConfiguration correlatorConfiguration = spectralSpec.getAbstractCorrelatorConfiguration();
        FrequencySetup frequencySetup = spectralSpec.getFrequencySetup();
        // Sorting a list from Arrays.asList reorders the array it wraps. Holding the list here
        // keeps the sorted specifications available for re-adding after clearBaseBand.
        List<BaseBandSpecification> baseBandSpecificationList = Arrays.asList(frequencySetup.getBaseBandSpecification());
        baseBandSpecificationList.sort((BaseBandSpecification a, BaseBandSpecification b) -> a.getCenterFrequency().compareTo(b.getCenterFrequency()));
        spectralSpec.clearBaseBand();
        for (int i = 0; i < baseBandConfigs.size(); i++) {
            correlatorConfiguration.addBaseBandConfig(i, baseBandConfigs.get(i));
        }
        FrequencySetup updatedFrequencySetup = spectralSpec.getFrequencySetup();
        for (int i = 0; i < baseBandSpecificationList.size(); i++) {
            BaseBandSpecification baseBandSpecification = baseBandSpecificationList.get(i);
            baseBandSpecification.setBaseBandName("BB_" + (i + 1));
            updatedFrequencySetup.addBaseBandSpecification(i, baseBandSpecification);
        }
    }

    /**
     * Sorting before splitting keeps rising frequency within each sideband group. The group is
     * chosen from the sideband of a config's first spectral window, so a config with no windows,
     * or whose first window is neither LSB nor USB, falls into neither group and is not added back
     * by this method.
     */
    private  void sortBBsinTSBReceiver(@NonNull  SpectralSpec spectralSpec) {
        List<AbstractBaseBandConfig> baseBandConfigs = spectralSpec.getBaseBandConfig();
        baseBandConfigs.sort((AbstractBaseBandConfig a, AbstractBaseBandConfig b) -> a.getCenterFrequency().compareTo(b.getCenterFrequency()));
        List<AbstractBaseBandConfig> lsbbbs = baseBandConfigs.stream().filter(a -> a.getSingleSpectralWindowCount() > 0 && a.getSingleSpectralWindow(0).getSideBand().equals(AbstractSpectralWindow.SIDEBAND_LSB)).toList();
        List<AbstractBaseBandConfig> usbbbs = baseBandConfigs.stream().filter(a -> a.getSingleSpectralWindowCount() > 0 && a.getSingleSpectralWindow(0).getSideBand().equals(AbstractSpectralWindow.SIDEBAND_USB)).toList();
        spectralSpec.clearBaseBand();
        AbstractCorrelatorConfiguration correlatorConfiguration = spectralSpec.getAbstractCorrelatorConfiguration();
        FrequencySetup frequencySetup = spectralSpec.getFrequencySetup();
        int index = 0;
        int bbName = 1;
        for (AbstractBaseBandConfig lsbbb : lsbbbs) {
            // Configs take consecutive indices across both groups while specifications are
            // appended in the same order, so lower sideband entries come first in both.
            correlatorConfiguration.addBaseBandConfig(index, lsbbb);
            BaseBandSpecification baseBandSpecification = lsbbb.getBaseBandSpecification();
            frequencySetup.addBaseBandSpecification(baseBandSpecification);
          baseBandSpecification.setBaseBandName("BB_" + bbName++);
            index++;
        }
        // Upper sideband names restart at BB_3 when lower sideband basebands exist and the upper
        // count is not 4. For example, 2 LSB and 2 USB give BB_1 to BB_4, 1 LSB and 2 USB give
        // BB_1, BB_3 and BB_4, and 1 LSB and 4 USB continue as BB_2 to BB_5.
        if (usbbbs.size() != 4 && !lsbbbs.isEmpty()) {
            bbName = 3;
        }
        for (AbstractBaseBandConfig usbbb : usbbbs) {
            correlatorConfiguration.addBaseBandConfig(index, usbbb);
            BaseBandSpecification baseBandSpecification = usbbb.getBaseBandSpecification();
            frequencySetup.addBaseBandSpecification(baseBandSpecification);
            baseBandSpecification.setBaseBandName("BB_" + bbName++);
            index++;
        }
    }
}
