/*
 * Condition record for the security group condition framework. It adds no behaviour of its own and
 * passes its set to the parent constructor. It implements the matching remote interface so the
 * record can be reached remotely.
 */
package com.ibm.ism.pmcom.app.security;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusp.app.pluspsecgr.PlusPCondition;
import psdi.util.MXException;

public class PmComSPCondition extends PlusPCondition implements
		PmComSPConditionRemote {

	/**
	 * copyright information
	 */
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * constructor for PmComSPCondition
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmComSPCondition(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

}
