// Stand-in for the installer wizard host's API: no registry serves it.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.Map;

/** The services the running host registered, by name, and the host's way to show the user a message. */
public class WizardServices {

	private final Map<String, Object> services = new HashMap<>();

	public void putService(String name, Object service) {
		services.put(name, service);
	}

	public Object getService(String name) throws ServiceException {
		Object service = services.get(name);
		if (service == null) {
			throw new ServiceException("No service registered as " + name);
		}
		return service;
	}

	public void displayUserMessage(String title, String message, int type) {
		System.out.println("[message " + type + "] " + title + ": " + message);
	}
}
