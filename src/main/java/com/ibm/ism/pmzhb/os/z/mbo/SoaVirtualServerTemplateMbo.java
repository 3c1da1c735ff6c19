/*
 * Record class for virtual server templates in which an int written to DCMID or MEMORY is also
 * stored as text in the matching ALN attribute. SoaVirtualServerTemplateMboSet creates these
 * records, and SoaVirtualServerTemplateMboRemote exposes them remotely.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class SoaVirtualServerTemplateMbo extends psdi.mbo.Mbo
  implements com.ibm.ism.pmzhb.os.z.mbo.SoaVirtualServerTemplateMboRemote {

  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Acme\n" +
    "5724-W78\n" +
    "(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

  public SoaVirtualServerTemplateMbo(psdi.mbo.MboSet ms)
    throws RemoteException {
    super(ms);
  }

  /**
   * Passes straight to the base add, so a new template gets only the inherited defaults.
   */
  @Override
  public void add() throws psdi.util.MXException, java.rmi.RemoteException {
    super.add();
  }

  /**
   * Satisfies the remote interface with an empty body; a remote call returns with no effect.
   */
  public void CustomMethod() throws java.rmi.RemoteException {
  }

  /**
   * Stores the number first, then matches the name without regard to case. For example,
   * setValue("Memory", 512) puts 512 in MEMORY and "512" in MEMORY_ALN. Any other name, CPU
   * included, gets only the numeric write, and if that write throws, no text copy is made.
   */
  @Override
  public void setValue(String attributeName, int val) throws MXException, RemoteException {
      super.setValue(attributeName, val);
      // Mirror the numeric value into the matching ALN attribute
      if (SOA_MBO.A_PMZHBOZMVST.DCMID.toString().equalsIgnoreCase(attributeName)) {
          super.setValue(SOA_MBO.A_PMZHBOZMVST.DCMID_ALN.toString(), String.valueOf(val));
      } else if (SOA_MBO.A_PMZHBOZMVST.MEMORY.toString().equalsIgnoreCase(attributeName)) {
          super.setValue(SOA_MBO.A_PMZHBOZMVST.MEMORY_ALN.toString(), String.valueOf(val));
      }
  }
}
