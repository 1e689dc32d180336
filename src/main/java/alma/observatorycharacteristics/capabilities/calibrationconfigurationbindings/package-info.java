/**
 * Gives every element in this package the CalibrationConfiguration namespace, qualified.
 */
@XmlSchema(namespace = "CalibrationConfiguration", elementFormDefault = XmlNsForm.QUALIFIED)
package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
