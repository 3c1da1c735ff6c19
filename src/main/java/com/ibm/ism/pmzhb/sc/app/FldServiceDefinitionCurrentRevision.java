package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This domain is to set the flag defining if a service definition is the
 * current revision or not. The flag is set in the constructor to '1' if the
 * definitionrevision matches the value of the owning service definition,
 * otherwise to '0'.
 */
public class FldServiceDefinitionCurrentRevision extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public FldServiceDefinitionCurrentRevision(MboValue mboValue) {
		super(mboValue);
		// If the revision cannot be read, the flag keeps its previous value, because errors are
		// only printed.
		int actRevision = 0;

		try {
			actRevision = mboValue.getMbo().getInt(
					SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());
			MboRemote owner = mboValue.getMbo().getOwner();

			// The flag is only set when the record is loaded under a service definition; when it
			// stands alone the field is left as it was.
			if (owner instanceof ServiceDefinitionMboRemote) {
				ServiceDefinitionMboRemote sd = (ServiceDefinitionMboRemote) owner;
				int parentRevision = sd
						.getInt(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());
				// For example, a record at revision 3 under an owner at revision 3 gets "1", while
				// one at revision 2 gets "0".
				if (actRevision == parentRevision) {
					mboValue.setValue("1");
				} else {
					mboValue.setValue("0");
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * With an empty validate, edits to the derived flag are accepted without any check.
	 */
	@Override
	public void validate() throws MXException, RemoteException {

	}

}
