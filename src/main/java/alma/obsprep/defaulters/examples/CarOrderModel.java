/*
 * Binds a CarOrder document to four field IDs: publish pushes its car, count, discount and price
 * out as boxed values, and update writes an edited value back through the matching setter.
 */
package alma.obsprep.defaulters.examples;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

public class CarOrderModel extends Model {

  public static final FieldID FID_CAR      = new FieldID(CarOrderModel.class,"car");
  public static final FieldID FID_COUNT    = new FieldID(CarOrderModel.class,"count");
  public static final FieldID FID_DISCOUNT = new FieldID(CarOrderModel.class,"discount");
  public static final FieldID FID_PRICE    = new FieldID(CarOrderModel.class,"price");
  
  public CarOrderModel(CarOrder carOrder) {
    super(carOrder);
  }
  
  private CarOrder getCarOrder() {
    return (CarOrder)getDocument();
  }
  
  public void publish() {
    CarOrder co = getCarOrder();
    publish(FID_CAR,      co.getCar());
    publish(FID_COUNT,    Integer.valueOf(co.getCount()));
    publish(FID_DISCOUNT, Float.valueOf(co.getDiscount()));
    publish(FID_PRICE,    Float.valueOf(co.getPrice()));
  }    
  
  /**
   * Fields are matched by identity against the constants; an unknown field changes nothing, and
   * the value is returned as given. Count must arrive as Integer and discount or price as Float,
   * or the cast throws ClassCastException.
   */
  public Object update(Editor e, FieldID f, Object o) {
    CarOrder co = getCarOrder();
    if (f == FID_CAR) {
      co.setCar((String)o);      
    } else if (f == FID_COUNT) {
      co.setCount(((Integer)o).intValue());
    } else if (f == FID_DISCOUNT) {
      co.setDiscount(((Float)o).floatValue());
    } else if (f == FID_PRICE) {
      co.setPrice(((Float)o).floatValue());
    }
    return o;
  }

}
