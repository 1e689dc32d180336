package alma.entity.xmlbinding.obsproject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a reference to a project document, or to a part of it. */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ObsProjectRefT {
    /**
     * With field access these names are the XML names, so renaming a field renames its element.
     */
    private String entityId;
    private String entityTypeName;
    private String documentVersion;
    private String partId;
}
