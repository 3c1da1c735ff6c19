package com.ibm.ism.pmzhb.su.mbo.status;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageDeploymentMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Status history record of an update package deployment
 */
@SuppressWarnings({ "serial", "unchecked" })
public class UpdatePackageDeploymentStatusMbo extends Mbo implements
		UpdatePackageDeploymentStatusMboRemote {

	/** Copyright Line */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	/** used for logging */
	private static final Class CLASS = UpdatePackageDeploymentStatusMbo.class;

	/** logger name */
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616477368203330422L;

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            mbo set
	 * @throws RemoteException
	 *             on error
	 */
	public UpdatePackageDeploymentStatusMbo(final MboSet ms)
			throws RemoteException {
		super(ms);
	}

	/**
	 * On duplicate action
	 * 
	 * @return a copy of this mbo
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboRemote duplicate() throws MXException, RemoteException {

		return copy();
	}

	/**
	 * On insert action
	 * 
	 * @throws MXException
	 *             on error
	 * @throws RemoteException
	 * 
	 */
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		super.add();

		// The owner is set only when this record was added through a relationship from a
		// deployment.
		final MboRemote owner = (MboRemote) this.getOwner();

		UpdatePackageDeploymentMboRemote updateDeploymentPackage = null;

		if (owner instanceof UpdatePackageDeploymentMboRemote) {

			updateDeploymentPackage = (UpdatePackageDeploymentMboRemote) owner;

			// Links the history record to its deployment by the owner's unique id.
			setValue(SUMBO.A_PMZHBUPKGDPLS.UPDATE_PACKAGE_DEPLOYMENT_ID
					.toString(), updateDeploymentPackage.getUniqueIDValue());
			
			// copy status and statusdate
			setValue(SUMBO.A_PMZHBUPKGDPLS.STATUS.toString(), updateDeploymentPackage.getString(SCMBO.A_PMZHBSMPLN.STATUS
					.toString()), 11L);
			setValue(SUMBO.A_PMZHBUPKGDPLS.CHANGEDATE.toString(),
					updateDeploymentPackage.getDate(SCMBO.A_PMZHBSMPLN.STATUSDATE
							.toString()), 11L);
			setValue(SUMBO.A_PMZHBUPKGDPLS.CHANGEBY.toString(),
					getUserInfo().getUserName(), 11L);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Check skip field
	 * 
	 * @param mvi
	 *            value info
	 * @return boolean true if field has to be skipped
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected boolean skipCopyField(final MboValueInfo mvi)
			throws RemoteException, MXException {

		// SITEID and ORGID are always copied even if they are key fields, so a duplicate stays in
		// the same site and organization.
		if (mvi.getAttributeName().equalsIgnoreCase("SITEID")
				|| mvi.getAttributeName().equalsIgnoreCase("ORGID")) {
			return false;
		}

		// Other key fields are left out of the copy.
		if (mvi.isKey()) {
			return true;
		}

		return false;
	}
}
