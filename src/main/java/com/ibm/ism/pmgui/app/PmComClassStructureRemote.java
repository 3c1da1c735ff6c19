/*
 * Declares the remote contract for a class structure record. It extends the base class structure
 * remote view with one yes-or-no query, isCIorActCI, which remote callers invoke and which may
 * fail with RemoteException or MXException.
 */
package com.ibm.ism.pmgui.app;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructureRemote;
import psdi.util.MXException;

public interface PmComClassStructureRemote extends ClassStructureRemote
{
  public final static String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  public boolean isCIorActCI() throws RemoteException, MXException;
}
