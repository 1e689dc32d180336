package alma.entity.xmlbinding.obsattachment;

import alma.entity.xmlbinding.valuetypes.StorageVolumeT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of a document attached to a proposal. */
@Getter
@Setter
public class DocumentLinkT extends CastorObject {
    private String documentClass;
    private String fileName;
    private String fileType;
    /**
     * Size of the attached file; null until set, as it has no initializer.
     */
    private StorageVolumeT fileSize;
}
