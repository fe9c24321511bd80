// Stand-in for the installer wizard host's API: no registry serves it.
package com.installshield.wizard;

/** The event the host passes to a bean it runs. */
public class WizardBeanEvent {
}
