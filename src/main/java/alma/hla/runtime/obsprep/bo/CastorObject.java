package alma.hla.runtime.obsprep.bo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Base of the XML binding beans ({@code alma.entity.xmlbinding.*.XxxT}) that hold the state of the
 * business objects. A bean knows the business object that wraps it, so each bean has one wrapper.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class CastorObject {

    /** The id of a document; set on the root bean of a document only. */
    @XmlAttribute
    private String entityId;

    /** The id of a part inside its document. */
    @XmlAttribute
    private String entityPartId;

    /**
     * The business object that wraps this bean. Being transient, it is not written by Java
     * serialization, and field-access XML binding leaves it out of the XML.
     */
    transient BusinessObject wrapper;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityPartId() {
        return entityPartId;
    }

    public void setEntityPartId(String entityPartId) {
        this.entityPartId = entityPartId;
    }
}
