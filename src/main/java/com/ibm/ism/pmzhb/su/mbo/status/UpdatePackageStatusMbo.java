/*
 * Records one status change of an update package. When added beneath an update package owner, it
 * copies that owner's unique ID, current status and status date, plus the current user's name,
 * into its own fields. A duplicate is built with copy(). During that copy, key attributes are left
 * out, except SITEID and ORGID.
 */
package com.ibm.ism.pmzhb.su.mbo.status;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class UpdatePackageStatusMbo extends Mbo implements
		UpdatePackageStatusMboRemote {

	static final String IBM_COPYRIGHT =

	"Licensed Materials - Property of IBM\n" + "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Track the current class */
	private static final Class CLASS = UpdatePackageStatusMbo.class;

	/** 
	 * The logger to use
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616720368203330422L;

	/**
	 * Constructor
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public UpdatePackageStatusMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/**
	 * Specify new defaults when adding a new UpdatePackageStatus
	 * instance
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Runs first so the inherited defaults are in place before the owner's values overwrite
		// them.
		super.add();
		MboRemote owner = this.getOwner();
		UpdatePackageMboRemote updatePackage = null;
		// A null owner, or an owner of any other type, fails this check, so the record keeps only
		// the defaults set by super.add().
		if (owner instanceof UpdatePackageMboRemote) {
			updatePackage = (UpdatePackageMboRemote) owner;
			this.setValue(SUMBO.A_PMZHBUPKGS.UPDATE_PACKAGE_ID.toString(),
					updatePackage.getUniqueIDValue());
			// The status and date are read using the SCMBO attribute names, while the values are
			// written to SUMBO attributes on this record.
			this.setValue(SUMBO.A_PMZHBUPKGS.STATUS.toString(),
					updatePackage
							.getString(SCMBO.A_PMZHBSMPLN.STATUS.toString()),
					11L);
			this.setValue(SUMBO.A_PMZHBUPKGS.CHANGEDATE.toString(),
					updatePackage
							.getDate(SCMBO.A_PMZHBSMPLN.STATUSDATE.toString()),
					11L);
			this.setValue(SUMBO.A_PMZHBUPKGS.CHANGEBY.toString(),
					getUserInfo().getUserName(), 11L);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/** 
	 * Skip copying all key attributes except SITEID and ORGID during duplication
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		// The ternary applies to the whole && expression. For SITEID, !(true) is false, so the
		// result is false and the field is copied. A key attribute with any other name gives true
		// and is skipped. A non-key attribute always gives false and is copied.
		return !(mvi.getAttributeName().equalsIgnoreCase("SITEID") || mvi
				.getAttributeName().equalsIgnoreCase("ORGID"))
				&& (mvi.isKey()) ? true : false;
	}
}
