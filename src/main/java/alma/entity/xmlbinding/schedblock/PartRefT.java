package alma.entity.xmlbinding.schedblock;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import lombok.Getter;

/** Binding bean of a reference to another part of the same SchedBlock, by its part id; it never changes, so copies share it. */
@Getter
@XmlAccessorType(XmlAccessType.FIELD)
public class PartRefT {
    @XmlAttribute
    private String partId;

    /**
     * The no-argument constructor lets JAXB build the object and fill partId by field access,
     * since no setter exists.
     */
    public PartRefT() {
    }

    public PartRefT(String partId) {
        this.partId = partId;
    }
}
