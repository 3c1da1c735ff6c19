package com.ibm.ism.pmzhb.notification.mbo.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * Non-persistent record that holds the notify dialog's input; NotifyUserDialogMboSet reads it in
 * execute().
 */
public class NotifyUserDialogMbo extends NonPersistentMbo implements NonPersistentMboRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
 	/**
 	 * The constructor for <i>NotifyUserDialogMbo</i>.
 	 * @param ms - The NotifyUserDialogMboSet that owns this object.
	 * @throws MXException
	 * @throws RemoteException
 	 */
 	public NotifyUserDialogMbo(MboSet ms) throws MXException, RemoteException
 	{
 		super(ms);
 	}
 	

 	/**
 	 * Overridden method does nothing.
 	 */
	public void add() throws MXException, RemoteException
	{
		// do nothing
	}

	
}
