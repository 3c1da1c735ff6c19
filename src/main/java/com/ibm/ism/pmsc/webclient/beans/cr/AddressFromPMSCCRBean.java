package com.ibm.ism.pmsc.webclient.beans.cr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.virtual.AddressFromPmScCrSet;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScInputSpecBean;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.ShoppingBean;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Address dialog that validates the address and then resumes the quick order on whichever input
 * spec bean opened it.
 */
public class AddressFromPMSCCRBean extends DataBean {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n" + "U.S. Copyright Office.";
	Class CLASSNAME = AddressFromPMSCCRBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/**
	 * Applies the entered address and continues with the quick order of the input spec bean.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		myLog.debugEntry(CLASSNAME, METHOD);
		// A false result means no address code was given, and the dialog stays open through the
		// exception below.
		boolean rc = ((AddressFromPmScCrSet) mboSetRemote).execute("name");
		if (rc) {
			// The quick order owner is looked up as the direct parent first, then through the
			// shopping app bean, then as the grandparent. If none matches, the dialog ends without
			// ordering.
			if (parent instanceof PmScInputSpecBean) {
				PmScInputSpecBean bean = (PmScInputSpecBean) parent;
				bean.quickorder();
			} else if (app.getAppBean() instanceof ShoppingBean) {
				ShoppingBean sBean = (ShoppingBean) app.getAppBean();
				PmScInputSpecBean bean = sBean.getPmScInputSpecBean();
				bean.quickorder();
			}else if (parent.getParent() instanceof PmScInputSpecBean) {
				PmScInputSpecBean bean = (PmScInputSpecBean)parent.getParent();
				bean.quickorder();
			}
			myLog.debugExit(CLASSNAME, METHOD);
			return 1;
		} else {
			myLog.debugExit(CLASSNAME, METHOD, "addresscode required");
			throw new MXApplicationException("pmsccr", "addresscodeRequired");
		}
	}

	/***
	 * Return the value from sub dialog to the parent bean data
	 * 
	 * @param lookupMbo
	 * @return int whether we want to continue after selecting a value from lookup
	 */
	@Override
	public synchronized int returnLookupValue(MboRemote lookupMbo) throws MXException {
		final String METHOD = "returnLookupValue";
		myLog.debugEntry(CLASSNAME, METHOD);
		WebClientEvent event = clientSession.getCurrentEvent();
		try {
			// The lookup's key field and all five address lines are copied together, so the
			// address stays consistent with the chosen code.
			if (mboSetRemote != null && lookupMbo != null) {
				BoundComponentInstance component = (BoundComponentInstance) getReturnComponent();

				// Set value to sub dialog component
				if (component != null) {
					String dataAttribute = component.getProperty("dataattribute");

					setValue(dataAttribute, lookupMbo);
					setValue("address1", lookupMbo);
					setValue("address2", lookupMbo);
					setValue("address3", lookupMbo);
					setValue("address4", lookupMbo);
					setValue("address5", lookupMbo);
					// reset its status after selection
					// This is for any required field validation
					component.setDataValid(true);
				}
			}
		} catch (MXException e) {
			myLog.logException(CLASSNAME, METHOD, e);
			clientSession.showMessageBox(event, e);
			myLog.debugExit(CLASSNAME, METHOD);
			// Errors are shown to the user rather than thrown, and the method returns 1 in every
			// case.
			return 1;
		}
		myLog.debugExit(CLASSNAME, METHOD);
		return 1;
	}
}
