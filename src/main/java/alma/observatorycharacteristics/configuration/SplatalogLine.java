package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A spectral line of the line catalogue. Nothing in the program reads its content. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SplatalogLine", namespace = "OTConfiguration")
public class SplatalogLine {
}
