/*
 * Holds an extra approver entry owned by a change, naming either a person or a group. A new row
 * takes the owner's WONUM, SITEID and ORGID and gets the next APPROVERNUM in its set. Validation
 * requires a person or a group, and saving fills an empty description from whichever one is set.
 * Copying a row skips the owner key fields.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.PmChgUtil;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmChgOtherApprovers extends Mbo implements
PmChgOtherApproversRemote {

	private static final long serialVersionUID = -3587575751910412606L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5725-E24\n(C)Copyright Acme Software 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static Class CLASS = PmChgOtherApprovers.class;

	public PmChgOtherApprovers(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void appValidate() throws MXException, RemoteException {
		String METHOD = "appValidate()";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		super.appValidate();
		// Runs after the base validation: at least one of APPROVER and APPROVERGROUP must be
		// filled, or the row is rejected with the pmchg OtherApproversMissingInfo message.
		if (this.isNull("APPROVER") && this.isNull("APPROVERGROUP")) {
			throw new MXApplicationException("pmchg", "OtherApproversMissingInfo");
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

	public void add() throws MXException, RemoteException {
		String METHOD = "add"; //$NON-NLS-1$
		PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		super.add();
		// The row must be created under an owning record; its key fields are copied so the
		// approver belongs to that change and site.
		MboRemote owner = this.getOwner();
		this.setValue("WONUM", owner.getString("WONUM"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
		this.setValue("SITEID", owner.getString("SITEID"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
		this.setValue("ORGID", owner.getString("ORGID"), 11L); //$NON-NLS-1$ //$NON-NLS-2$
		// The number is generated by PmChgUtil against this row's own set.
		this.setValue("APPROVERNUM", PmChgUtil.generateNextID("APPROVERNUM", this.getThisMboSet()), 11L); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Method save. This is modified to automatically set the description if nothing is set
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void save() throws MXException, RemoteException {
		String METHOD = "save()"; //$NON-NLS-1$
		PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
		super.save();
		
		MboValue approver =this.getMboValue("approver");
		MboValue approverGroup =this.getMboValue("approvergroup");
		MboValue approverDescription = this.getMboValue("description");
		MboValue approverLongDescription = this.getMboValue("description_longdescription");
		
		// Defaults apply only when both description fields are empty. The person takes precedence,
		// so if both APPROVER and APPROVERGROUP are set, the person's display name is used and the
		// long description is set to empty.
		if (approverDescription.isNull() && approverLongDescription.isNull()) {
			if (!approver.isNull()){
				String displayName = this.getString("pmchgotherapproversapprover.displayname");
				approverDescription.setValue(displayName, 11L);
				approverLongDescription.setValue("",11L);
			}
			else if (!approverGroup.isNull()){
				// For a group, both the short and the long description come from the group record
				// through the related fields.
				String displayName = this.getString("pmchgotherapproversapprovergroup.description");
				approverDescription.setValue(displayName, 11L);
				String longDescription= this.getString("pmchgotherapproversapprovergroup.description_longdescription");
				approverLongDescription.setValue(longDescription, 11L);

			}
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
	}

/**
 * The key fields taken from the owning change are not copied.
 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
	MXException {
		// Names are compared without regard to case; every other field is copied.
		if (mvi.getName().equalsIgnoreCase("wonum")
				|| mvi.getName().equalsIgnoreCase("siteid")
				|| mvi.getName().equalsIgnoreCase("orgid")) {
			return true;
		}
		return false;
	}

}
