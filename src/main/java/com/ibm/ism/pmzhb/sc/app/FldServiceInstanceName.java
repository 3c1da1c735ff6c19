/*
 * Locks a service instance's name once the instance has a status whose internal value is anything
 * other than NOTSET. An empty status or NOTSET leaves the name editable. The key map ties the
 * field to the service-instance object on its PMZHBSSVCIID attribute. Remote or platform errors
 * while reading the status are printed and swallowed, so the field then stays editable. validate
 * has an empty body, so the inherited existence check does not run.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class FldServiceInstanceName extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor for Service Instance Name.
	 * 
	 * @param mboValue
	 */
	public FldServiceInstanceName(MboValue mboValue) {
		super(mboValue);
		setKeyMap(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), new String[] {  SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() },
				new String[] {  SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()});
		try {
			
			StatefulMbo mbo = (StatefulMbo)mboValue.getMbo();
			String status = mbo.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
			if(!StringUtil.isEmpty(status)) {
				// getInternalStatus maps the stored external status to its internal synonym, so
				// the NOTSET comparison holds whatever external label is used.
				status = mbo.getInternalStatus();
				if(!status.equalsIgnoreCase("NOTSET")) {
					mboValue.setReadOnly(true);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void validate() throws MXException, RemoteException {

	}

}
