/*
 * Binds a job plan's type field to the PMPTYPE synonym domain and locks PMCOMBPELACTNAME while the
 * type is empty, unlocking it once a type is entered.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlan;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class PmComFldType extends SynonymDomain 
{
  private static final Class CLASS = PmComFldType.class;
  /**
   * Initialised right after super(mbv) returns, so the owning record is available; init, action
   * and getList all share it, and a non-JobPlan owner fails the cast.
   */
  JobPlan mbo=(JobPlan)this.getMboValue().getMbo();
  
  public PmComFldType(MboValue mbv) 
  {
    super(mbv);
    setDomainId("PMPTYPE");
  }

  public void init() throws MXException, RemoteException
  {
    final String METHOD = "init()";
    boolean isDebug = LogHelper.isDebugEnabled();
    if (isDebug)
    {
      LogHelper.debugEntry(CLASS,METHOD,"");
    }
    // This step only ever locks the field; action is what unlocks it.
    if(getMboValue().isNull())
    {
      mbo.setFieldFlag("pmcombpelactname", MboConstants.READONLY, true);
    }
    if (isDebug)
    {
      LogHelper.debugExit(CLASS,METHOD,"");
    }
  }      

  public void validate() throws MXException, RemoteException
  {
    boolean isDebug = LogHelper.isDebugEnabled();
    final String METHOD = "validate()";
    if (isDebug)
    {
      LogHelper.debugEntry(CLASS,METHOD,"");
    }
    super.validate();
    if (isDebug)
    {
      LogHelper.debugExit(CLASS,METHOD,"");
    }
  }

  public void action() throws MXException, RemoteException
  {
    final String METHOD = "action()";
    boolean isDebug = LogHelper.isDebugEnabled();
    if (isDebug)
    {
      LogHelper.debugEntry(CLASS,METHOD,"");
    }
    // Unlocking is done before super.action(), so the base action runs with PMCOMBPELACTNAME
    // already editable.
    if(!getMboValue().isNull() || !getMboValue().getString().trim().equals(""))
    {
      mbo.setFieldFlag("pmcombpelactname", MboConstants.READONLY, false);
    }
    super.action();
    if (isDebug)
    {
      LogHelper.debugExit(CLASS,METHOD,"");
    } 
  }

  public MboSetRemote getList() throws MXException, RemoteException
  {
    final String METHOD = "getList()";
    boolean isDebug = LogHelper.isDebugEnabled();
    if (isDebug)
    {
      LogHelper.debugEntry(CLASS,METHOD,"");
    }
    // Lists SYNONYMDOMAIN rows limited to the PMPTYPE domain, fetched through the job plan under
    // the set name mySet.
    MboSetRemote msr=mbo.getMboSet("mySet","SYNONYMDOMAIN" ,"domainid='PMPTYPE'");
    if (isDebug)
    {
      LogHelper.debugExit(CLASS,METHOD,"");
    }
    return msr;
  }
}
