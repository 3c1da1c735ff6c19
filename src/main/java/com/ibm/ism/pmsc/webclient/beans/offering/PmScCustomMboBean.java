/*
 * Guards edits to a child table of an offering. Adding a row needs the parent offering to have an
 * item number and an internal status other than ACTIVE, PENDOBS or OBSOLETE. Toggling deletion
 * applies the same status check. When no PMSCCUSTOMMBOS row shares the row's MBONAME, toggling
 * also deletes or restores the integration objects with that name.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.iface.app.intobject.MaxIntObjectSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

public class PmScCustomMboBean extends DataBean {

	Class<PmScCustomMboBean> CLASSNAME = PmScCustomMboBean.class;
	ScLogger log = ScLogger
	.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	@Override
	public int addrow() throws MXException {
		// The status check runs before the item-number check, so a blocked status is reported
		// ahead of a missing offering.
		try {
			checkPmscStatus();
			checkOfferingVal();
		} catch (RemoteException e) {

		}
		return super.addrow();
	}

	/**
	 * Checks that offering does not have a null value
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void checkOfferingVal() throws RemoteException, MXException {
		final String METHOD = "checkOfferingVal";
		log.debugEntry(CLASSNAME, METHOD);
		String offering = this.getParent().getString("itemnum");
		if (offering == null || offering.equals("")) {
			throw new MXApplicationException("pmsccomp", "offeringValNull");
		}
		log.debugExit(CLASSNAME, METHOD);
	}

	public void checkPmscStatus() throws RemoteException, MXException {
		final String METHOD = "checkPmscStatus";
		log.debugEntry(CLASSNAME, METHOD);
		String defStatus = this.getParent().getString("status");
		// The parent's status is mapped through the ITEMSTATUS domain to its internal value, so
		// synonyms of the three blocked statuses are rejected as well.
		String status = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toInternalString("ITEMSTATUS", defStatus);
		if (status.equalsIgnoreCase("ACTIVE")
				|| status.equalsIgnoreCase("PENDOBS")
				|| status.equalsIgnoreCase("OBSOLETE")) {
			throw new MXApplicationException("pmscsrvoff", "offeringInPlanPend");
		}
		log.debugExit(CLASSNAME, METHOD);
	}
	
	@Override
	public int toggledeleterow() throws MXException {
		final String METHOD = "toggledeleterow";
		try {
			checkPmscStatus();
			MboRemote mbo = getMbo();
			String mboName = mbo.getString("MBONAME");
            SqlFormat sqlFormat1 = new SqlFormat(mbo,"mboname = :1");
            sqlFormat1.setObject( 1, "PMSCCUSTOMMBOS", "mboname", mboName );
			MboSetRemote customMboSet = mbo.getMboSet("$custommbos","PMSCCUSTOMMBOS",sqlFormat1.format());
			// Only a name not listed in PMSCCUSTOMMBOS has its MAXINTOBJECT rows touched.
			if(customMboSet.count() == 0){
				SqlFormat sqlFrmt = new SqlFormat(mbo,"intobjectname = :1");
				sqlFrmt.setObject(1, "MAXINTOBJECT", "INTOBJECTNAME", mboName);
				MaxIntObjectSetRemote maxIntObjectSet = (MaxIntObjectSetRemote)mbo.getMboSet("$fetchCr1","MAXINTOBJECT",sqlFrmt.format());
				// toBeDeleted is read before super.toggledeleterow flips it. A row already marked
				// for deletion gets its integration objects restored, and an unmarked row gets
				// them deleted without access checks.
				if (mbo.toBeDeleted()) {
					maxIntObjectSet.undeleteAll();
				} else {
					maxIntObjectSet.deleteAll(MboConstants.NOACCESSCHECK);
				}
				
			}
		} catch (RemoteException e) {
			log.debugNote(CLASSNAME, "toggledeleterow", e.toString());
			e.printStackTrace();
			throw new MXSystemException("system", "remoteexception", e);
		}
		return super.toggledeleterow();
	}
	
	
}
