/*
 * Field validator that rejects a plugin class name unless a class with that name can be loaded.
 */
package com.ibm.ism.pmgui.app.raplugin;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmGuiFldClassName extends MboValueAdapter
{
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  public PmGuiFldClassName(){}
  
  public PmGuiFldClassName(MboValue mbv)
  {
    super(mbv);
  }

  public void validate() throws MXException, RemoteException
  {
    super.validate();
    String pluginClassName = getMboValue().getString();
    Class pluginClass = null;
    try
    {
      pluginClass = Class.forName(pluginClassName);
    }
    catch(Exception ex)
    {
      pluginClass = null;
    }
    if(pluginClass == null)
    {
      throw new MXApplicationException("pmgui", "PluginClassNotFound"); 
    }
  }
  

}
