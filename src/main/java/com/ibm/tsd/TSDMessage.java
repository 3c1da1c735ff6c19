package com.ibm.tsd;

/**
 * Interface for message identifiers.
 * Contract for messages. Any message defined for the module TSD should implement
 * the TSDMessage interface and integrate to the TSD module.
 *
 */
public interface TSDMessage
{
	/**
	 * Must return the key that is looked up within getGroup(); a key alone does not identify a
	 * message.
	 */
	public String getKey();

	public String getGroup();
}
