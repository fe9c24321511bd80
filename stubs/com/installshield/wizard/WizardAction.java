// Stand-in for the installer wizard host's API: no registry serves it.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A wizard bean that the host builds into an installer and runs with its services. */
public class WizardAction {

	private static final Pattern VARIABLE =
			Pattern.compile("\\$D\\(\\s*install\\s*\\)|\\$L\\(\\s*([^,\\s]+)\\s*,\\s*([^)\\s]+)\\s*\\)");

	private WizardServices services = new WizardServices();

	public void execute(WizardBeanEvent event) {
	}

	public void build(WizardBuilderSupport support) {
	}

	/** Called by the host before it runs the bean. */
	public void setServices(WizardServices services) {
		this.services = services;
	}

	public WizardServices getServices() {
		return services;
	}

	public Object getService(String name) throws ServiceException {
		return services.getService(name);
	}

	/** Replaces $D(install) by the platform's folder for programs and $L(bundle, key) by the key's text. */
	public String resolveString(String text) {
		if (text == null) {
			return null;
		}
		Matcher variable = VARIABLE.matcher(text);
		StringBuilder resolved = new StringBuilder();
		while (variable.find()) {
			String value = variable.group(1) == null ? installFolder()
					: ResourceBundle.getBundle(variable.group(1)).getString(variable.group(2));
			variable.appendReplacement(resolved, Matcher.quoteReplacement(value));
		}
		return variable.appendTail(resolved).toString();
	}

	private static String installFolder() {
		return System.getProperty("os.name").startsWith("Windows") ? "C:\\Program Files" : "/opt";
	}

	public void logEvent(Object source, String type, String message) {
		System.out.println("[" + type + "] " + source.getClass().getSimpleName() + ": " + message);
	}
}
