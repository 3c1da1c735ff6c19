/*
 * Set whose getMboInstance factory creates PmRelSwDistLmoLicMbo records, a new object on each
 * call, each owned by the set passed in. It names PmRelSwDistMboSetRemote as its interface, not
 * PmRelSwDistLmoLicMboSetRemote.
 */
package com.ibm.ism.pmrel.app.swdist;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmRelSwDistLmoLicMboSet extends MboSet implements PmRelSwDistMboSetRemote
{
  /**
   * Fixed serial version for serialized sets.
   */
  private static final long       serialVersionUID      = 3535800540117817649L;

  public static final String      IBM_COPYRIGHT         =
                                                            "\n\nLicensed Materials - Property of Example Vendor"
                                                                + "\n" + "5725-E24"
                                                                + "\n" + "(C)Copyright Example Vendor 2007, 2012."
                                                                + "\nAll Rights Reserved."
                                                                + "\nUS Government Users Restricted Rights - Use, duplication "
                                                                + "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
                                                                + "\n\n";
  /**
   * Constructor for PmRelSwDistLmoLicMboSet
   */
  public PmRelSwDistLmoLicMboSet(MboServerInterface ms) throws RemoteException
  {
    // Passes the server interface to MboSet unchanged.
    super(ms);
  }

  /**
   * Returns an instance of PmRelSwDistLmoLicMbo
   */
  @Override
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
  {
    // The ms argument, not necessarily this set, becomes the owner of the new record.
    return new PmRelSwDistLmoLicMbo(ms);
  }
}
