package alma.obsprep.guiutil.mvc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a document (usually a business object) for the views: {@link #publish()} sends its values
 * to the subscribers field by field, and {@link #update} takes a value a view changed. A model
 * may delegate parts of its document to registered sub-models.
 */
public abstract class Model {
    protected Object document;
    /**
     * CopyOnWriteArrayList lets a subscriber subscribe others from inside modelChanged without
     * breaking the loop in publish; that loop sees the list as it was when it began.
     */
    private final List<ModelChangeSubscriber> subscribers = new CopyOnWriteArrayList<>();
    private final List<Model> subModels = new ArrayList<>();
    private Model parentModel;
    private final Controller controller = new Controller(this);

    public Model(Object document) {
        this.document = document;
    }

    /** Publishes every field of the document. */
    public abstract void publish();

    /**
     * Takes the value a view changed into the document.
     *
     * @return the value kept
     */
    public abstract Object update(Editor source, FieldID fieldId, Object value);

    public Object getDocument() {
        return document;
    }

    /** Sets the document and publishes it. */
    public void setDocument(Object document) {
        // The document is set before publishing, so the views are sent the new document's values.
        setonlyDocument(document);
        publish();
    }

    /** Sets the document without publishing. */
    public void setonlyDocument(Object document) {
        this.document = document;
    }

    public void publish(FieldID fieldId, Object value) {
        for (ModelChangeSubscriber s : subscribers) {
            s.modelChanged(this, fieldId, value);
        }
    }

    public void subscribe(ModelChangeSubscriber subscriber) {
        // A subscriber added twice is still told each value once, as happens when
        // subscribeToAllRegisteredModels reaches a model that was already subscribed.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    /** Subscribes {@code subscriber} to this model and to all its sub-models, at every depth. */
    public void subscribeToAllRegisteredModels(ModelChangeSubscriber subscriber) {
        subscribe(subscriber);
        for (Model m : subModels) {
            m.subscribeToAllRegisteredModels(subscriber);
        }
    }

    public Controller getController() {
        return controller;
    }

    public Model getParentModel() {
        return parentModel;
    }

    /**
     * Duplicates are not checked: a model registered twice is published twice by publishSubmodels.
     */
    public void registerSubModel(Model... models) {
        for (Model m : models) {
            subModels.add(m);
            m.parentModel = this;
        }
    }

    public Model[] getSubModels() {
        // This is a copy, so changing the array leaves the sub-models as they are.
        return subModels.toArray(new Model[0]);
    }

    /** @return the first sub-model registered, or null */
    public Model getSubModel() {
        return subModels.isEmpty() ? null : subModels.get(0);
    }

    public void publishSubmodels() {
        for (Model m : subModels) {
            m.publish();
        }
    }
}
