/*
 * A lookup field that ties scriptname to the AUTOSCRIPT table and copies the chosen autoscript
 * value back.
 */
package com.ibm.ism.rba.app.action.log;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldScriptName extends MAXTableDomain {

	public FldScriptName(MboValue mbv) {
		super(mbv);
		// The target and source arrays pair up by index, so the lookup's autoscript column fills
		// this record's scriptname.
		String[] target = { "scriptname" };
		String[] source = { "autoscript" };
		// add the parameter mapping (in order) to the app and
		// set the relationship
		setLookupKeyMapInOrder(target, source);
		setRelationship("AUTOSCRIPT", "autoscript=:scriptname");
	}

	/**
	 * These empty overrides replace the inherited action, init, initValue and validate with
	 * no-ops, so a typed name is not checked here.
	 */
	public void action() throws MXException, RemoteException {
	}

	public void init() throws MXException, RemoteException {
	}

	public void initValue() throws MXException, RemoteException {
	}

	public void validate() throws MXException, RemoteException {
	}
}
