package com.ibm.ism.pmzhb.su.mbo;

import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Business object implementation for an item of an update package.
 * 
 */
public class UpdatePackageItemMbo extends Mbo implements UpdatePackageItemMboRemote{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Constants
	private static final Class CLASS = UpdatePackageItemMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	/**
	 * Keep this stable so serialized instances can still be read.
	 */
	static final long serialVersionUID = 2616523668203330764L;

	/**
	 * This constructor creates an UpdatePackageItemMbo in the provided MboSet.
	 * @param ms the MboSet
	 * @throws RemoteException
	 */
	public UpdatePackageItemMbo (MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		// Duplicating is a plain copy; skipCopyField decides which fields are carried over.
		return copy();
	}

	/**
	 * When a new record is added under an update package, it is linked to that package.
	 * @exception MXException if an error occurs or application exception occurs
	 * @exception RemoteException If an error occurs
	 */
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// ALWAYS CALL SUPER! 
		super.add();

		MboRemote owner = getOwner();
		// An item added without an update package owner is left unlinked.
		if (owner instanceof UpdatePackageMboRemote) {
			setValue(SUMBO.A_PMZHBUPKGITEM.UPDATE_PACKAGE_ID.toString(), owner.getUniqueIDValue());
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		super.delete(accessModifier);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Determines if the specified field should be skipped when duplicating this Mbo.
	 *
	 * @param   mvi   the MboValueInfo of the field being considered
	 * @return       <b>true</b> if the field should be skipped, <b>false</b> otherwise
	 * @exception   MXException if an error occurs while processing the field
	 * @exception   RemoteException If an error occurs
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {

		/* SITEID and ORGID are always copied.
		 */
		if (mvi.getAttributeName().equalsIgnoreCase("SITEID") || 
				mvi.getAttributeName().equalsIgnoreCase("ORGID")) {
			// SITEID and ORGID are copied even when they are key fields, so the copy stays in the
			// same site and organization.
			return false;
		}

		boolean skipField = false;
		// All other key fields are left out, so the copy gets its own key; non-key fields are
		// always copied.
		if ( mvi.isKey() ) {
			skipField = true;
		}
		return skipField;
	}

}
