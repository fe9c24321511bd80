/*
 * Prepares the install location and the DB2TOOLS value before installation, based on the DB2TOOLS
 * environment variable and any installLocation already set on the "hpu" bean. A preset install
 * location wins, and DB2TOOLS becomes its parent directory. Without one, an existing DB2TOOLS
 * directory receives the default subdirectory; otherwise both values fall back to "$D(install)"
 * followed by IBM/DB2TOOLS, passed through resolveString. The chosen path is written back as
 * installLocation, and the results are exposed through getters.
 */
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;

/**
 * @desc Prepare environment variable DB2TOOLS
 */
public class CheckPrologDB2TOOLS extends WizardAction {

	private String installPath       = "";
	private boolean updateDB2TOOLS   = false;
	private String valueDB2TOOLS     = "";
	private String defaultSubdirName = "";
	
	
	public void execute(WizardBeanEvent wbe) {

		try {

			// Get environment variable DB2TOOLS

			SystemUtilService sus = (SystemUtilService) getService("systemUtilService");
			// Null when the variable is not set; each later branch tests for that.
			String environmentVariable = sus.getEnvironmentVariable("DB2TOOLS"); 
			
			// Get handle on file service
			
			FileService fs = (FileService) getService("fileService");
			
			// Get default file separator

			String fileSeparator = File.separator;

			logEvent(this,"Log.DBG","");
			
            // Get default install path

			ProductService ps = (ProductService) getService("productService");
			// Null when no location has been set yet, which selects the branch that derives the
			// path from DB2TOOLS or from the default.
			String installPathValue = (String) ps.getProductBeanProperty("/product.xml", "hpu", "installLocation");
			
            // Get the default name for the sub-directory

            defaultSubdirName = getdefaultSubdirName();
            defaultSubdirName = resolveString(defaultSubdirName.trim());
            
            // Display information

            logEvent(this,"Log.DBG","");
            logEvent(this,"Log.DBG","Default installation sudirectory name : "+resolveString(defaultSubdirName));
    		logEvent(this,"Log.DBG","Current install path                  : "+resolveString(installPathValue));
            logEvent(this,"Log.DBG","");

			// Check if environment variable DB2TOOLS was recorded

			if(environmentVariable == null){
				logEvent(this,"Log.DBG","DB2TOOLS environment variable unexistent");
			} else {
	        	logEvent(this,"Log.DBG","DB2TOOLS environment variable already existing with value "+environmentVariable);
				// Seeds the output with the existing value; it survives unchanged only when no
				// install path is preset and the value names an existing directory.
				valueDB2TOOLS   = environmentVariable;
			}

            		
			// Install path already entered by user vs DB2TOOLS value
			
			
			if(installPathValue != null){
            	logEvent(this,"Log.DBG","Install path already specified "+installPathValue + " ");
            	logEvent(this,"Log.DBG","Install path value will override DB2TOOLS");
            	installPath = installPathValue;
            	installPath = resolveString(installPath);

            	// Takes the parent of the unresolved text before resolving it; for example
            	// "D:\tools\sub" gives "D:\tools".
            	valueDB2TOOLS = FileUtils.getParent(installPathValue);
            	valueDB2TOOLS = resolveString(valueDB2TOOLS);

            	logEvent(this,"Log.DBG","DB2TOOLS value " + valueDB2TOOLS + " ");
            	// An existing variable keeps the update flag at its current value even when the
            	// new parent differs from it.
            	if (environmentVariable == null){
            		updateDB2TOOLS = true;
            	}
            } else {
			
            	if(environmentVariable != null) {
                	logEvent(this,"Log.DBG","DB2TOOLS will not be updated");
            		// For example DB2TOOLS "D:\tools" with defaultSubdirName "sub" gives install
            		// path "D:\tools\sub".
            		if(fs.isDirectory(environmentVariable)){
            			logEvent(this,"Log.DBG","DB2TOOLS value " + environmentVariable + " is an existing directory");
            			installPath = environmentVariable + fileSeparator + defaultSubdirName;
            			installPath = resolveString(installPath);
            		} else {
            			logEvent(this,"Log.DBG","DB2TOOLS value " + environmentVariable + " is not an existing directory");
            			installPath  = "$D(install)" + fileSeparator + "IBM" + fileSeparator + "DB2TOOLS" + fileSeparator + defaultSubdirName;
            			installPath = resolveString(installPath);
                		logEvent(this,"Log.DBG","Installation directory set to : "+installPath);
            			valueDB2TOOLS = "$D(install)" + fileSeparator + "IBM" + fileSeparator + "DB2TOOLS";
            			valueDB2TOOLS = resolveString(valueDB2TOOLS);
            			// The variable exists but points nowhere usable, so the default directory
            			// is chosen but no update is flagged.
            			updateDB2TOOLS = false;
            		}	
            	} else {
            		logEvent(this,"Log.DBG","DB2TOOLS will be updated");
            		installPath = "$D(install)" + fileSeparator + "IBM" + fileSeparator + "DB2TOOLS" + fileSeparator + defaultSubdirName;
            		installPath = resolveString(installPath);
            		logEvent(this,"Log.DBG","Installation directory set to : "+installPath);
            		valueDB2TOOLS = "$D(install)" + fileSeparator + "IBM" + fileSeparator + "DB2TOOLS";
            		valueDB2TOOLS = resolveString(valueDB2TOOLS);
            		// Neither a preset path nor the variable exists, so the default DB2TOOLS
            		// directory must be created.
            		updateDB2TOOLS = true;
                	logEvent(this,"Log.DBG","DB2TOOLS will be set to : "+valueDB2TOOLS);
            	}
            }
						
	        // Not reached if any service call above throws, in which case installLocation keeps
	        // its prior value.
	        ps.setProductBeanProperty("/product.xml", null, "installLocation", resolveString(installPath));
	    	logEvent(this,"Log.DBG","");

		} catch (ServiceException se) {
			// The exception is only printed, so execute returns normally and the wizard continues.
			se.printStackTrace();
		}	
	}
	
	
	/**
	 * Registers the services that execute looks up by name.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("systemUtilService");
		support.putRequiredService("fileService");
		support.putRequiredService("productService");
	}
	
    /**
     * Gives later beans the chosen install path, already resolved.
     */
    public String getinstallPath() {
        return installPath;
    }
    public void setinstallPath(String value) {
    	installPath = value;
    }
    
    /**
     * True only when DB2TOOLS was absent and the code decided to set it.
     */
    public boolean getupdateDB2TOOLS() {
        return updateDB2TOOLS;
    }
    public void setupdateDB2TOOLS(boolean value) {
        updateDB2TOOLS = value;
    }
    

    public String getvalueDB2TOOLS() {
        return valueDB2TOOLS;
    }
    public void setvalueDB2TOOLS(String value) {
        valueDB2TOOLS = value;
    }
    
    public String getdefaultSubdirName() {
        return defaultSubdirName;
    }
    public void setdefaultSubdirName(String value) {
    	defaultSubdirName = value;
    }

}
