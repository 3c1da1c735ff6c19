package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Keeps allowaddtocart in step with the navigation-only flag: a navigation-only offering cannot be
 * added to the cart.
 */
public class PMSCFldNavOffType extends MboValueAdapter {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 "
			+ "(C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	private static final Class CLASSNAME = PMSCFldNavOffType.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

	/**
	 * This constructor sets the MboValue that this relationship should apply
	 * to.
	 * 
	 * @param mbv
	 *            The MboValue to which this relationship applies.
	 */
	public PMSCFldNavOffType(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Initializes the value. If nav Offering is true, then set add to cart to
	 * false
	 * 
	 * 
	 */
	@Override
	public void initValue() throws MXException, RemoteException {

		final String METHOD = "initValue";
		log.debugEntry(CLASSNAME, METHOD);
		super.initValue();

		MboValue thisValue = getMboValue();
		MboRemote mbo = thisValue.getMbo();
		boolean isNull = thisValue.isNull();

		// only need to do this check if it is NOT NULL
		if (!isNull) {
			// If NAVONLY offering then don't allow add to cart functionality
			// so checkbox should be false as well as read only
			if (thisValue.getBoolean()) {
				// The value is cleared before the field is made read only, otherwise it
				// could not be changed afterwards.
				mbo.setValue("allowaddtocart", false, 11L);
				mbo.setFieldFlag("allowaddtocart", MboConstants.READONLY, true);
			} else {
				// The read-only flag is cleared again so a non navigation-only offering can be
				// edited.
				mbo.setFieldFlag("allowaddtocart", MboConstants.READONLY, false);
			}

		}
		log.debugExit(CLASSNAME, METHOD);
	}

	@Override
	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		log.debugEntry(CLASSNAME, METHOD);

		MboValue thisValue = getMboValue();
		MboRemote mbo = thisValue.getMbo();

		// If NAVONLY offering then don't allow add to cart functionality
		// so checkbox should be false as well as read only
		if (getMboValue().getBoolean()){
			mbo.setValue("allowaddtocart", false, 11L);
			mbo.setFieldFlag("allowaddtocart", MboConstants.READONLY, true);			
		}
		else{			
			// Not a NAVONLY offering - this offering could allow
			// add to cart functionality, so it is not read only
			mbo.setFieldFlag("allowaddtocart", MboConstants.READONLY, false);
		}
		log.debugExit(CLASSNAME, METHOD);
	}
}
