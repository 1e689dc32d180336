/*
 * Ties a BL base band configuration to its BLBaseBandConfigT bean, with typed bean access, a
 * factory for an empty instance and a narrowed deep copy, and no settings of its own.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.BLBaseBandConfigT;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.BLBaseBandConfig;

/** Accessors of {@link BLBaseBandConfig} over its bean. */
public abstract class BLBaseBandConfigData extends AbstractBaseBandConfig {

    protected BLBaseBandConfigData(BLBaseBandConfigT t) { super(t); }
    @Override public BLBaseBandConfigT getCastorObject() { return (BLBaseBandConfigT) super.getCastorObject(); }
    public static BLBaseBandConfig createBLBaseBandConfig() { return initialised(new BLBaseBandConfig(new BLBaseBandConfigT())); }
    /**
     * The cast relies on super.deepCopy producing an object of the same runtime class.
     */
    @Override public BLBaseBandConfig deepCopy() { return (BLBaseBandConfig) super.deepCopy(); }
}
