// Stand-in for the installer wizard host's API: no registry serves it.
package com.installshield.wizard;

import java.util.LinkedHashSet;
import java.util.Set;

/** Handed to a bean when the installer is built; records the services the bean requires. */
public class WizardBuilderSupport {

	private final Set<String> requiredServices = new LinkedHashSet<>();

	public void putRequiredService(String name) {
		requiredServices.add(name);
	}

	public Set<String> getRequiredServices() {
		return requiredServices;
	}
}
