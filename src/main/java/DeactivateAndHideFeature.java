import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * @desc Prevent a feature or a group of features to be installed
 * This wizard bean is to be inserted where you want to hide a given feature
 * Feature ID and Bean ID are the most likely piece of information needed.
 */

public class DeactivateAndHideFeature extends WizardAction {

	private String featureBeanID   = "";


	public void execute(WizardBeanEvent wbe) {

		Object currentValueVisible = null;
		Object currentValueActive  = null;  

		// Get feature Bean ID

		featureBeanID   = getfeatureBeanID();
		// featureBeanID must be non-null; trim on null throws a NullPointerException outside the
		// try block.
		featureBeanID   = resolveString(featureBeanID.trim());
		
        // Display information

        logEvent(this,"Log.DBG","");
        logEvent(this,"Log.DBG","Feature bean ID : "+resolveString(featureBeanID));

		try {

			// Get handle of product service
			
			ProductService ps  = (ProductService) getServices().getService("productService");
			
			// Get current visible value of the feature
			
			currentValueVisible = ps.getProductBeanProperty("/product.xml", featureBeanID, "visible");
			logEvent(this,"Log.DBG","");
			
			// The property must hold a Boolean. A null value or another type throws an unchecked
			// exception that the ServiceException handler does not catch.
			if(((Boolean) currentValueVisible).booleanValue()){
				logEvent(this,"Log.DBG","Current value of property Visible: True");
			} else {
				logEvent(this,"Log.DBG","Current value of property Visible: False");
			}
			
			// Get current active value of the feature
			
			currentValueActive = ps.getProductBeanProperty("/product.xml",featureBeanID, "active");
			logEvent(this,"Log.DBG","");
			
			if(((Boolean) currentValueActive).booleanValue()){
				logEvent(this,"Log.DBG","Current value of property Active: True");
			} else {
				logEvent(this,"Log.DBG","Current value of property Active: False");	
			}

			//Set the visible flag to false for this feature.

			ps.setProductBeanProperty("/product.xml",featureBeanID,"visible",new Boolean(false));
			logEvent(this,"Log.DBG","");
			logEvent(this,"Log.DBG","Property Visible set to False");
			logEvent(this,"Log.DBG","");
	
			//Set the active flag to false for this feature.
			
			ps.setProductBeanProperty("/product.xml",featureBeanID,"active",new Boolean(false));
			logEvent(this,"Log.DBG","");
			logEvent(this,"Log.DBG","Property Active set to False");
			
			logEvent(this,"Log.DBG","");
					
		} catch (ServiceException e) {
				// Failures go to standard output rather than the wizard log, and the feature may
				// be left hidden but still active.
				System.out.println(e.toString());
			}		
	}
	
	
	/**
	 * Registers productService as required, so the built installer provides the service execute
	 * looks up.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("productService");
	}
	
    public String getfeatureBeanID() {
        return featureBeanID;
    }
    public void setfeatureBeanID(String value) {
    	featureBeanID = value;
    }
  
}
