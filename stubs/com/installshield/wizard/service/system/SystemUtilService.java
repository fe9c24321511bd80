// Stand-in for the installer wizard host's API: no registry serves it.
package com.installshield.wizard.service.system;

import java.util.Map;

/** Gives the environment the host was started with. */
public class SystemUtilService {

	private final Map<String, String> environment;

	public SystemUtilService(Map<String, String> environment) {
		this.environment = environment;
	}

	/** The variable's value, or null when it is unset. */
	public String getEnvironmentVariable(String name) {
		return environment.get(name);
	}
}
