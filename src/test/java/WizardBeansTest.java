/*
 * Tests the three beans one at a time, each on a new product tree and service set made by
 * WizardHost's own helpers, with the environment given as a map so DB2TOOLS can be set or unset
 * per case. The prolog and epilog helpers set the beans' properties as the host does and run them,
 * and run captures what a bean prints so that messages can be checked. The Windows case changes
 * the os.name property for the length of that test only.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WizardBeansTest {

	private static final String TREE = WizardHost.PRODUCT_TREE;
	/**
	 * Expected message texts come from the same bundle, so the assertions hold whatever wording it
	 * has.
	 */
	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("HPU_Messages");

	/**
	 * Shared by the helpers: tree replaces products and run replaces output, so an assertion on
	 * either refers to the latest helper call.
	 */
	private ProductService products;
	private String output;

	/** A new product tree, as the host makes it, whose product bean hpu holds the given install location. */
	private void tree(String installLocation) throws Exception {
		products = WizardHost.productTree(installLocation, List.of());
	}

	private Object installLocation() throws Exception {
		// A null bean ID names the first bean added, the product bean hpu.
		return products.getProductBeanProperty(TREE, null, "installLocation");
	}

	/** Runs the bean with the host's services on the given environment, keeping what it printed. */
	private void run(WizardAction bean, Map<String, String> environment) {
		// Builds services on the current products, so tree must be called first.
		bean.setServices(WizardHost.services(environment, products));
		// System.out is swapped for a buffer and put back in finally, so a bean that throws does
		// not leave later tests printing into the buffer.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			bean.execute(new WizardBeanEvent());
		} finally {
			System.setOut(console);
		}
		output = printed.toString();
	}

	private CheckPrologDB2TOOLS prolog(String installLocation, String db2tools) throws Exception {
		tree(installLocation);
		CheckPrologDB2TOOLS prolog = new CheckPrologDB2TOOLS();
		// Padded with spaces; the expected paths below end in plain hpu, so these tests also check
		// that the name is trimmed.
		prolog.setdefaultSubdirName(" hpu ");
		// A null value gives an empty environment, so DB2TOOLS is unset.
		run(prolog, db2tools == null ? Map.of() : Map.of("DB2TOOLS", db2tools));
		return prolog;
	}

	private CheckEpilogDB2TOOLS epilog(String entered, String update) throws Exception {
		// The entered path goes into the tree as the user's choice on the destination panel.
		tree(entered);
		CheckEpilogDB2TOOLS epilog = new CheckEpilogDB2TOOLS();
		// What the prolog records for a location of /opt/x/hpu, so only the entered path and the
		// update flag vary between cases.
		epilog.setoriginalInstallPath("/opt/x/hpu");
		epilog.setcurrentValueDB2TOOLS("/opt/x");
		epilog.setcurrentUpdateDB2TOOLS(update);
		epilog.setdefaultSubdirName("hpu");
		run(epilog, Map.of());
		return epilog;
	}

	@Test
	void prologKeepsALocationAlreadyChosen() throws Exception {
		// A location set before the prolog stays, its parent /opt/x becomes the value, and with
		// DB2TOOLS unset the variable is to be written; a DB2TOOLS naming another path turns the
		// update off.
		CheckPrologDB2TOOLS prolog = prolog("/opt/x/hpu", null);
		assertEquals("/opt/x/hpu", installLocation());
		assertEquals("/opt/x/hpu", prolog.getinstallPath());
		assertEquals("/opt/x", prolog.getvalueDB2TOOLS());
		assertTrue(prolog.getupdateDB2TOOLS());

		assertFalse(prolog("/opt/x/hpu", "/elsewhere").getupdateDB2TOOLS());
	}

	@Test
	void prologInstallsUnderAnExistingDB2TOOLSDirectory(@TempDir Path tools) throws Exception {
		// An existing directory in DB2TOOLS gets the subdirectory, giving tools/hpu, and since the
		// variable already holds that directory there is no update.
		CheckPrologDB2TOOLS prolog = prolog(null, tools.toString());
		assertEquals(tools + File.separator + "hpu", installLocation());
		assertEquals(tools.toString(), prolog.getvalueDB2TOOLS());
		assertFalse(prolog.getupdateDB2TOOLS());
	}

	@Test
	void prologFallsBackToTheDefaultLocation(@TempDir Path tmp) throws Exception {
		// A DB2TOOLS naming no directory falls back to the default location without update, while
		// an unset one gives the same default with update.
		CheckPrologDB2TOOLS prolog = prolog(null, tmp.resolve("missing").toString());
		assertEquals("/opt/IBM/DB2TOOLS/hpu", installLocation());
		assertEquals("/opt/IBM/DB2TOOLS", prolog.getvalueDB2TOOLS());
		assertFalse(prolog.getupdateDB2TOOLS());

		prolog = prolog(null, null);
		assertEquals("/opt/IBM/DB2TOOLS/hpu", installLocation());
		assertEquals("/opt/IBM/DB2TOOLS", prolog.getvalueDB2TOOLS());
		assertTrue(prolog.getupdateDB2TOOLS());
	}

	@Test
	void epilogReusesTheRecordedValueForTheSameLocation() throws Exception {
		// An unchanged path keeps the recorded /opt/x, and the update flag passes through as
		// given.
		CheckEpilogDB2TOOLS epilog = epilog("/opt/x/hpu", "true");
		assertEquals("/opt/x", epilog.getvalueDB2TOOLS());
		assertTrue(epilog.getupdateDB2TOOLS());

		assertFalse(epilog("/opt/x/hpu", "false").getupdateDB2TOOLS());
	}

	@Test
	void epilogTakesTheParentOfAChangedLocation() throws Exception {
		// A moved path /srv/y/hpu gives its parent /srv/y, keeps the path as entered, and shows no
		// user message, whose printed form begins with [message.
		CheckEpilogDB2TOOLS epilog = epilog("/srv/y/hpu", "true");
		assertEquals("/srv/y", epilog.getvalueDB2TOOLS());
		assertTrue(epilog.getupdateDB2TOOLS());
		assertEquals("/srv/y/hpu", installLocation());
		assertFalse(output.contains("[message"));

		assertFalse(epilog("/srv/y/hpu", "false").getupdateDB2TOOLS());
	}

	@Test
	void epilogForcesTheRootToASubdirectoryAndWarnsOfARootParent() throws Exception {
		// The root alone is replaced by /DB2TOOLS/hpu and the message ends with that path; /hpu is
		// accepted, but its parent / brings the root warning.
		CheckEpilogDB2TOOLS epilog = epilog("/", "true");
		assertEquals("/DB2TOOLS/hpu", installLocation());
		assertEquals("/DB2TOOLS", epilog.getvalueDB2TOOLS());
		assertTrue(output.contains(MESSAGES.getString("CheckEpilogDB2TOOLSInstallationRootNoSubdirText") + "/DB2TOOLS/hpu"));

		epilog = epilog("/hpu", "true");
		assertEquals("/", epilog.getvalueDB2TOOLS());
		assertTrue(output.contains(MESSAGES.getString("CheckEpilogDB2TOOLSInstallationRootText")));
	}

	@Test
	void epilogOnWindowsUsesTheCanonicalPathAndTheRoots(@TempDir Path tmp) throws Exception {
		String osName = System.getProperty("os.name");
		// Makes the code see a Windows system for this test; the property is process-wide, so
		// finally restores it.
		System.setProperty("os.name", "Windows 10");
		try {
			// The real path of the temporary directory, so it equals what canonicalising returns
			// even where the temporary folder lies behind a symbolic link.
			Path tools = tmp.toRealPath();
			// The a/.. step must vanish: the location becomes tools/hpu and its parent tools.
			CheckEpilogDB2TOOLS epilog = epilog(tools + "/a/../hpu", "true");
			assertEquals(tools.resolve("hpu").toString(), installLocation());
			assertEquals(tools.toString(), epilog.getvalueDB2TOOLS());

			epilog("/", "true");
			assertEquals("/DB2TOOLS/hpu", installLocation());
			assertTrue(output.contains(MESSAGES.getString("CheckEpilogDB2TOOLSInstallationRootNoSubdirText") + "/DB2TOOLS/hpu"));

			assertEquals("/", epilog("/hpu", "true").getvalueDB2TOOLS());
			assertTrue(output.contains(MESSAGES.getString("CheckEpilogDB2TOOLSInstallationRootText")));

			// Longer than the system allows, so no canonical path can be had
			String tooLong = "/srv/" + "y".repeat(5000);
			// With no canonical path the entered text is kept as it is, and its parent /srv is
			// used.
			assertEquals("/srv", epilog(tooLong, "true").getvalueDB2TOOLS());
			assertEquals(tooLong, installLocation());
		} finally {
			System.setProperty("os.name", osName);
		}
	}

	@Test
	void featureIsHiddenAndDeactivatedAndAnUnknownOneReported() throws Exception {
		// The tree holds one feature, visible and active, as the host makes it.
		products = WizardHost.productTree(null, List.of("feature"));
		DeactivateAndHideFeature hide = new DeactivateAndHideFeature();
		hide.setfeatureBeanID("feature");
		run(hide, Map.of());
		assertEquals(Boolean.FALSE, products.getProductBeanProperty(TREE, "feature", "visible"));
		assertEquals(Boolean.FALSE, products.getProductBeanProperty(TREE, "feature", "active"));

		hide.setfeatureBeanID("unknown");
		// An ID missing from the tree makes the product service throw; the test expects that
		// exception in the printed output, with run returning normally.
		run(hide, Map.of());
		assertTrue(output.contains("ServiceException"));
	}

	@Test
	void eachBeanDeclaresTheServiceItNeeds() {
		Set<String> lookedUp = Set.of("systemUtilService", "fileService", "productService");
		// Set equality ignores order, so only which services are required matters: the prolog and
		// epilog need all three, the feature bean only the product service.
		for (Map.Entry<WizardAction, Set<String>> bean : Map.of(new CheckPrologDB2TOOLS(), lookedUp,
				new CheckEpilogDB2TOOLS(), lookedUp, new DeactivateAndHideFeature(), Set.of("productService")).entrySet()) {
			WizardBuilderSupport support = new WizardBuilderSupport();
			bean.getKey().build(support);
			assertEquals(bean.getValue(), support.getRequiredServices());
		}
	}
}
