package com.ibm.ism.pmzhb.app.generated.interfaces;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * Examples of parameter typing with the marker interfaces.
 */
public class Usage {
	
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
	
	/** The potential implementation of the method in charge of finding the set corresponding to a MboId */
	public MboSetRemote AnyMBO(MboId mbo) throws RemoteException, MXException {
		// Requires a current MXSession; both the server handle and the user identity come from it.
		MXSession session = MXSession.getSession();
		MXServerRemote mxserver = session.getMXServerRemote();
		UserInfo userinfo = session.getUserInfo();
			
		// The set is opened under the session's user, so that user's access applies.
		return mxserver.getMboSet(mbo.toString(), userinfo);
	}

	/** Calls the example methods with generated identifiers */
	public void testCaller() throws Exception {
		// The three identical calls only show that any Attribute implementer is accepted; they
		// have no effect, because AnyAttribute is empty.
		AnyMBO(WASMBO.PMZHBCRQCOL.PMZHBCRQCOL);
		AnyAttribute(WASMBO.A_PMZHBCRQCOL.FINISHED);
		AnyAttribute(WASMBO.A_PMZHBCRQCOL.FINISHED);
		AnyAttribute(WASMBO.A_PMZHBCRQCOL.FINISHED);
	}
	
	/**
	 * Accepts only constants of this one MBO's attribute type, the narrowest form.
	 */
	public void AttributeOfAMBO(WASMBO.A_PMZHBCRQCOL attribute) {
	}
	
	/**
	 * Accepts any Attribute, so attributes of different MBOs can be mixed here.
	 */
	public void AnyAttribute(Attribute attribute) {
	}
	
	/**
	 * Limited to this MBO's relationship constants.
	 */
	public void RelationshipOfAMBO(WASMBO.R_PMZHBCRQCOL relationship) {
	}
	
}
