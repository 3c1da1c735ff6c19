package com.ibm.ism.cci.app.actualci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * When updating existing ci asset, copy attributes must be done
 */
public class CCIFldUpdateExistingCI
extends MboValueAdapter
{
      public CCIFldUpdateExistingCI()
  {
     super();
  }

   public CCIFldUpdateExistingCI(MboValue mbv)
  {
     super(mbv);
  }

   public void action() throws MXException, RemoteException
  {
     super.action();
     
     final MboValue updateExistingCIs = getMboValue();
     final MboRemote promoteCI = updateExistingCIs.getMbo();

     // Turning on the update forces copyattributes to true. NOVALIDATION_AND_NOACTION skips its
     // validation and CCIFldCopyAttributes' action.
     if (updateExistingCIs.getBoolean())
         promoteCI.setValue("copyattributes", true, MboConstants.NOVALIDATION_AND_NOACTION);
  }
}
