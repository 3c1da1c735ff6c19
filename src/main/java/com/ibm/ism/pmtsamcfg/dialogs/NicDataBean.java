/*
 * Dialog bean for the NIC table. Running as a long operation, execute adds a new row to the bean's
 * mbo set when that set already has a first record, and otherwise shows CTJZH2018I. dialogok and
 * dialogcancel return 1 and do nothing else. initialize and addrow only wrap the superclass calls
 * in debug entry and exit logging.
 */
package com.ibm.ism.pmtsamcfg.dialogs;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class NicDataBean extends DataBean implements MboConstants
{

  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = NicDataBean.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  @Override
  protected void initialize() throws MXException, RemoteException
  {
    final String METHOD = "initialize";
    LogHelper.debugEntry(NicDataBean.LOGGER, NicDataBean.CLASS, METHOD, "");
    super.initialize();
    LogHelper.debugExit(NicDataBean.LOGGER, NicDataBean.CLASS, METHOD, "");
  }

  public int execute() throws MXException, RemoteException
  {
    if (!this.clientSession.hasLongOpStarted())
    {
    }
    // restore sessionContext if necessary
    if (this.clientSession.runLongOp(this, "execute"))
    {
      /*
       * start execute code
       */
      final MboSetRemote mboSet = this.mboSetRemote;
      // With no mbo set, nothing happens and 1 is still returned.
      if (mboSet != null)
      {
        // moveFirst serves here as the empty check. A null result means the set has no records, so
        // no row is added.
        final MboRemote mboRemote = mboSet.moveFirst();

        if (mboRemote != null)
        {
          final DataBean parent = this.getParent();

          if (parent != null)
          {
            // The results of getMbo here and getOwner below are discarded. Of these steps, only
            // addrow acts on the set.
            parent.getMbo();
          }

          mboRemote.getOwner();
          // super.addrow() leaves the new record as the current one of the set; the 2 that
          // addrow() returns is not a row index.
          addrow();
        }
        else
        {
          this.clientSession.showMessageBox("ctjzh", "CTJZH2018I", new String[] {});
        }
      }
      /*
       * end execute code
       */
    }
    if (this.clientSession.hasLongOpCompleted())
    {
    }

    return 1;
  }

  public int dialogok() throws MXException
  {
    return 1;
  }

  public int dialogcancel() throws MXException
  {
    return 1;
  }

  @Override
  public int addrow() throws MXException
  {
    String METHOD;
    METHOD = "addrow";
    LogHelper.debugEntry(NicDataBean.LOGGER, NicDataBean.CLASS, METHOD, "");
    // The superclass's return value is discarded, and 2 is returned in its place.
    super.addrow();
    LogHelper.debugExit(NicDataBean.LOGGER, NicDataBean.CLASS, METHOD, "");
    // Callers receive 2.
    return 2;
  }

}
