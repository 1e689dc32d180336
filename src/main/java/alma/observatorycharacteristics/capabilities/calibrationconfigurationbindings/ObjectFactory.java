package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings
 *
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Registered with JAXB through XmlRegistry, which uses these methods to create instances while
   * unmarshalling this package.
   */
  public ObjectFactory() {}

  /**
   * Create a new CalibrationConfiguration object
   *
   * @return The {@link CalibrationConfiguration}
   */
  public CalibrationConfiguration createCalibrationConfiguration() {
    return new CalibrationConfiguration();
  }

  /**
   * Create a new CalibrationConfiguration Calibration object
   *
   * @return The {@link CalibrationConfiguration.Calibration}
   */
  public CalibrationConfiguration.Calibration createCalibrationConfigurationCalibration() {
    // The nested Calibration class is created here as well, because it is not a top-level type of
    // the package.
    return new CalibrationConfiguration.Calibration();
  }

  /**
   * Create a new ConfigurationBound object
   *
   * @return The {@link ConfigurationBound}
   */
  public ConfigurationBound createConfigurationBound() {
    return new ConfigurationBound();
  }

  /**
   * Create a new ReceiverBound object
   *
   * @return The {@link ReceiverBound}
   */
  public ReceiverBound createReceiverBound() {
    return new ReceiverBound();
  }

  /**
   * Create a new ReceiverRelatedTime object
   *
   * @return The {@link ReceiverRelatedTime}
   */
  public ReceiverRelatedTime createReceiverRelatedTime() {
    return new ReceiverRelatedTime();
  }

  /**
   * Create a new TimeType object
   *
   * @return The {@link TimeType}
   */
  public TimeType createTimeType() {
    return new TimeType();
  }
}
