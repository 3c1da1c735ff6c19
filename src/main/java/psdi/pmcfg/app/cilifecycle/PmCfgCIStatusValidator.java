package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface PmCfgCIStatusValidator
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
										 + "(C)Copyright IBM Corporation 2007, 2012.\n"
										 + "All Rights Reserved.\n"
										 + "US Government Users Restricted Rights - Use, duplication \n"
										 + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Runs the status validator. Any failure to validate wil result in an
	 * MXException being thrown.
	 * @throws MXException
	 *         Thrown to indicate that the CI status is not valid and the 
	 *         cause of the failure
	 * @throws RemoteException
	 */
	void validate()
		throws MXException,
		       RemoteException;

	/**
	 * Same check as validate(), with entityChanged telling the validator whether the owning record
	 * has been modified.
	 */
	void validate(boolean entityChanged)
			throws MXException, 
			       RemoteException;

	/**
	 * Adds a flag that lets the caller skip the restricted-items check during validation.
	 */
	void validate(boolean entityChanged, boolean ignoreItemsRestricted)
			throws MXException, 
			       RemoteException;
}
