// Stand-in for the correlator's configuration validator library: reads a spectral spec's correlator configuration.
package alma.correlatorSrc.CorrConfigValidator;

import alma.BasebandNameMod.BasebandName;
import alma.Correlator.BaseBandConfig;
import alma.Correlator.CorrelatorConfiguration;
import alma.Correlator.SpectralWindow;
import alma.entity.xmlbinding.schedblock.SpectralSpecT;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the correlator configuration of one correlator kind out of the XML form of a spectral spec. Elements are
 * found by name, ignoring case: the configuration (by element name or xsi:type), its basebands (elements with a
 * {@code baseBandName}, or a {@code baseBandSpecificationRef} (by its partId, or its text) to the entityPartId of an
 * element with one), their spectral windows (elements with an {@code effectiveNumberOfChannels}). A quantity is read
 * from a {@code content} attribute or child, or the element text, with its unit from a {@code unit} attribute or child.
 */
public abstract class XMLParserBase {

    private static final Map<String, Double> UNITS = Map.of("hz", 1.0, "khz", 1e3, "mhz", 1e6, "ghz", 1e9,
            "s", 1.0, "ms", 1e-3, "us", 1e-6, "min", 60.0, "h", 3600.0);

    private static JAXBContext context;

    private final String[] configurationNames;

    /** @param configurationNames the element or type names of the configurations this parser reads */
    protected XMLParserBase(String... configurationNames) {
        this.configurationNames = configurationNames;
    }

    public CorrelatorConfiguration getOneCorrelatorConfiguration(SpectralSpecT spectralSpec)
            throws SBConversionException {
        try {
            DOMResult dom = new DOMResult();
            context().createMarshaller().marshal(
                    new JAXBElement<>(new QName("SpectralSpec"), SpectralSpecT.class, spectralSpec), dom);
            return read(((Document) dom.getNode()).getDocumentElement());
        } catch (JAXBException e) {
            throw new SBConversionException("Cannot write the spectral spec as XML: " + e.getMessage(), e);
        }
    }

    private static synchronized JAXBContext context() throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(SpectralSpecT.class);
        }
        return context;
    }

    /** @param xml a spectral spec in its XML form */
    public CorrelatorConfiguration getOneCorrelatorConfiguration(String xml) throws SBConversionException {
        Element spec;
        try {
            spec = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new SBConversionException("Cannot read the spectral spec XML: " + e.getMessage(), e);
        }
        return read(spec);
    }

    private CorrelatorConfiguration read(Element spec) throws SBConversionException {
        try {
            return readConfiguration(spec);
        } catch (RuntimeException e) {
            throw new SBConversionException("Cannot read the correlator configuration: " + e.getMessage(), e);
        }
    }

    private CorrelatorConfiguration readConfiguration(Element spec) throws SBConversionException {
        Element config = null;
        for (Element e : descendants(spec)) {
            String kind = (e.getTagName() + " " + e.getAttribute("xsi:type")).toLowerCase(Locale.ROOT);
            for (String name : configurationNames) {
                if (config == null && kind.contains(name.toLowerCase(Locale.ROOT))) {
                    config = e;
                }
            }
        }
        if (config == null) {
            throw new SBConversionException(
                    "The spectral spec has no " + String.join(" or ", configurationNames), null);
        }
        List<BaseBandConfig> baseBands = new ArrayList<>();
        for (Element bb : descendants(config)) {
            Element name = child(bb, "baseBandName");
            Element ref = child(bb, "baseBandSpecificationRef");
            if (name == null && ref != null) {
                String id = ref.hasAttribute("partId") ? ref.getAttribute("partId") : ref.getTextContent().trim();
                for (Element e : descendants(spec)) {
                    if (e.getAttribute("entityPartId").equals(id)) {
                        name = child(e, "baseBandName");
                    }
                }
                if (name == null) {
                    throw new SBConversionException("No baseband specification " + id, null);
                }
            }
            if (name == null) {
                continue;
            }
            List<SpectralWindow> windows = new ArrayList<>();
            for (Element spw : descendants(bb)) {
                if (child(spw, "effectiveNumberOfChannels") != null) {
                    Element pol = child(spw, "polnProducts");
                    windows.add(new SpectralWindow((int) quantity(spw, "effectiveNumberOfChannels", 0),
                            (int) quantity(spw, "spectralAveragingFactor", 1),
                            pol == null ? 1 : pol.getTextContent().trim().split("\\s*,\\s*").length,
                            children(spw, "channelAverageRegion").size()));
                }
            }
            BasebandName bbName;
            try {
                bbName = BasebandName.from_int(Integer.parseInt(name.getTextContent().trim().substring(3)));
            } catch (RuntimeException e) {
                throw new SBConversionException("Unknown baseband name " + name.getTextContent(), e);
            }
            baseBands.add(new BaseBandConfig(bbName, windows.toArray(new SpectralWindow[0])));
        }
        return new CorrelatorConfiguration(baseBands.toArray(new BaseBandConfig[0]),
                quantity(config, "integrationDuration", 0), quantity(config, "channelAverageDuration", 0));
    }

    /** @return the value of the first descendant of that name, in Hz or seconds, or the default */
    private static double quantity(Element parent, String name, double dflt) {
        Element e = null;
        for (Element d : descendants(parent)) {
            if (e == null && name(d).equalsIgnoreCase(name)) {
                e = d;
            }
        }
        if (e == null) {
            return dflt;
        }
        Element content = child(e, "content");
        Element unitChild = child(e, "unit");
        String text = e.hasAttribute("content") ? e.getAttribute("content")
                : (content != null ? content : e).getTextContent().trim();
        String unit = unitChild != null ? unitChild.getTextContent().trim() : e.getAttribute("unit");
        return text.isEmpty() ? dflt
                : Double.parseDouble(text) * UNITS.getOrDefault(unit.toLowerCase(Locale.ROOT), 1.0);
    }

    private static Element child(Element parent, String name) {
        List<Element> c = children(parent, name);
        return c.isEmpty() ? null : c.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name((Element) n).equalsIgnoreCase(name)) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static String name(Element e) {
        return e.getTagName().substring(e.getTagName().indexOf(':') + 1);
    }

    private static List<Element> descendants(Element parent) {
        List<Element> result = new ArrayList<>();
        NodeList all = parent.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            result.add((Element) all.item(i));
        }
        return result;
    }
}
