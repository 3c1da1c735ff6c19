/*
 * Set class for virtual server templates; the only thing it adds to MboSet is choosing
 * SoaVirtualServerTemplateMbo as the record type.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SoaVirtualServerTemplateMboSet extends MboSet
  implements com.ibm.ism.pmzhb.os.z.mbo.SoaVirtualServerTemplateMboSetRemote {

  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Acme\n" +
    "5724-W78\n" +
    "(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

  /**
   * Factory hook used by MboSet to build member records. Each call returns a new
   * SoaVirtualServerTemplateMbo bound to the given set.
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
      return new SoaVirtualServerTemplateMbo(ms);
  }

  public SoaVirtualServerTemplateMboSet(MboServerInterface ms) throws
    RemoteException {
    super(ms);
  }


}
