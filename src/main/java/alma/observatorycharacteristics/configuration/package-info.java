/**
 * Makes every element bound in this package namespace-qualified under OTConfiguration.
 */
@XmlSchema(namespace = "OTConfiguration", elementFormDefault = XmlNsForm.QUALIFIED)
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
