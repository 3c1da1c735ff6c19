package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmScUserPrefBean extends DataBean {

	Class CLASSNAME = PmScUserPrefBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT Acme Widget Company 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested"
		+ "\nof its trade secrets, irrespective of what has been deposited with the"
		+ "\nU.S. Copyright Office.";
	
	
	/**
	 * This method is called whenever the bean is initialized. If there is no
	 * record yet, it inserts one for the user of the parent record.
	 */
	@Override
	protected void initialize() throws MXException, RemoteException {
		// The first initialize loads the record, and the second reloads it after any insert.
		super.initialize();
		MboRemote mbo = getMbo();
		// A user with no preference record gets one created under the parent's userid.
		if (mbo == null) {
			MboRemote parent = this.parent.getMbo();
			insert();
			mbo = this.getMbo();
			mbo.setValue("USERID", parent.getString("userid"));
		}
		super.initialize();
	}

}
