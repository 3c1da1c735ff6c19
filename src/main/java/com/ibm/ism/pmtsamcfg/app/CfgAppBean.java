/*
 * Backs a configuration page whose main record carries two child sets: system properties
 * (PMRDPPRGLO) and key/value object properties (TPDCMOBJECTPROPERTY). initialize first makes sure
 * a main record exists. It then calls setInitialValues, which fills each property's display fields
 * and runs validate. save validates, saves through the parent bean, then reloads each saved
 * property into the Maximo property cache before refreshing its display fields.
 * determinePropValueForDisplay is the shared step that writes the cached and stored values into a
 * property record.
 */
package com.ibm.ism.pmtsamcfg.app;

import com.ibm.ism.pmzhb.common.PmZhbApplicationException;

import java.rmi.RemoteException;

import psdi.app.system.MaxProp;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MaxPropCache;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class CfgAppBean extends AppBean
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = CfgAppBean.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  // last property value read from the Maximo property cache
  private String cachedValue = "";

  /**
   * Override the save to re-read system properties after they've been saved to
   * the system
   */
  public synchronized void save() throws MXException
  {
    try
    {
      // An MXException from validate leaves save before super.save runs, so a rejected combination
      // of settings is not stored.
      validate();
    }
    catch (RemoteException e)
    {
      handleRemoteException(e);
    }
    super.save();
    try
    {
      MboSetRemote sysPropSet = app.getAppBean().getMbo().getMboSet("PMRDPPRGLO");
      if (sysPropSet != null)
      {
        for (int i = 0; i < sysPropSet.count(); i++)
        {
          MboRemote mbo = sysPropSet.getMbo(i);
          if (mbo != null && mbo instanceof MaxProp)
          {
            String propNameString = mbo.getString("PROPNAME");
            if (propNameString != null)
            {
              // The reload must come before determinePropValueForDisplay, which reads the same
              // cache; in the other order the shown cached value would still be the pre-save one.
              MXServer.getMXServer().reloadMaximoCache("MAXPROP", propNameString, true);
            }
            determinePropValueForDisplay((MaxProp) mbo);
          }
        }
      }
    }
    catch (RemoteException e)
    {
      handleRemoteException(e);
    }
    catch (NullPointerException ne)
    {
      ne.printStackTrace();
    }
  }

  /**
   * Scans every object property once. For the multi-NIC key and the three cloud keys, compared
   * ignoring case, it keeps the last VALUE seen. It also records whether any key starts with
   * "Cloud.Subnetwork_", a case-sensitive check. A cloud key with an empty value counts as unset,
   * but a subnetwork key blocks whatever its value. Example: MultiNicSupport "TRUE" with
   * Cloud.VRF_MODE "x" throws CTJZH2020E; MultiNicSupport "true" with all cloud values empty goes
   * on to super.validate.
   */
  public void validate() throws MXException, RemoteException
  {
	String pmrdpNetMultiNicSupport="";
    String cloudDualNicMode="",cloudEnableVLANSupport="",cloudVRF_MODE="";
    boolean cloudSubnetworkSet = false;
    MboRemote mbo;
	MboSetRemote tpmVarSet=app.getAppBean().getMbo().getMboSet("TPDCMOBJECTPROPERTY");
    for(int i=0;i<tpmVarSet.count();i++){
      mbo=tpmVarSet.getMbo(i);
      if ("PMRDP.Net.MultiNicSupport".equalsIgnoreCase(mbo.getString("KEY_NAME"))) pmrdpNetMultiNicSupport=mbo.getString("VALUE");
      else if ("Cloud.DUAL_NIC_MODE".equalsIgnoreCase(mbo.getString("KEY_NAME"))) cloudDualNicMode=mbo.getString("VALUE");
      else if ("Cloud.ENABLE_VLAN_SUPPORT".equalsIgnoreCase(mbo.getString("KEY_NAME"))) cloudEnableVLANSupport=mbo.getString("VALUE");
      else if ("Cloud.VRF_MODE".equalsIgnoreCase(mbo.getString("KEY_NAME"))) cloudVRF_MODE=mbo.getString("VALUE");
      else if (mbo.getString("KEY_NAME").startsWith("Cloud.Subnetwork_")) cloudSubnetworkSet = true;
    }
    // multi NIC support cannot be combined with any of the cloud network settings
    if (pmrdpNetMultiNicSupport.equalsIgnoreCase("true") && (cloudDualNicMode.length() > 0 || cloudEnableVLANSupport.length() > 0 || cloudVRF_MODE.length() > 0 || cloudSubnetworkSet)) {
      throw new PmZhbApplicationException("ctjzh", "CTJZH2020E");
    }
    super.validate();
  }

  protected void initialize() throws MXException, RemoteException
  {
    // Ensure there is at least one record in the set.
    MboSetRemote rs = getMboSet();
    // moveFirst returns null on an empty set, so a blank record is added and saved; the later
    // steps read child sets from this main record through app.getAppBean().getMbo().
    MboRemote mbo = rs.moveFirst();
    if (mbo == null)
    {
      mbo = rs.add();
      rs.save();
    }
    // super.initialize runs only after the record exists, and setInitialValues runs after it.
    super.initialize();
    setInitialValues();
  }

  private void setInitialValues() throws MXException, RemoteException
  {
    MboSetRemote sysPropSet = app.getAppBean().getMbo().getMboSet("PMRDPPRGLO");
    if (sysPropSet != null)
    {
      for (int i = 0; i < sysPropSet.count(); i++)
      {
        MboRemote mbo = sysPropSet.getMbo(i);

        if (mbo instanceof MaxProp)
        {
          MaxProp maxProp = (MaxProp) mbo;
          // Determine visibility and the actual property value
          determinePropValueForDisplay(maxProp);
        }
      }
    }
    // Validating on load means a stored conflicting combination raises CTJZH2020E as soon as the
    // page opens.
    this.validate();
  }

  private void determinePropValueForDisplay(MaxProp maxProp) throws MXException, RemoteException
  {
    if (maxProp == null)
      return;
    // Determine visibility
    if ((maxProp.getBoolean("masked") == true))
    {
      maxProp.setMasked(true);
    }
    // The cache is looked up by the record's propname; the value read is kept in cachedValue even
    // when the display shows asterisks.
    MaxPropCache cache = (MaxPropCache) MXServer.getMXServer().getFromMaximoCache("MAXPROP");
    String cachedVal = cache.getProperty(maxProp.getString("propname"));
    cachedValue = cachedVal;
    // a masked value is shown as asterisks
    if (maxProp.isMasked())
    {
      maxProp.setValue("cachedvalue", "*********", 11L);
    }
    else
    {
      maxProp.setValue("cachedvalue", cachedVal, 11L);
    }
    // and now get the real value from the database.

    MboSetRemote msr = maxProp.getMboSet("MAXPROPVALUE");
    // The query-by-example limits MAXPROPVALUE to servername COMMON. Only the first match is used;
    // with no match, disppropvalue keeps whatever it held.
    msr.setQbe("servername", "COMMON");
    msr.reset();
    MboRemote mr = msr.getMbo(0);
    if (mr != null) // display DB value even if it is null
    {
      // encrypted properties keep their value in ENCRYPTEDVALUE
      maxProp.setValue("disppropvalue", (maxProp.isEncrypted() ? mr.getString("ENCRYPTEDVALUE") : mr.getString("PROPVALUE")), 11L);
    }
  }
}
