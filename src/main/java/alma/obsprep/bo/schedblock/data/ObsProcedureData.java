/*
 * Keeps an observing procedure's script text in an ObsProcedureT bean. It has a factory, a typed
 * deep copy, and a getter and setter that work on the bean directly.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ObsProcedureT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ObsProcedure;

/** Accessors of {@link ObsProcedure} over its bean. */
public abstract class ObsProcedureData extends BusinessObject {

    protected ObsProcedureData(ObsProcedureT t) { super(t); }
    @Override public ObsProcedureT getCastorObject() { return (ObsProcedureT) super.getCastorObject(); }
    public static ObsProcedure createObsProcedure() { return initialised(new ObsProcedure(new ObsProcedureT())); }
    @Override public ObsProcedure deepCopy() { return (ObsProcedure) super.deepCopy(); }

    public String getObsProcScript() { return getCastorObject().getObsProcScript(); }
    /**
     * The script is stored as given, with no check for null or an empty string, and is reported
     * with its previous value.
     */
    public void setObsProcScript(String v) { String old = getCastorObject().getObsProcScript(); getCastorObject().setObsProcScript(v); firePropertyChange("ObsProcedure.obsProcScript", old, v); }
}
