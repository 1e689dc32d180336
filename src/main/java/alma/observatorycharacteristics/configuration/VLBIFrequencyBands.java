package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * VLBI specific frequency parameters and characteristics.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VLBIFrequencyBands", namespace = "OTConfiguration", propOrder = {
    "vlbiBands"})
public class VLBIFrequencyBands {

    /**
    * List of specific frequencies that are VLBI specific.
    * 
    */
    @XmlElement(name = "VLBIBands", namespace = "OTConfiguration", required = true)
    protected List<VLBIBands> vlbiBands;

    /**
     * Gets the value of the vlbiBands property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the vlbiBands property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVLBIBands().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VLBIFrequencyBands.VLBIBands }
     * 
     * 
     */
    public List<VLBIFrequencyBands.VLBIBands> getVLBIBands() {
        // Created on first access, so this never returns null. With no VLBIBands elements read,
        // the result is an empty list even though the element is marked required.
        if (vlbiBands == null) {
            vlbiBands = new ArrayList<VLBIFrequencyBands.VLBIBands>();
        }
        // The live list is returned, not a copy, so adding to it changes what is marshalled.
        return this.vlbiBands;
    }


    /**
    * Properties for VLBI bands.
    * 
    * <p>Java class for anonymous complex type.
    * 
    * <p>The following schema fragment specifies the expected content contained within this class.
    * 
    * <pre>
    * &lt;complexType>
    *   &lt;complexContent>
    *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
    *       &lt;sequence>
    *         &lt;element name="Band" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
    *         &lt;element name="LO1Frequency" type="{OTConfiguration}Frequency"/>
    *         &lt;element name="passivePhasingSensitivityThreshold" type="{OTConfiguration}Sensitivity"/>
    *         &lt;element name="passivePhaseCalibratorSearchRadius" type="{OTConfiguration}Angle"/>
    *         &lt;element name="SPWFrequency" type="{OTConfiguration}FrequencyList"/>
    *       &lt;/sequence>
    *     &lt;/restriction>
    *   &lt;/complexContent>
    * &lt;/complexType>
    * </pre>
    * 
    * 
    */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "band",
        "lo1Frequency",
        "passivePhasingSensitivityThreshold",
        "passivePhaseCalibratorSearchRadius",
        "spwFrequency"
    })
    public static class VLBIBands {

        // The propOrder entries above name these Java fields, not the XML element names, so
        // renaming a field means renaming it there too. That order is the element order in the
        // XML. If Band is absent, this int stays 0, which cannot be told apart from an explicit
        // band 0. The schema allows only zero or more, and nothing here checks that.
        @XmlElement(name = "Band", namespace = "OTConfiguration")
        @XmlSchemaType(name = "nonNegativeInteger")
        protected int band;
        // Required only shapes the schema. A missing element still reads back as null, so callers
        // should test these getters for null.
        @XmlElement(name = "LO1Frequency", namespace = "OTConfiguration", required = true)
        protected Frequency lo1Frequency;
        // No name is given, so the XML element name is the field name itself. Renaming this field
        // changes the element name.
        @XmlElement(namespace = "OTConfiguration", required = true)
        protected Sensitivity passivePhasingSensitivityThreshold;
        // Same rule as above: the field name is the element name.
        @XmlElement(namespace = "OTConfiguration", required = true)
        protected Angle passivePhaseCalibratorSearchRadius;
        @XmlElement(name = "SPWFrequency", namespace = "OTConfiguration", required = true)
        protected FrequencyList spwFrequency;

        /**
         * The band number for VLBI. Gets the value of the band property.
         * 
         */
        public int getBand() {
            return band;
        }

        /**
         * Sets the value of the band property.
         * 
         */
        public void setBand(int value) {
            this.band = value;
        }

        /**
         * Gets the value of the lo1Frequency property.
         * 
         * @return
         *     possible object is
         *     {@link Frequency }
         *     
         */
        public Frequency getLO1Frequency() {
            return lo1Frequency;
        }

        /**
         * Sets the value of the lo1Frequency property.
         * 
         * @param value
         *     allowed object is
         *     {@link Frequency }
         *     
         */
        public void setLO1Frequency(Frequency value) {
            this.lo1Frequency = value;
        }

        /**
         * Gets the value of the passivePhasingSensitivityThreshold property.
         * 
         * @return
         *     possible object is
         *     {@link Sensitivity }
         *     
         */
        public Sensitivity getPassivePhasingSensitivityThreshold() {
            return passivePhasingSensitivityThreshold;
        }

        /**
         * Sets the value of the passivePhasingSensitivityThreshold property.
         * 
         * @param value
         *     allowed object is
         *     {@link Sensitivity }
         *     
         */
        public void setPassivePhasingSensitivityThreshold(Sensitivity value) {
            this.passivePhasingSensitivityThreshold = value;
        }

        /**
         * Gets the value of the passivePhaseCalibratorSearchRadius property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getPassivePhaseCalibratorSearchRadius() {
            return passivePhaseCalibratorSearchRadius;
        }

        /**
         * Sets the value of the passivePhaseCalibratorSearchRadius property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setPassivePhaseCalibratorSearchRadius(Angle value) {
            this.passivePhaseCalibratorSearchRadius = value;
        }

        /**
         * Gets the value of the spwFrequency property.
         * 
         * @return
         *     possible object is
         *     {@link FrequencyList }
         *     
         */
        public FrequencyList getSPWFrequency() {
            return spwFrequency;
        }

        /**
         * Sets the value of the spwFrequency property.
         * 
         * @param value
         *     allowed object is
         *     {@link FrequencyList }
         *     
         */
        public void setSPWFrequency(FrequencyList value) {
            this.spwFrequency = value;
        }

    }

}
