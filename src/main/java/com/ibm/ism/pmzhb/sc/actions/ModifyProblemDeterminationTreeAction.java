/*
 * Writes the landscape workorder's DESCRIPTION to standard output between START and END banners,
 * with debug entry and exit logging around it; it changes no data.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Prints the description of the landscape workorder.
 */
public class ModifyProblemDeterminationTreeAction implements ActionCustomClass {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n" +
        "5724-W78\n" +
        "(C) Copyright Acme Systems 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Acme Systems";

	private static final Class CLASS = ModifyProblemDeterminationTreeAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		
		String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		System.out.println("-----> MODIFY PROBLEM DETERMINATION TREE ACTION: START <-----");
		
		// getString is called on the mbo without a type check, so this only needs an mbo that has
		// the DESCRIPTION attribute.
		System.out.println("Landscape Workorder Description: " + mbo.getString(WASMBO.A_PMZHBWLSWO.DESCRIPTION.toString()));
		
		System.out.println("-----> MODIFY PROBLEM DETERMINATION TREE ACTION: END <-----");
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

}
