package alma.hla.runtime.obsprep.bo;

import alma.obsprep.bo.obsproject.ObsProject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

/**
 * Base of every business object. A business object wraps a binding bean ({@link CastorObject}),
 * which holds its state; a parent's bean holds its parts' beans, so the beans of a document are
 * its whole XML form. The generated-style {@code XxxData} classes read and write their bean and
 * use the helpers here for parts, part lists and events.
 * <p>
 * The wrapper of a bean is found by name: {@code alma.entity.xmlbinding.<pkg>.XxxT} is wrapped by
 * {@code alma.obsprep.bo.<pkg>.Xxx} ({@code alma.valuetypes.Xxx} for the value types), through its
 * constructor that takes the bean.
 */
public abstract class BusinessObject implements IBusinessObject, PropertyChangeNotifier {

    /**
     * The wrapper constructor is cached per bean class and the JAXB context per root bean class.
     */
    private static final Map<Class<?>, Constructor<?>> WRAPPERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

    private final CastorObject castorObject;

    /** Who refers to this object; the latest referrer by composition is its parent. */
    public final Referrers referrers = new Referrers();

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final List<ModelStructureListener> structureListeners = new CopyOnWriteArrayList<>();
    private Map<String, Object> nameValues;

    protected BusinessObject(CastorObject castorObject) {
        this.castorObject = castorObject;
        // This sets the bean's back-link and replaces any earlier one, so wrap() returns this
        // object from now on.
        castorObject.wrapper = this;
    }

    public CastorObject getCastorObject() {
        return castorObject;
    }

    // ------------------------------------------------------------------ life cycle

    /** Sets up a new object: the Data classes make their parts and defaults here. */
    protected void initAsNew() {
    }

    /** Calls {@link #initAsNew()} on a new object and returns it; used by the {@code createXxx()} factories. */
    protected static <B extends BusinessObject> B initialised(B bo) {
        bo.initAsNew();
        return bo;
    }

    /**
     * Called once a document read from XML, or copied, has been wrapped: each object may set up what
     * its bean does not hold. The base records the object by its part id.
     */
    public void wrapObjects(ReferenceablesMap referenceablesMapToAugment,
            List<ReferenceableProxy<? extends IBusinessObject>> delayedReferencers) {
        // The bean field is read directly because getEntityPartId() would create an id; only beans
        // that already have one are registered.
        if (castorObject.getEntityPartId() != null) {
            referenceablesMapToAugment.put(castorObject.getEntityPartId(), this);
        }
    }

    /** Called after {@link #wrapObjects} on a whole document, to bring local values up to date. */
    public void updateLocalReference() {
    }

    /** Copies what the bean does not hold from {@code source}, of which this object is a new copy. */
    protected void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
    }

    /** Sets the references of this new copy of {@code source}. */
    protected void initEntityReferencesFrom(IBusinessObject source, Copier copier) throws CopyException {
    }

    /**
     * @return a copy of this object and all its parts, with no parent; a copied document gets a new
     *         entity id, and copied parts keep their part ids.
     */
    public BusinessObject deepCopy() {
        CastorObject beanCopy = Beans.copy(castorObject);
        // Only a document bean carries an entity id, and the copy gets a new one; parts keep their
        // part ids.
        if (beanCopy.getEntityId() != null) {
            beanCopy.setEntityId(EntityIDFactory.newEntityId(getClass().getSimpleName()));
        }
        // Only the root is wrapped here; wrapDocument below wraps and parents the copied parts.
        BusinessObject copy = newWrapper(beanCopy);
        Copier copier = new Copier();
        copier.put(this, copy);
        try {
            // Attributes and parts are copied before references are set.
            copy.initAttribsAndPartsFrom(this, copier);
            copy.initEntityReferencesFrom(this, copier);
        } catch (CopyException e) {
            // CopyException is checked and deepCopy declares none.
            throw new IllegalStateException(e);
        }
        // Wrapping last gives the copied parts their wrappers, parent links and part-id map.
        copy.wrapDocument();
        return copy;
    }

    /**
     * Wraps every bean under this object and calls {@link #wrapObjects} and then
     * {@link #updateLocalReference()} on each, parents first.
     */
    public void wrapDocument() {
        ReferenceablesMap map = new ReferenceablesMap();
        List<ReferenceableProxy<? extends IBusinessObject>> proxies = new ArrayList<>();
        List<BusinessObject> all = new ArrayList<>();
        // The whole tree is gathered first, parents before children, so every part id is
        // registered before any proxy resolves.
        collect(this, all);
        for (BusinessObject bo : all) {
            bo.wrapObjects(map, proxies);
        }
        // Proxies resolve only once the map is complete, so a reference to a later part still
        // resolves.
        for (ReferenceableProxy<? extends IBusinessObject> p : proxies) {
            p.resolve(map);
        }
        // This runs only after every reference has been resolved.
        for (BusinessObject bo : all) {
            bo.updateLocalReference();
        }
    }

    private static void collect(BusinessObject bo, List<BusinessObject> into) {
        into.add(bo);
        // part() wraps each child and makes bo its parent while recursing.
        Beans.forEachPart(bo.castorObject, child -> collect(bo.part(child), into));
    }

    // ------------------------------------------------------------------ tree

    public BusinessObject getParent() {
        return referrers.owner();
    }

    /** @return the project at the root of this object's tree, or null if it is in none */
    public ObsProject findProject() {
        BusinessObject root = this;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root instanceof ObsProject ? (ObsProject) root : null;
    }

    /** @return the business objects this one is associated with: its parts, in field and list order */
    public List<? extends BusinessObject> associatedObjects() {
        List<BusinessObject> result = new ArrayList<>();
        Beans.forEachPart(castorObject, child -> result.add(part(child)));
        return result;
    }

    // ------------------------------------------------------------------ identity and display

    /** @return the id of this document, or null if this object is no document */
    public String getEntityID() {
        return castorObject.getEntityId();
    }

    /** Gives a new document its entity id. */
    protected void initEntityID() {
        castorObject.setEntityId(EntityIDFactory.newEntityId(getClass().getSimpleName()));
    }

    /** @return the id of this part in its document; one is given on first use */
    public String getEntityPartId() {
        // Ids are given lazily, so this getter writes into the bean and thus into its XML.
        if (castorObject.getEntityPartId() == null) {
            castorObject.setEntityPartId(EntityIDFactory.newEntityPartId());
        }
        return castorObject.getEntityPartId();
    }

    /** @return the name of this object; objects with a name property override it */
    public String getName() {
        return null;
    }

    /** @return the name, or the type shown in the tree when there is no name */
    public String getNameOrDefault() {
        String name = getName();
        return name == null || name.trim().isEmpty() ? toTreeStringType() : name;
    }

    /** @return the kind of object, as the tree shows it for an object with no name */
    protected String toTreeStringType() {
        // A space goes before each capital that follows a lowercase letter, e.g. "ObsProject"
        // becomes "Obs Project".
        return getClass().getSimpleName().replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    /** @return the text of this object's node in the project tree */
    public String toTreeString(int phase, boolean userView, boolean expanded) {
        return getNameOrDefault();
    }

    public boolean hasContent() {
        return true;
    }

    public boolean isSpatial() {
        return false;
    }

    public BusinessObject getSpatial() {
        return null;
    }

    public boolean isSpectral() {
        return false;
    }

    public BusinessObject getSpectral() {
        return null;
    }

    /** @return a value the program keeps with this object, which is not part of its document */
    public synchronized Object getNameValue(String name) {
        // These values live in the wrapper, not in the bean, so toXml never writes them.
        return nameValues == null ? null : nameValues.get(name);
    }

    public synchronized void setNameValue(String name, Object value) {
        if (nameValues == null) {
            nameValues = new HashMap<>();
        }
        nameValues.put(name, value);
    }

    // ------------------------------------------------------------------ XML

    /** @return the XML form of this object and its parts */
    public String toXml() {
        try {
            Marshaller m = context(castorObject.getClass()).createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            StringWriter out = new StringWriter();
            m.marshal(jaxbElement(castorObject), out);
            return out.toString();
        } catch (JAXBException e) {
            throw new IllegalStateException("cannot write " + getClass().getSimpleName() + " as XML", e);
        }
    }

    /**
     * Reads the XML form written by {@link #toXml()}.
     *
     * @return the business object of the document, wrapped as a whole
     */
    public static <B extends BusinessObject> B fromXml(String xml, Class<? extends CastorObject> beanClass)
            throws JAXBException {
        // Unmarshalling with a declared type binds the root element to beanClass whatever its
        // name.
        CastorObject bean = context(beanClass).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), beanClass).getValue();
        B bo = wrap(bean);
        bo.wrapDocument();
        return bo;
    }

    private static JAXBContext context(Class<?> beanClass) {
        // JAXBException is checked and cannot leave the lambda; after a failure nothing is cached,
        // so the next call tries again.
        return CONTEXTS.computeIfAbsent(beanClass, c -> {
            try {
                return JAXBContext.newInstance(c);
            } catch (JAXBException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static JAXBElement<?> jaxbElement(CastorObject bean) {
        // The element name is the bean name without a trailing T, e.g. TargetT becomes "Target".
        String name = bean.getClass().getSimpleName().replaceAll("T$", "");
        return new JAXBElement(new QName(name), bean.getClass(), bean);
    }

    // ------------------------------------------------------------------ events

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /** @param property named {@code "<Class>.<property>"}, e.g. {@code "VisitConstraint.startTime"} */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(property, oldValue, newValue);
    }

    /** Listens to parts added to and removed from the part lists anywhere under this (root) object. */
    public void addModelStructureListener(ModelStructureListener listener) {
        structureListeners.add(listener);
    }

    public void removeModelStructureListener(ModelStructureListener listener) {
        structureListeners.remove(listener);
    }

    private BusinessObject root() {
        BusinessObject root = this;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    // ------------------------------------------------------------------ helpers of the Data classes

    /** @return the business object of {@code bean}, made on first use; null for null */
    @SuppressWarnings("unchecked")
    protected static <B extends BusinessObject> B wrap(CastorObject bean) {
        if (bean == null) {
            return null;
        }
        // Locking on the bean means two threads wrapping it at once get one wrapper.
        synchronized (bean) {
            if (bean.wrapper == null) {
                // The wrapper constructor stores itself in bean.wrapper, so the return value is
                // not needed.
                newWrapper(bean);
            }
            return (B) bean.wrapper;
        }
    }

    private static BusinessObject newWrapper(CastorObject bean) {
        Constructor<?> ctor = WRAPPERS.computeIfAbsent(bean.getClass(), BusinessObject::wrapperConstructor);
        try {
            return (BusinessObject) ctor.newInstance(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot wrap " + bean.getClass().getName(), e);
        }
    }

    private static Constructor<?> wrapperConstructor(Class<?> beanClass) {
        // The bean must sit under alma.entity.xmlbinding.; e.g. schedblock.TargetT maps to
        // alma.obsprep.bo.schedblock.Target, and valuetypes.TimeT maps to alma.valuetypes.Time.
        String pkg = beanClass.getPackageName().substring("alma.entity.xmlbinding.".length());
        String name = beanClass.getSimpleName().replaceAll("T$", "");
        String boClass = pkg.equals("valuetypes") ? "alma.valuetypes." + name : "alma.obsprep.bo." + pkg + "." + name;
        try {
            // A public constructor taking exactly the bean class is required.
            return Class.forName(boClass).getConstructor(beanClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no business object " + boClass + " for " + beanClass.getName(), e);
        }
    }

    /** @return the bean of {@code bo}; null for null */
    @SuppressWarnings("unchecked")
    protected static <T extends CastorObject> T bean(BusinessObject bo) {
        return bo == null ? null : (T) bo.getCastorObject();
    }

    /** @return the business object of the part {@code bean} of this object; null for null */
    protected <B extends BusinessObject> B part(CastorObject bean) {
        B bo = wrap(bean);
        // Only an object with no parent is claimed, so a part already owned keeps its owner; bo !=
        // this covers a bean that holds itself.
        if (bo != null && bo.getParent() == null && bo != this) {
            bo.referrers.add(this, Referring.By.UmlComposition);
        }
        return bo;
    }

    /** Makes this object the owner of {@code child}, which becomes one of its parts; null is ignored. */
    protected void adopt(BusinessObject child) {
        // Unlike part(), this adds a referrer even when the child is owned elsewhere, and the
        // latest composition referrer becomes the parent.
        if (child != null && child.getParent() != this) {
            child.referrers.add(this, Referring.By.UmlComposition);
        }
    }

    /** Undoes {@link #adopt}; null is ignored. */
    protected void release(BusinessObject child) {
        if (child != null) {
            child.referrers.remove(this, Referring.By.UmlComposition);
        }
    }

    /** @return the business objects of the beans in {@code beans} that are of {@code type}, in order */
    @SuppressWarnings("unchecked")
    protected <B> B[] parts(List<? extends CastorObject> beans, Class<B> type) {
        List<B> result = new ArrayList<>();
        for (CastorObject b : beans) {
            Object bo = part(b);
            // Beans of other types are still wrapped and parented but are left out of the result.
            if (type.isInstance(bo)) {
                result.add((B) bo);
            }
        }
        return result.toArray((B[]) Array.newInstance(type, result.size()));
    }

    /**
     * Adds {@code child} to a part list of this object, at {@code index} or at the end for -1, and
     * tells the structure listeners.
     */
    @SuppressWarnings("unchecked")
    protected <T extends CastorObject> void addPart(List<T> beans, int index, BusinessObject child) {
        // Any negative index appends; an index past the end throws from add before anything else
        // changes.
        int at = index < 0 ? beans.size() : index;
        beans.add(at, (T) child.getCastorObject());
        adopt(child);
        // Only the root's listeners are told, so listeners added to an inner object hear nothing.
        for (ModelStructureListener l : root().structureListeners) {
            l.businessObjectAddedTo(child, this, Referring.By.UmlComposition, at);
        }
    }

    /** Removes {@code child} from a part list of this object. @return whether it was there */
    protected boolean removePart(List<? extends CastorObject> beans, BusinessObject child) {
        // Nothing is released or announced unless the bean was in the list.
        if (child == null || !beans.remove(child.getCastorObject())) {
            return false;
        }
        BusinessObject root = root();
        release(child);
        for (ModelStructureListener l : root.structureListeners) {
            l.businessObjectRemovedFrom(child, this, Referring.By.UmlComposition);
        }
        return true;
    }

    /** Removes all parts of a part list of this object. */
    protected void clearParts(List<? extends CastorObject> beans) {
        // This works on a snapshot because removePart shrinks the list; wrap() rather than part(),
        // so a removed bean is not parented first.
        for (CastorObject b : new ArrayList<>(beans)) {
            removePart(beans, wrap(b));
        }
    }

    /** Replaces the parts of a part list of this object. */
    protected <T extends CastorObject> void setParts(List<T> beans, BusinessObject[] children) {
        // Children already in the list are removed and added again, with events for both; a null
        // array only clears.
        clearParts(beans);
        if (children != null) {
            for (BusinessObject c : children) {
                addPart(beans, -1, c);
            }
        }
    }
}
