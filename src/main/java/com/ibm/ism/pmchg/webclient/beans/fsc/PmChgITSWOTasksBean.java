package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.WOTasksBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * Data bean for change order tasks
 */
public class PmChgITSWOTasksBean extends WOTasksBean
{

  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

  private static final Class CLASS = PmChgITSWOTasksBean.class;


  /**
   * Launch the IT&S application from the PM change application.
   *
   * @return 1
   * @throws MXException
   * @throws RemoteException
   */
  public int launchits() throws MXException,RemoteException
  {
    final String methodName = "launchits";
    PmChgLogHelper.debugEntry(CLASS,methodName,"");

    // The launch key is the current task row's unique ID, so the target application opens on that
    // record.
    final MboRemote taskMbo = this.getMbo();
    PmChgLogHelper.debugNote(CLASS,methodName,"wonum=" + taskMbo.getString("wonum")); //$NON-NLS-1$ //$NON-NLS-2$
    final long uniqueId = taskMbo.getUniqueIDValue();
    genericAppLaunch("PMCHGITS", uniqueId); //$NON-NLS-1$
    PmChgLogHelper.debugExit(CLASS,methodName,"");

    return 1;
  }

  /**
   * Launch an application and continue processing the current event
   *
   * @param appName   the name of the application to launch
   * @param uniqueId   the unique id of the mbo to launch with or -1 if none
   *           specified
   */
  protected void genericAppLaunch(final String appName, final long uniqueId)
  {
    final String METHOD = "genericAppLaunch"; //$NON-NLS-1$
    PmChgLogHelper.debugEntry(CLASS, METHOD, "appName=" + appName + " uniqueId=" + uniqueId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    // get the request string from the base object
    final WebClientSession wcs = this.clientSession.getCurrentApp().getWebClientSession();

    final StringBuffer newUrl = new StringBuffer(wcs.getMaximoRequestURL());

    // build the new url for specified application link
    // with the unique id of the launching work order
    // "<request url>?event=gotoapp&value=<app>&uniqueid=<id>"
    newUrl.append("?event=gotoapp&value="); //$NON-NLS-1$

    newUrl.append(appName);

    // Any negative ID, not just -1, leaves out the uniqueid parameter, so the target application
    // opens without a selected record.
    if (uniqueId > -1)
    {
      newUrl.append("&uniqueid="); //$NON-NLS-1$
      newUrl.append(uniqueId);
    }
    this.clientSession.gotoApplink(newUrl.toString());
    PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
  }
}
