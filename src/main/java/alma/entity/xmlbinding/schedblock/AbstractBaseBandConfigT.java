/*
 * Abstract base-band settings that BLBaseBandConfigT and ACABaseBandConfigT extend; Lombok
 * generates the getters and setters.
 */
package alma.entity.xmlbinding.schedblock;

import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part AbstractBaseBandConfig. */
@Getter
@Setter
public abstract class AbstractBaseBandConfigT extends CastorObject {
    private PartRefT baseBandSpecificationRef;
    private String dataProducts;
    private String sideBandUse;
    private String switchingType;
    /**
     * On reading, a BLSpectralWindow element becomes a BLSpectralWindowT and an ACASpectralWindow
     * element an ACASpectralWindowT; on writing, each entry's class picks its element name. The
     * list starts empty, not null.
     */
    @XmlElements({@XmlElement(name = "BLSpectralWindow", type = BLSpectralWindowT.class), @XmlElement(name = "ACASpectralWindow", type = ACASpectralWindowT.class)})
    private List<AbstractSpectralWindowT> abstractSpectralWindow = new ArrayList<>();
}
