package alma.obsprep.ot.valdef.schedblock;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.data.AbstractBaseBandConfigData;
import alma.obsprep.bo.schedblock.data.AbstractCorrelatorConfigurationData;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.defaulters.Defaulter;
import alma.obsprep.ot.editors.schedblock.BaseBandConfigEditor;
import alma.obsprep.ot.models.schedblock.BaseBandConfigModel;

import java.beans.PropertyChangeEvent;

/**
 * The Defaults class for the value of the BaseBandConfig dataProducts attributes. 
 * The method fire is called when the cAM changes.
 *
 */
public class DefDataProducts extends Defaulter {

	/** The model for managing the editor. */
	private final BaseBandConfigModel model;

	/**
	 * @param abstractCorrelatorConfiguration
	 *            The controller of this defaulter.
	 * @param abstractBaseBandConfig
	 *            The dependent.
	 * @param model
	 *            The model for managing the editor.
	 * @throws CircularDependencyException
	 */
	public DefDataProducts(AbstractCorrelatorConfiguration abstractCorrelatorConfiguration,
			AbstractBaseBandConfig abstractBaseBandConfig, BaseBandConfigModel model)
			throws CircularDependencyException {
		// The correlator configuration is the controller and the baseband config the dependent.
		// The superclass may reject the pair with CircularDependencyException.
		super(abstractCorrelatorConfiguration, abstractBaseBandConfig);
		this.model = model;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * alma.obsprep.defaulters.Defaulter#fire(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void fire(PropertyChangeEvent propertyChangeEvent) {
		// This is the baseband config given to the constructor.
		AbstractBaseBandConfig abstractBaseBandConfig = (AbstractBaseBandConfig) getDependent();
		String propertyName = propertyChangeEvent.getPropertyName();
		Object newValue = propertyChangeEvent.getNewValue();
		propertyChangeEvent.getSource();

		// Bring the data products in line with the correlator cAM value.
		if (propertyName.endsWith("CorrelatorConfiguration.cAM")) {
			String value = (String) newValue;
			// FAST gives auto-correlation only and NORMAL gives cross and auto. Any other cAM
			// value leaves the data products unchanged, but they are still republished below.
			if (AbstractCorrelatorConfigurationData.CAM_FAST.equals(newValue)) {
				abstractBaseBandConfig.setDataProducts(AbstractBaseBandConfigData.DATAPRODUCTS_AUTO_ONLY);
			} else if (AbstractCorrelatorConfigurationData.CAM_NORMAL.equals(newValue)) {
				abstractBaseBandConfig
						.setDataProducts(AbstractBaseBandConfigData.DATAPRODUCTS_CROSS_AND_AUTO);
			}
			// The model is optional. Without it only the business object changes; with it an open
			// editor shows the new value.
			if (model != null) {
				model.publish(BaseBandConfigEditor.PRODUCTS_FID, abstractBaseBandConfig.getDataProducts());
			}
		}
	}
}
