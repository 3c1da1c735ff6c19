/*
 * Business object for a single hard disk pool record, created by SoaHardDiskPoolMboSet; add keeps
 * the base behaviour and CustomMethod has an empty body.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SoaHardDiskPoolMbo extends Mbo implements SoaHardDiskPoolMboRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Standard constructor
	 */
  public SoaHardDiskPoolMbo(MboSet ms) throws RemoteException {
    super(ms);
  }

  @Override
  public void add()
    throws MXException, RemoteException {
    super.add();
  }

  public void CustomMethod() throws RemoteException {
	}

}
