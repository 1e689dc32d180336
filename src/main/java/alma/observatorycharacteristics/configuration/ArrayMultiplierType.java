package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A multiplier of array times. Nothing in the program reads its content. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayMultiplierType", namespace = "OTConfiguration")
public class ArrayMultiplierType {
}
