/*
 * Holds the one field shared by every instrument spec, the name, read from and written to the
 * bound bean. The setter passes the old and new names to firePropertyChange under
 * AbstractInstrumentSpec.name.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AbstractInstrumentSpecT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;

/** Accessors of {@link AbstractInstrumentSpec} over its bean. */
public abstract class AbstractInstrumentSpecData extends BusinessObject {

    protected AbstractInstrumentSpecData(AbstractInstrumentSpecT t) { super(t); }
    @Override public AbstractInstrumentSpecT getCastorObject() { return (AbstractInstrumentSpecT) super.getCastorObject(); }

    public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("AbstractInstrumentSpec.name", old, v); }
}
