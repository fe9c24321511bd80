/*
 * Decides, after the install location may have changed, whether the DB2TOOLS environment variable
 * must be set and to what value, and keeps the product's installLocation away from a bare
 * filesystem root. The wizard sets the current DB2TOOLS value, its update flag, the original
 * install path and a default subdirectory name through the setters before execute runs. execute
 * compares the installLocation property of "/product.xml" with the original path. When they
 * differ, it rewrites installLocation: on Windows it uses the canonical path and checks it against
 * File.listRoots, and elsewhere against File.separator. It then takes the parent directory as the
 * new DB2TOOLS value. Later beans read the outcome through getupdateDB2TOOLS and getvalueDB2TOOLS.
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
import java.io.IOException;

/**
 @desc
 Check if an update of the environment variable DB2TOOLS is necessary
 */

public class CheckEpilogDB2TOOLS extends WizardAction {

	
	/**
	 * Starts as the installLocation read in execute; it may be replaced by its canonical form or
	 * by a forced root/DB2TOOLS/subdirectory path before being written back.
	 */
	private String installPath        = "";
	/**
	 * Output flag: true only when execute finds the update status set to true, whether or not the
	 * path changed.
	 */
	private boolean updateDB2TOOLS    = false;
	/**
	 * Output value for DB2TOOLS; stays unchanged when updateDB2TOOLS ends false.
	 */
	private String valueDB2TOOLS      = "";
	private String defaultSubdirName  = "";
    /**
     * Input with no initializer, so it is null until setcurrentValueDB2TOOLS is called.
     */
    private String currentValueDB2TOOLS;
    /**
     * Input compared with the resolved string "true" in both branches of execute; any other value
     * means no update.
     */
    private String currentUpdateDB2TOOLS;
    /**
     * Input; execute trims it, so a null set through the setter would make trim throw
     * NullPointerException.
     */
    private String originalInstallPath  = "";
    /**
     * Holds the installLocation read back after the rewrite and is used only for logging.
     */
    private String finalInstallPath     = "";

	
	/**
	 * A ServiceException from any service call jumps to the final catch, which skips every
	 * remaining step and leaves the output fields at their earlier values.
	 */
	public void execute(WizardBeanEvent wbe) {

		try {
			
			// Query environment variable DB2TOOLS (result not used).
			
			SystemUtilService sus = (SystemUtilService) getService("systemUtilService");
			sus.getEnvironmentVariable("DB2TOOLS");
		
			// Get handle of file service
			
			FileService fs = (FileService) getService("fileService");

			// Initialize variables
			
			String parentDirectory = "";
			String checkedParentDirectory = "";
			String canonicalInstallPath = "";
			
			// Get default install path
			
			ProductService ps = (ProductService) getService("productService");
			// Trimmed before resolution, so surrounding spaces in the stored location never take
			// part in the path comparison below.
			installPath = (String) ps.getProductBeanProperty("/product.xml", null, "installLocation");
			installPath   = resolveString(installPath.trim());
			
            // Get the original install location
			
            originalInstallPath = getoriginalInstallPath();
            originalInstallPath = resolveString(originalInstallPath.trim());
            
            // Get the default name for the sub-directory
            
            defaultSubdirName = getdefaultSubdirName();
            defaultSubdirName = resolveString(defaultSubdirName.trim());
            
            // Display information
            
            logEvent(this, "Log.DBG", "");
            logEvent(this, "Log.DBG", "Current value of DB2TOOLS : " + resolveString(getcurrentValueDB2TOOLS()));
            logEvent(this, "Log.DBG", "Current status update of DB2TOOLS : " + resolveString(getcurrentUpdateDB2TOOLS()));
            logEvent(this, "Log.DBG", "Original install path : " + resolveString(originalInstallPath));
            logEvent(this, "Log.DBG", "Current install path : " + resolveString(installPath));
            logEvent(this, "Log.DBG", "Default installation sudirectory name : " + resolveString(defaultSubdirName));
            logEvent(this, "Log.DBG", "");
			
            // Check if original and current install path are the same
			
			boolean isDifferent = false;
			// Plain string equality, so "C:\x" and "C:\x\" or a change of letter case count as
			// different paths and trigger a recomputation.
			if(installPath.equals(originalInstallPath)){
				logEvent(this, "Log.DBG", "Original and current install paths are identical");
			} else {
				logEvent(this, "Log.DBG", "Original and current install paths are different");
				logEvent(this, "Log.DBG", "New value of DB2TOOLS will be computed");
				isDifferent = true;
			}
			
			// Check if DB2TOOLS update was required during installation

            String currentUpdate = resolveString(getcurrentUpdateDB2TOOLS());

			// The whole recomputation, including any forced subdirectory and user message, happens
			// only when the path changed.
			if(isDifferent == true) {
	            
				logEvent(this, "Log.DBG", "Platform name :" + System.getProperty("os.name"));
	            
	            // Check if the platform is Windows NT (and derivatives).
	            
	            if(System.getProperty("os.name").startsWith("Windows")) {
		            logEvent(this, "Log.DBG", "Platform is Windows");
		            
		            // Get root install directories
		            File[] paths;
		            // Roots are compared later by their absolute path strings, for example "C:\"
		            // on Windows.
		            paths = File.listRoots();

		            // Get canonical path of installation directory
		            
		            try {
		            	// Canonicalisation makes forms such as "c:\" or paths with ".." comparable
		            	// to the root strings returned by listRoots.
		            	File currentPath = new File(installPath);
		            	// If this throws, the path as entered is used in place of the canonical one.
		            	canonicalInstallPath = currentPath.getCanonicalPath();
		            	logEvent(this,"Log.DBG","Canonical install path : " + canonicalInstallPath);
		            	logEvent(this, "Log.DBG", "");
		         	    } catch(IOException e) {
		         	    	logEvent(this,"Log.DBG","Error");	
		            		e.printStackTrace();
		            		canonicalInstallPath = installPath;
		            }

		            
		            // Check if installation directory is a root drive
		            
		            logEvent(this,"Log.DBG","Check if installation path is root directory");
		            boolean installPathIsRoot = false;
		            
		            // Exact string match against each root; for example, a canonical path of "C:\"
		            // matches the root "C:\" and sets installPathIsRoot.
		            for(int i=0; i<paths.length; ++i) {
		            	logEvent(this, "Log.DBG", "Root path " + i + " : " + paths[i].getAbsolutePath());	
		            	if(canonicalInstallPath.equals(paths[i].getAbsolutePath())) {
		            		installPathIsRoot = true;
		            		logEvent(this,"Log.DBG","Installation directory is a root disk drive");
		            		break;
		            	}
		            }

		            if(installPathIsRoot == true) {
		            	logEvent(this,"Log.DBG","Installation on the root directory with no subdirectory is not permitted");
		            	logEvent(this, "Log.DBG", "");
		        		// Root paths already end with a separator, so canonical "C:\" with
		        		// defaultSubdirName "sub" gives "C:\DB2TOOLS\sub", whose parent then
		        		// becomes DB2TOOLS.
		        		installPath = canonicalInstallPath+ "DB2TOOLS" + File.separator + defaultSubdirName;
		        		installPath = resolveString(installPath);
		            	logEvent(this, "Log.DBG", "Install directory forced to: ");
		            	logEvent(this, "Log.DBG", installPath);
		            	logEvent(this, "Log.DBG", "(Canonical path used)");
		            	
		            	// Visual warning
		            	getServices().displayUserMessage(resolveString("$L(HPU_Messages , CheckEpilogDB2TOOLSInstallationRootNoSubdirTitle)"),resolveString("$L(HPU_Messages , CheckEpilogDB2TOOLSInstallationRootNoSubdirText)")+resolveString(installPath),0);
	            		
		            	// Set property
		    			ps.setProductBeanProperty("/product.xml", null, "installLocation", resolveString(installPath));
		            }
				    else {
				    	logEvent(this,"Log.DBG","Installation not on the root directory");
				    	logEvent(this, "Log.DBG", "");
				    	logEvent(this, "Log.DBG", "Canonical name used for install path:");
				    	logEvent(this, "Log.DBG", canonicalInstallPath);
				    	// The canonical form is stored even when nothing else changed, so the
				    	// parent computed next is taken from canonical text.
				    	installPath = canonicalInstallPath;
		    			ps.setProductBeanProperty("/product.xml", null, "installLocation", installPath);
		    			}

		            
		            // Get parent Directory
		    				       	    						    	
			       	try {
			       		// If getParent throws, checkedParentDirectory stays "" and cannot match
			       		// any root, so no root warning is shown.
			       		parentDirectory = FileUtils.getParent(installPath);
			       		checkedParentDirectory = new String(parentDirectory) ;
			       		logEvent(this,"Log.DBG","Parent of installation directory : " + checkedParentDirectory);
			    	    } catch(Exception e) {
			    	    	logEvent(this,"Log.DBG","Error while getting patent directory");	
			            	e.printStackTrace();
			     	    }

		            // Check if parent Directory is a root drive
	            
	            	boolean parentDirectoryIsRoot = false;
            
	            	// A parent equal to a root means DB2TOOLS itself would be a drive root, for
	            	// example install path "C:\sub" with parent "C:\".
	            	for(int k=0; k<paths.length; ++k) {
	            		logEvent(this, "Log.DBG", "Root path " + k + " : " + paths[k].getAbsolutePath());	            		
	            		if(checkedParentDirectory.equals(paths[k].getAbsolutePath())) {
	            			parentDirectoryIsRoot = true;
	            			logEvent(this,"Log.DBG","Directory is a root disk drive");
		            		logEvent(this, "Log.DBG", "");
	            			break;
	            		}
	            	}
	            	if(parentDirectoryIsRoot == true) {
	            		logEvent(this,"Log.DBG","New value of DB2TOOLS is the root directory");

	            		// Visual warning
		            	getServices().displayUserMessage(resolveString("$L(HPU_Messages , CheckEpilogDB2TOOLSInstallationRootTitle)"),resolveString("$L(HPU_Messages , CheckEpilogDB2TOOLSInstallationRootText)"),0);

	            	} else {
	            		logEvent(this,"Log.DBG","New value of DB2TOOLS is not the root directory");
	            		}
	            } else {
	            	logEvent(this,"Log.DBG","Platform is not Windows");
	            	// Only the exact string of the separator, such as "/", counts as the root
	            	// here; "/." or "//" do not.
	            	if ((installPath.equals(File.separator))){
	            		logEvent(this,"Log.DBG","");	
	            		logEvent(this,"Log.DBG","Installation on the root directory with no subdirectory is not permitted");
	            		// For example "/" with defaultSubdirName "sub" becomes "/DB2TOOLS/sub".
	            		installPath = (File.separator) + "DB2TOOLS" + (File.separator)+ defaultSubdirName;
	            		installPath = resolveString(installPath);
		            	logEvent(this,"Log.DBG","Install directory forced to " + installPath);
		            	getServices().displayUserMessage(resolveString("$L(HPU_Messages , CheckEpilogDB2TOOLSInstallationRootNoSubdirTitle)"),resolveString("$L(HPU_Messages , CheckEpilogDB2TOOLSInstallationRootNoSubdirText)")+resolveString(installPath),0);
		    			ps.setProductBeanProperty("/product.xml", null, "installLocation", resolveString(installPath));
	            		}

	            	// Get parent Directory
	    				       	    						    	
		       		parentDirectory = FileUtils.getParent(installPath);
	            				    	
				    
		            // Check if parent Directory is a root drive
	            
		            checkedParentDirectory = parentDirectory;
	            	// Only the root itself ends with the separator, so for "/sub" the parent "/"
	            	// triggers the warning, while for "/opt/sub" the parent "/opt" does not.
	            	if (checkedParentDirectory.endsWith(File.separator)) {
	            		logEvent(this,"Log.DBG","New value of DB2TOOLS is the root directory");

	            		// Visual warning
		            	getServices().displayUserMessage(resolveString("$L(HPU_Messages , CheckEpilogDB2TOOLSInstallationRootTitle)"),resolveString("$L(HPU_Messages , CheckEpilogDB2TOOLSInstallationRootText)"),0);

	            	} else {
	            			logEvent(this,"Log.DBG","New value of DB2TOOLS is not the root directory");
	            			}
	            		}
		            					    	
	            logEvent(this, "Log.DBG", "New value of DB2TOOLS : " + parentDirectory);

	            
		        // The recomputed parent becomes the DB2TOOLS value only when the update status
		        // resolves to "true"; otherwise valueDB2TOOLS keeps its previous content.
		        if(currentUpdate.equals(resolveString("true"))) {
	    			valueDB2TOOLS    = parentDirectory;
		            updateDB2TOOLS   = true;
	       			logEvent(this, "Log.DBG", "New value of DB2TOOLS : " + valueDB2TOOLS);
	       			logEvent(this, "Log.DBG", "DB2TOOLS will be created");
			    } else {
			    	updateDB2TOOLS = false;
	       			logEvent(this, "Log.DBG", "DB2TOOLS won't be created");
	       		}
		        
	    		// Read back after any rewrite so the log shows what the product bean now holds.
	    		finalInstallPath = (String) ps.getProductBeanProperty("/product.xml", null, "installLocation");
    			finalInstallPath = resolveString(finalInstallPath.trim());	            			
    			logEvent(this, "Log.DBG", "Installation directory : " + finalInstallPath);	            			
	            	            	
			} else {
				// Else -> no change in the installation path
				if(currentUpdate.equals(resolveString("true"))) {
	       			// With an unchanged path, the value prepared earlier is reused instead of
	       			// being recomputed.
	       			logEvent(this, "Log.DBG", "DB2TOOLS already needs to be updated");
	       			valueDB2TOOLS    = resolveString(getcurrentValueDB2TOOLS());
	       			updateDB2TOOLS   = true;
	       			logEvent(this, "Log.DBG", "New value of DB2TOOLS : " + valueDB2TOOLS);
	       			logEvent(this, "Log.DBG", "DB2TOOLS will be created");
	       		} else {
		    	    updateDB2TOOLS = false;
       			    logEvent(this, "Log.DBG", "DB2TOOLS does not need to be updated");
            		logEvent(this, "Log.DBG", "DB2TOOLS won't be created");
	       		    }
				
				
				
			}
			
		} catch (ServiceException se) {
				// A ServiceException is only logged and printed; execute returns normally, so the
				// wizard continues with whatever outputs were already set.
				logEvent(this, "Log.DBG", "Error");
				se.printStackTrace();
			}	
		
	}
	

	
	/**
	 * Declares the three services that execute looks up, so the wizard makes them available at run
	 * time.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("systemUtilService");
		support.putRequiredService("fileService");
		support.putRequiredService("productService");
	}
	
    /**
     * Read by later beans to decide whether DB2TOOLS is created.
     */
    public boolean getupdateDB2TOOLS() {
        return updateDB2TOOLS;
    }
    public void setupdateDB2TOOLS(boolean value) {
        updateDB2TOOLS = value;
    }
    
    /**
     * Holds the DB2TOOLS value for later beans; it is meaningful only when getupdateDB2TOOLS
     * returns true.
     */
    public String getvalueDB2TOOLS() {
        return valueDB2TOOLS;
    }
    public void setvalueDB2TOOLS(String value) {
        valueDB2TOOLS = value;
    }
    
    public String getcurrentValueDB2TOOLS() {
        return currentValueDB2TOOLS;
    }
    public void setcurrentValueDB2TOOLS(String value) {
    	currentValueDB2TOOLS = value;
    }
    
    public String getcurrentUpdateDB2TOOLS() {
        return currentUpdateDB2TOOLS;
    }
    public void setcurrentUpdateDB2TOOLS(String value) {
    	currentUpdateDB2TOOLS = value;
    }
	
    public String getoriginalInstallPath() {
        return originalInstallPath;
    }
    public void setoriginalInstallPath(String value) {
    	originalInstallPath = value;
    }

    public String getdefaultSubdirName() {
        return defaultSubdirName;
    }
    public void setdefaultSubdirName(String value) {
    	defaultSubdirName = value;
    }
	
}
