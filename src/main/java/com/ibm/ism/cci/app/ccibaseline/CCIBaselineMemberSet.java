/*
 * Set of baseline member records that creates a CCIBaselineMember for each row and refuses new
 * members while the owning baseline is active. canAdd reads the owner's ACTIVE flag and throws an
 * application error naming the baseline's VERSION and BASELINENUM.
 */
package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIBaselineMemberSet extends MboSet implements CCIBaselineMemberSetRemote , CCIBaselineConstants
{
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
 
private static final long serialVersionUID = 2475884086852937422L;

  private static final Class CLASS = CCIBaselineMemberSet.class;

  public CCIBaselineMemberSet(MboServerInterface ms) throws RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
  {
    return new CCIBaselineMember(ms);
  }

  public void canAdd() throws MXException
  {
    final String METHOD = "canAdd";
    PmCciLogHelper.debugEntry(CLASS , METHOD ,"");
    try {
      MboRemote owningBaseline = this.getOwner();
      if (owningBaseline != null) {
        // Only a baseline owner is checked; having no owner, or an owner of any other type, lets
        // the add proceed.
        if ((owningBaseline instanceof CCIBaselineRemote) && owningBaseline.getBoolean("ACTIVE")) {
          Object[] params = {owningBaseline.getString("VERSION"),owningBaseline.getString("BASELINENUM")};
          // With bidirectional text enabled, both message parameters are wrapped for the user's
          // language before the error is built.
          if (BidiUtils.isBidiEnabled()) {
            String langCode = getUserInfo().getLangCode();
            params[0] = BidiUtils.buildAndPush(this.getName(),"VERSION",((String)params[0]),langCode);
            params[1] = BidiUtils.buildAndPush(owningBaseline.getName(),"BASELINENUM",((String)params[1]),langCode);
          }
          throw new MXApplicationException("baseline" , "AddNotAllowedWhenActive" ,params);
        }
      }
    } catch (RemoteException re) {
    }
    PmCciLogHelper.debugExit(CLASS , METHOD ,"");
  }

}
