/*
 * Multi-select dialog for subnets. Its records are the TPSUBNETWORK_REF set of the app data bean's
 * current record. execute(mboSet) joins the NAME of each selected subnet with commas and writes
 * the result to SUBNET_LIST on whichever row is current in the vrpool_nics_t01 table bean. It then
 * fires change events so that table redraws. dialogok and dialogcancel return 1 and do nothing
 * else.
 */
package com.ibm.ism.pmtsamcfg.dialogs;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class SubnetsDataBean extends MultiselectDataBean implements MboConstants
{

  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = SubnetsDataBean.class;

  private static final String LOGGER = "maximo.application.pmzhb";

  @Override
  protected void initialize() throws MXException, RemoteException
  {
    final String METHOD = "initialize";
    LogHelper.debugEntry(SubnetsDataBean.LOGGER, SubnetsDataBean.CLASS, METHOD, "");
    super.initialize();
    LogHelper.debugExit(SubnetsDataBean.LOGGER, SubnetsDataBean.CLASS, METHOD, "");
  }

  public int dialogok() throws MXException
  {
    return 1;
  }

  public int dialogcancel() throws MXException
  {
    return 1;
  }

  /**
   * The set depends on the app data bean's current record, so switching that record changes which
   * subnets the dialog lists.
   */
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
    return this.app.getDataBean().getMbo().getMboSet("TPSUBNETWORK_REF");
  }

  /**
   * Stores the names of the selected subnets, comma separated, in the current row of the NIC table.
   * 
   * @param mboSet
   * @throws RemoteException
   */
  public int execute(final MboSetRemote mboSet) throws MXException, RemoteException
  {
    final String METHOD = "execute(mboset)";
    LogHelper.debugEntry(SubnetsDataBean.LOGGER, SubnetsDataBean.CLASS, METHOD, "");

    // A null set returns at once, so SUBNET_LIST is not written and the exit debug entry is not
    // logged.
    if (mboSet == null)
    {
      return 1;
    }

    // This stays null when the selection is null or empty, and null is then the value passed to
    // setValue for SUBNET_LIST.
    String selectedSubnetList = null;

    final Vector<MboRemote> selRecords = mboSet.getSelection();

    if (selRecords != null)
    {

      // Produce a string with subnet names, delimited by ',' between
      // each
      final Enumeration selRecordsEnum = selRecords.elements();
      while (selRecordsEnum.hasMoreElements())
      {
        final MboRemote selectedObject = (MboRemote) selRecordsEnum.nextElement();
        final String name = selectedObject.getString("NAME");
        // Example: selected names X, Y, Z, in enumeration order, give "X,Y,Z", with no leading or
        // trailing comma.
        if (selectedSubnetList == null)
        {
          selectedSubnetList = new String(name);
        }
        else
        {
          selectedSubnetList += ",";
          selectedSubnetList += new String(name);
        }
      }
    }

    // The returned bean is not used.
    this.app.getAppBean();

    // Write the list into the current NIC row
    final DataBean nicDataBean = this.app.getDataBean("vrpool_nics_t01");
    // The list lands on the NIC row that is current when the dialog's execute runs, not on a row
    // chosen in this dialog.
    final int currRow = nicDataBean.getCurrentRow();
    final MboRemote currMbo = nicDataBean.getMbo(currRow);
    currMbo.setValue("SUBNET_LIST", selectedSubnetList);

    // These events make the NIC table show the new SUBNET_LIST value.
    nicDataBean.fireChildChangedEvent();
    nicDataBean.fireDataChangedEvent();
    nicDataBean.fireStructureChangedEvent();

    LogHelper.debugExit(SubnetsDataBean.LOGGER, SubnetsDataBean.CLASS, METHOD, "");

    return 1;
  }

}
