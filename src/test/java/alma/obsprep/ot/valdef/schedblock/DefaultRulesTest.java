/*
 * Checks that two default rules keep a spectral spec's dependent settings in step once they are
 * built around the business objects. The data-products rule rewrites a baseband's data products
 * whenever the correlator mode changes, and stops doing so after deactivate. The receiver-type
 * rule rewrites the receiver type whenever the receiver band changes. Each test builds a band 3
 * spectral spec, creates the rule, changes the watched value and reads back the dependent one.
 */
package alma.obsprep.ot.valdef.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The defaults a spectral spec takes when its correlator mode or receiver band changes. */
class DefaultRulesTest {

    @BeforeAll
    static void init() throws Exception {
        // The spectral spec factory and receiver band lookups used below need the model support
        // classes set up once before any test.
        InitServices.initModelSupportClasses();
    }

    @Test
    void theCorrelatorModeSetsTheDataProductsOfTheBasebands() throws Exception {
        SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(3)));
        AbstractBaseBandConfig bbc = ss.addNewBaseBand().getBaseBandConfig();
        AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
        // Nothing else is called before the first setCAM, so the constructor alone attaches the
        // rule; the variable is kept only so it can be deactivated later.
        DefDataProducts rule = new DefDataProducts(cc, bbc, null);
        cc.setCAM(AbstractCorrelatorConfiguration.CAM_FAST);
        assertEquals(AbstractBaseBandConfig.DATAPRODUCTS_AUTO_ONLY, bbc.getDataProducts());
        cc.setCAM(AbstractCorrelatorConfiguration.CAM_NORMAL);
        assertEquals(AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO, bbc.getDataProducts());
        rule.deactivate();
        // After deactivation, switching back to the fast mode must leave the cross-and-auto
        // products set under the normal mode, which shows the rule no longer reacts.
        cc.setCAM(AbstractCorrelatorConfiguration.CAM_FAST);
        assertEquals(AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO, bbc.getDataProducts());
    }

    @Test
    void theReceiverBandSetsTheReceiverType() throws Exception {
        SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(3)));
        // Created only for its effect, with no reference kept: band 9 must then yield the DSB type
        // and band 6 the TSB type.
        new DefReceiverType(ss, null);
        ss.getFrequencySetup().setReceiverBand(ReceiverBand.getReceiverBand(9).getName());
        assertEquals(SpectralSpec.RECEIVERTYPE_DSB, ss.getReceiverType());
        ss.getFrequencySetup().setReceiverBand(ReceiverBand.getReceiverBand(6).getName());
        assertEquals(SpectralSpec.RECEIVERTYPE_TSB, ss.getReceiverType());
    }
}
