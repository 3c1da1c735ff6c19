/*
 * Validates a field by querying MAXOBJECT for a row whose objectname equals the field's current
 * string, and rejects the value with the pmgui InvalidObjectName error when no row matches. A
 * fresh MAXOBJECT set is opened for each validation and closed afterwards.
 */
package com.ibm.ism.pmgui.app.raplugin;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field validation: the stored value must match an OBJECTNAME in MAXOBJECT.
 */
public class PmGuiFldObjectName extends MboValueAdapter
{
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public PmGuiFldObjectName(){}

  public PmGuiFldObjectName(MboValue mbv)
  {
    super(mbv);
  }

  public void validate() throws MXException, RemoteException
  {
    // The base adapter's checks run before the database lookup.
    super.validate();
    String pluginObjectName = getMboValue().getString();
    MXServer server = MXServer.getMXServer();
    MboSetRemote maxObjectSet = server.getMboSet("MAXOBJECT", getMboValue().getMbo().getUserInfo());
    try
    {
    SqlFormat formatter = new SqlFormat(getMboValue().getMbo(), "objectname= :1");
    // Binds the value to the :1 placeholder, typed as MAXOBJECT.OBJECTNAME, rather than
    // concatenating it into the where clause.
    formatter.setObject(1, "MAXOBJECT", "OBJECTNAME", pluginObjectName);
    maxObjectSet.setWhere(formatter.format());
    // A null first row means no match was found, and the value is rejected.
    MboRemote returnedObject = maxObjectSet.getMbo(0);
    if(returnedObject == null)
    {
      throw new MXApplicationException("pmgui", "InvalidObjectName");
    }
    }
    finally
    {
      // Runs whether a row was found or the exception was thrown, so the set is always released.
      maxObjectSet.close();
    }
  }
  

}
