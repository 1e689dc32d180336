package alma.obsprep.defaulters.examples;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/**
 * Example model class for a car.
 */
public class CarModel extends Model {

  /**
   * Field IDs are compared by reference in update and get, so callers must pass these exact
   * constants.
   */
  public static final FieldID FID_MAKER  = new FieldID(CarModel.class,"maker");
  public static final FieldID FID_MODEL  = new FieldID(CarModel.class,"model");
  public static final FieldID FID_ENGINE = new FieldID(CarModel.class,"engine");
  public static final FieldID FID_PRICE  = new FieldID(CarModel.class,"price");
  
  /**
   * The model is constructed using the pojo that holds its data.
   */
  public CarModel(Car car) {
    super(car);
  }
  
  /**
   * Make things easy by converting the doc cast into a sensible return value.
   */
  private Car getCar() {
    return (Car)getDocument();
  }
  
  /**
   * publish must stovepipe the pojo into the view.
   */
  public void publish() {
    Car car = getCar();
    // MODEL Values
    publish(FID_MAKER,  car.getMaker());
    publish(FID_MODEL,  car.getModel());
    publish(FID_ENGINE, car.getEngine());
    // Price is published boxed as an Integer, while update expects the incoming value to be a
    // String.
    publish(FID_PRICE,  Integer.valueOf(car.getPrice()));
  }
  
  /**
   * update does pojo update from the view information.
   */
  public Object update(Editor editor, FieldID fieldID, Object value) {
    Car car = getCar();
    if (fieldID == FID_MAKER) {
      car.setMaker((String)value);      
    } else if (fieldID == FID_MODEL) {
      car.setModel((String)value);
    } else if (fieldID == FID_ENGINE) {
      car.setEngine((String)value);
    } else if (fieldID == FID_PRICE) {
      // A non-numeric string throws NumberFormatException, leaving the price unchanged.
      car.setPrice(Integer.parseInt((String)value));
    }
    return value;
  }
  
  /**
   * get object information from MODEL
   */
  public Object get(FieldID fieldID) {
    Car car = getCar();
    if (fieldID == FID_MAKER) { return car.getMaker(); }
    else if (fieldID == FID_MODEL)  { return car.getModel(); }
    else if (fieldID == FID_ENGINE) { return car.getEngine(); }
    else if (fieldID == FID_PRICE)  { return car.getPrice(); }
    else throw new RuntimeException("Unknown FieldID: "+fieldID);
  }
  
}
