// Stand-in for the installer wizard host's API: no registry serves it.
package com.installshield.wizard.service;

/** Thrown by a wizard service that cannot do what it was asked. */
public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
