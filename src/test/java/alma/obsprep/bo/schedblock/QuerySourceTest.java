/*
 * Covers calibrator query settings: the defaults of a new query, copying a project-level query
 * into a scheduling-block query, and deriving the search frequency range from a block's spectral
 * setups. The copy test checks that bounds are new objects, that absent bounds come out as zero
 * with a set unit, and that a copy without a source name fails.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class QuerySourceTest {

    @Test
    void newQueryHasUndefinedUseAndZeroRanges() {
        QuerySource qs = QuerySource.createQuerySource();
        assertEquals(CalibrationUseType.UNDEFINED.toString(), qs.getUse());
        assertEquals(0.0, qs.getMaxFrequency().getContentInGHz());
        assertEquals(Flux.UNIT_JY, qs.getMinFlux().getUnit());
        assertEquals(Time.UNIT_D, qs.getMaxTimeSinceObserved().getUnit());
    }

    @Test
    void copiesAProjectQueryAndZeroesMissingBounds() {
        // Fully qualified because the project package has a class with the same simple name as the
        // class under test.
        alma.obsprep.bo.obsproject.QuerySource p = alma.obsprep.bo.obsproject.QuerySource.createQuerySource();
        p.setSourceName("J1924-2914");
        p.setMaxSources(7);
        p.setUse("PHASE");
        p.setMaxFlux(Flux.createFlux(2.5, Flux.UNIT_JY));
        QuerySource qs = QuerySource.createQuerySource(p);
        assertEquals("J1924-2914", qs.getSourceName());
        assertEquals(7, qs.getMaxSources());
        assertEquals("PHASE", qs.getUse());
        assertEquals(2.5, qs.getMaxFlux().getContentInUnits(Flux.UNIT_JY));
        // The copy holds its own flux object rather than sharing the project's.
        assertNotSame(p.getMaxFlux(), qs.getMaxFlux());
        // Bounds never set on the project query come out as zero, with Jy, days and GHz as their
        // units.
        assertEquals(0.0, qs.getMinFlux().getContentInUnits(Flux.UNIT_JY));
        assertEquals(Time.UNIT_D, qs.getMinTimeSinceObserved().getUnit());
        assertEquals(Frequency.UNIT_GHZ, qs.getMinFrequency().getUnit());
    }

    @Test
    void copyNeedsASourceName() {
        alma.obsprep.bo.obsproject.QuerySource p = alma.obsprep.bo.obsproject.QuerySource.createQuerySource();
        // With no source name set on the project query, the copy throws NullPointerException.
        assertThrows(NullPointerException.class, () -> QuerySource.createQuerySource(p));
    }

    @Test
    void searchFrequenciesAreTheBandOfTheFirstSpectralSpec() {
        QuerySource qs = QuerySource.createQuerySource();
        SchedBlock sb = SchedBlock.createSchedBlock();
        qs.setSearchFrequenciesFromSB(sb);
        // A block without spectral specs leaves the range at zero.
        assertEquals(0.0, qs.getMaxFrequency().getContentInGHz());
        sb.addSpectralSpec(SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(3))));
        sb.addSpectralSpec(SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(7))));
        // Band 3 is added before band 7, and the expected limits of 84 and 116 GHz belong to the
        // band 3 spec, so only the first spectral spec sets the range.
        qs.setSearchFrequenciesFromSB(sb);
        assertEquals(84.0, qs.getMinFrequency().getContentInGHz(), 1e-9);
        assertEquals(116.0, qs.getMaxFrequency().getContentInGHz(), 1e-9);
    }
}
