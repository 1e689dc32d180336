package alma.observatorycharacteristics.timings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the alma.observatorycharacteristics.timings package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name of the TimingParameters root element. It must match the namespace and name in
     * the XmlElementDecl below.
     */
    private final static QName _TimingParameters_QNAME = new QName("http://www.example.org/TimingParameters/", "TimingParameters");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: alma.observatorycharacteristics.timings
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Timings }
     * 
     */
    public Timings createTimings() {
        return new Timings();
    }

    /**
     * Create an instance of {@link CorrelatorTimings }
     * 
     */
    public CorrelatorTimings createCorrelatorTimings() {
        return new CorrelatorTimings();
    }

    /**
     * Create an instance of {@link Time }
     * 
     */
    public Time createTime() {
        return new Time();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Timings }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.example.org/TimingParameters/", name = "TimingParameters")
    public JAXBElement<Timings> createTimingParameters(Timings value) {
        // Wraps a Timings as the TimingParameters element so it can be marshalled as a document
        // root. The null scope makes this a global element declaration.
        return new JAXBElement<Timings>(_TimingParameters_QNAME, Timings.class, null, value);
    }

}
