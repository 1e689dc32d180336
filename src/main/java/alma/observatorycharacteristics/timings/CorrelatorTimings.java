package alma.observatorycharacteristics.timings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CorrelatorTimings complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CorrelatorTimings">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.example.org/TimingParameters/}dumpDuration"/>
 *         &lt;element ref="{http://www.example.org/TimingParameters/}integrationDuration"/>
 *         &lt;element ref="{http://www.example.org/TimingParameters/}channelAverageDuration"/>
 *       &lt;/sequence>
 *       &lt;attribute name="isWalshEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="timingIndex" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="divisionMode" use="required" type="{http://www.example.org/TimingParameters/}DivisionModeType" />
 *       &lt;attribute name="isSingleContinuumFDM" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="isFullPolarization" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="correlator" use="required" type="{http://www.example.org/TimingParameters/}CorrelatorType" />
 *       &lt;attribute name="isHighDataRate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="isLongBaseline" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CorrelatorTimings", namespace = "http://www.example.org/TimingParameters/", propOrder = {
    "dumpDuration",
    "integrationDuration",
    "channelAverageDuration"
})
public class CorrelatorTimings {

    // Required only shapes the schema. Unmarshalling without a schema still leaves a missing
    // element as null. Element order in the XML follows propOrder, which names these Java fields.
    @XmlElement(required = true)
    protected Time dumpDuration;
    @XmlElement(required = true)
    protected Time integrationDuration;
    @XmlElement(required = true)
    protected Time channelAverageDuration;
    // Optional attributes are kept as Boolean so an absent attribute stays null and is left out
    // again on marshalling.
    @XmlAttribute(name = "isWalshEnabled")
    protected Boolean isWalshEnabled;
    // Any text is accepted as timingIndex, since no format is checked here.
    @XmlAttribute(name = "timingIndex", required = true)
    protected String timingIndex;
    // The attribute text must match a DivisionModeType constant name, FDM or TDM. Despite
    // required, it can still be null after reading.
    @XmlAttribute(name = "divisionMode", required = true)
    protected DivisionModeType divisionMode;
    @XmlAttribute(name = "isSingleContinuumFDM")
    protected Boolean isSingleContinuumFDM;
    @XmlAttribute(name = "isFullPolarization")
    protected Boolean isFullPolarization;
    // The attribute text must match a CorrelatorType constant name, ACA or BL. Despite required,
    // it can still be null after reading.
    @XmlAttribute(name = "correlator", required = true)
    protected CorrelatorType correlator;
    @XmlAttribute(name = "isHighDataRate")
    protected Boolean isHighDataRate;
    @XmlAttribute(name = "isLongBaseline")
    protected Boolean isLongBaseline;

    /**
     * Gets the value of the dumpDuration property.
     * 
     * @return
     *     possible object is
     *     {@link Time }
     *     
     */
    public Time getDumpDuration() {
        return dumpDuration;
    }

    /**
     * Sets the value of the dumpDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Time }
     *     
     */
    public void setDumpDuration(Time value) {
        this.dumpDuration = value;
    }

    /**
     * Gets the value of the integrationDuration property.
     * 
     * @return
     *     possible object is
     *     {@link Time }
     *     
     */
    public Time getIntegrationDuration() {
        return integrationDuration;
    }

    /**
     * Sets the value of the integrationDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Time }
     *     
     */
    public void setIntegrationDuration(Time value) {
        this.integrationDuration = value;
    }

    /**
     * Gets the value of the channelAverageDuration property.
     * 
     * @return
     *     possible object is
     *     {@link Time }
     *     
     */
    public Time getChannelAverageDuration() {
        return channelAverageDuration;
    }

    /**
     * Sets the value of the channelAverageDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Time }
     *     
     */
    public void setChannelAverageDuration(Time value) {
        this.channelAverageDuration = value;
    }

    /**
     * Gets the value of the isWalshEnabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isIsWalshEnabled() {
        // An absent attribute reads as false. The field keeps null, so a later marshal still
        // leaves the attribute out.
        if (isWalshEnabled == null) {
            return false;
        } else {
            return isWalshEnabled;
        }
    }

    /**
     * Sets the value of the isWalshEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsWalshEnabled(Boolean value) {
        // Passing null removes the attribute from the output, and the getter then reports false.
        this.isWalshEnabled = value;
    }

    /**
     * Gets the value of the timingIndex property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimingIndex() {
        return timingIndex;
    }

    /**
     * Sets the value of the timingIndex property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimingIndex(String value) {
        this.timingIndex = value;
    }

    /**
     * Gets the value of the divisionMode property.
     * 
     * @return
     *     possible object is
     *     {@link DivisionModeType }
     *     
     */
    public DivisionModeType getDivisionMode() {
        return divisionMode;
    }

    /**
     * Sets the value of the divisionMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link DivisionModeType }
     *     
     */
    public void setDivisionMode(DivisionModeType value) {
        this.divisionMode = value;
    }

    /**
     * Gets the value of the isSingleContinuumFDM property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isIsSingleContinuumFDM() {
        // Same default as isIsWalshEnabled: an absent attribute means false.
        if (isSingleContinuumFDM == null) {
            return false;
        } else {
            return isSingleContinuumFDM;
        }
    }

    /**
     * Sets the value of the isSingleContinuumFDM property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsSingleContinuumFDM(Boolean value) {
        this.isSingleContinuumFDM = value;
    }

    /**
     * Gets the value of the isFullPolarization property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsFullPolarization() {
        // Unlike the other flags, this returns the Boolean itself, which is null when the
        // attribute is absent. Unboxing that into a boolean throws NullPointerException.
        return isFullPolarization;
    }

    /**
     * Sets the value of the isFullPolarization property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsFullPolarization(Boolean value) {
        this.isFullPolarization = value;
    }

    /**
     * Gets the value of the correlator property.
     * 
     * @return
     *     possible object is
     *     {@link CorrelatorType }
     *     
     */
    public CorrelatorType getCorrelator() {
        return correlator;
    }

    /**
     * Sets the value of the correlator property.
     * 
     * @param value
     *     allowed object is
     *     {@link CorrelatorType }
     *     
     */
    public void setCorrelator(CorrelatorType value) {
        this.correlator = value;
    }

    /**
     * Gets the value of the isHighDataRate property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsHighDataRate() {
        // Can be null when the attribute is absent, as with isIsFullPolarization, so check before
        // unboxing.
        return isHighDataRate;
    }

    /**
     * Sets the value of the isHighDataRate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsHighDataRate(Boolean value) {
        this.isHighDataRate = value;
    }

    /**
     * Gets the value of the isLongBaseline property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isIsLongBaseline() {
        // An absent attribute means false.
        if (isLongBaseline == null) {
            return false;
        } else {
            return isLongBaseline;
        }
    }

    /**
     * Sets the value of the isLongBaseline property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsLongBaseline(Boolean value) {
        this.isLongBaseline = value;
    }

}
