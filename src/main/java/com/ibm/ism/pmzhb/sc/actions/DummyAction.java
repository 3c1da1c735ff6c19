/*
 * Writes the landscape workorder's DESCRIPTION to standard output between START and END banners,
 * then blocks the calling thread for two 10-second sleeps, about 20 seconds in all, and prints the
 * same block again.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Prints the landscape workorder description, waits and prints it again.
 */
public class DummyAction implements ActionCustomClass {
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n" +
        "5724-W78\n" +
        "(C) Copyright Acme Systems 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Acme Systems";
    
	private static final Class CLASS = DummyAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		
		String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		System.out.println("-----> DUMMY ACTION: START <-----");
		
		System.out.println("Landscape Workorder Description: " + mbo.getString(WASMBO.A_PMZHBWLSWO.DESCRIPTION.toString()));
		
		System.out.println("-----> DUMMY ACTION: END <-----");
		// An interruption during either sleep is only printed. The method then goes on, so the
		// second sleep and the second print still run.
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The description is read from the mbo again, so any change made to it during the pause
		// shows in this second print.
		System.out.println("-----> DUMMY ACTION: START <-----");
		
		System.out.println("Landscape Workorder Description: " + mbo.getString(WASMBO.A_PMZHBWLSWO.DESCRIPTION.toString()));
		
		System.out.println("-----> DUMMY ACTION: END <-----");
	}
}
