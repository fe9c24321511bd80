// Example that plays the installer wizard host's part for the three beans, on the stand-in in
// stubs/: builds them, creates the product tree, runs them in a wizard's order with their
// services and bound properties, and prints the outcome.
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardServices;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the host's part in main; its two static helpers are package-visible, so the tests build
 * the same product tree and services that a run uses.
 */
public class WizardHost {

	/**
	 * Name of the one product tree that every bean, helper and test reads and writes; the tests
	 * refer to it through this constant, so both always use the same tree.
	 */
	static final String PRODUCT_TREE = "/product.xml";

	/** The services a running installer registers, on the given environment and product tree. */
	static WizardServices services(Map<String, String> environment, ProductService products) {
		// Registers each service under the name a bean asks for; the environment map goes into the
		// system utility service, so DB2TOOLS is read from that map, which main fills from the
		// process.
		WizardServices services = new WizardServices();
		services.putService("systemUtilService", new SystemUtilService(environment));
		services.putService("fileService", new FileService());
		services.putService("productService", products);
		return services;
	}

	/**
	 * The product tree: the product bean hpu, with an install location given as an installer's own
	 * option, and each feature visible and active.
	 */
	static ProductService productTree(String location, List<String> features) throws ServiceException {
		// The product bean must be added first, because a null bean ID later names the first bean
		// in the tree; were a feature added before hpu, main's reads and writes of installLocation
		// would land on that feature.
		ProductService products = new ProductService();
		products.addProductBean(PRODUCT_TREE, "hpu");
		// With no location the property stays unset, and reading it gives null.
		if (location != null) {
			products.setProductBeanProperty(PRODUCT_TREE, "hpu", "installLocation", location);
		}
		// A feature named hpu would reuse the product bean, since adding keeps a bean that already
		// exists.
		for (String feature : features) {
			products.addProductBean(PRODUCT_TREE, feature);
			products.setProductBeanProperty(PRODUCT_TREE, feature, "visible", Boolean.TRUE);
			products.setProductBeanProperty(PRODUCT_TREE, feature, "active", Boolean.TRUE);
		}
		return products;
	}

	public static void main(String[] args) throws Exception {
		String subdir = "hpu", location = null, entered = null;
		List<String> features = new ArrayList<>(), hidden = new ArrayList<>();
		// Options come in pairs; an option with no value after it gets null, which the switch
		// turns into the usage case, so a lone trailing --feature prints usage and exits with
		// status 2, as an unknown option does.
		for (int i = 0; i < args.length; i += 2) {
			String value = i + 1 < args.length ? args[i + 1] : null;
			switch (value == null ? "" : args[i]) {
				case "--subdir": subdir = value; break;
				case "--location": location = value; break;
				case "--enter": entered = value; break;
				case "--feature": features.add(value); break;
				case "--hide": hidden.add(value); break;
				default:
					System.err.println("usage: WizardHost [--subdir NAME] [--location PATH] [--enter PATH]"
							+ " [--feature ID]... [--hide ID]...");
					System.exit(2);
			}
		}
		CheckPrologDB2TOOLS prolog = new CheckPrologDB2TOOLS();
		CheckEpilogDB2TOOLS epilog = new CheckEpilogDB2TOOLS();
		DeactivateAndHideFeature hide = new DeactivateAndHideFeature();

		// Build the installer
		for (WizardAction bean : new WizardAction[] {prolog, epilog, hide}) {
			WizardBuilderSupport support = new WizardBuilderSupport();
			bean.build(support);
			System.out.println(bean.getClass().getSimpleName() + " requires " + support.getRequiredServices());
		}

		ProductService products = productTree(location, features);
		WizardServices services = services(System.getenv(), products);

		// Services must be set before execute: until then a bean holds an empty service registry,
		// whose lookups throw ServiceException.
		prolog.setServices(services);
		prolog.setdefaultSubdirName(subdir);
		prolog.execute(new WizardBeanEvent());

		// The destination panel
		if (entered != null) {
			products.setProductBeanProperty(PRODUCT_TREE, null, "installLocation", entered);
		}

		epilog.setServices(services);
		// The epilog receives the prolog's results through its properties, the update flag as
		// text, so true arrives as "true".
		epilog.setoriginalInstallPath(prolog.getinstallPath());
		epilog.setcurrentValueDB2TOOLS(prolog.getvalueDB2TOOLS());
		epilog.setcurrentUpdateDB2TOOLS(String.valueOf(prolog.getupdateDB2TOOLS()));
		epilog.setdefaultSubdirName(subdir);
		epilog.execute(new WizardBeanEvent());

		hide.setServices(services);
		// One bean serves every hidden feature; its ID is set anew before each run.
		for (String feature : hidden) {
			hide.setfeatureBeanID(feature);
			hide.execute(new WizardBeanEvent());
		}

		// A null bean ID reads the product bean hpu, so this shows installLocation as the beans
		// left it.
		System.out.println("installLocation: " + products.getProductBeanProperty(PRODUCT_TREE, null, "installLocation"));
		System.out.println("DB2TOOLS: " + (epilog.getupdateDB2TOOLS() ? "will be set to " + epilog.getvalueDB2TOOLS() : "will not be set"));
		for (String feature : features) {
			System.out.println("feature " + feature + ": visible " + products.getProductBeanProperty(PRODUCT_TREE, feature, "visible")
					+ ", active " + products.getProductBeanProperty(PRODUCT_TREE, feature, "active"));
		}
	}
}
