/*
 * Shows the typed accessors in use with generated identifiers. SafeMbo is given attribute and
 * relationship types from WASMBO, and RARMbo receives attribute and relationship constants.
 */
package com.ibm.ism.pmzhb.app.generated.interfaces;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.resource.RARMbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class Test {
	
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";

	// Exercises the typed accessors with generated attribute and relationship identifiers
	public static void main(String[] args) throws RemoteException, MXException {
		// The type arguments tie this instance to WASMBO.A_PMZHBWTN attributes and R_PMZHBWTN
		// relationships.
		SafeMbo<WASMBO.A_PMZHBWTN, WASMBO.R_PMZHBWTN> test = new SafeMbo<WASMBO.A_PMZHBWTN, WASMBO.R_PMZHBWTN>(null);
		test.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE);
		
		RARMbo rar = null;
		rar.setValue(WASMBO.A_PMZHBWRAR.DESCRIPTION, "foo");
		rar.getMboSet(WASMBO.R_PMZHBWRAR.CIARS);
	}

}
