package com.ibm.ism.cci.app.actualci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * When async is off, the e-mail address is cleared and locked; when it is on,
 * the field is unlocked and filled with the current user's e-mail, if any.
 */
public class CCIFldAsync
extends MboValueAdapter 
{
      public CCIFldAsync()
  {
     super();
  }

   public CCIFldAsync(MboValue mbv)
  {
     super(mbv);
  }

   public void action()
  throws MXException, RemoteException
  {
     super.action();
     
     final MboValue async = getMboValue();
     final MboRemote promoteCI = async.getMbo();

     // With async off, the address is cleared without its validation and action, then made
     // READONLY.
     if (!async.getBoolean()){
          promoteCI.setValue("toEmailAddr", "", MboConstants.NOVALIDATION_AND_NOACTION);
          promoteCI.setFieldFlag("toEmailAddr", MboConstants.READONLY, true);
      }
      else{
          // The field is unlocked before setValue, because a read-only field would reject the
          // assignment.
          promoteCI.setFieldFlag("toEmailAddr", MboConstants.READONLY, false);
          final String userEmail = promoteCI.getUserInfo().getEmail();
          
          // A null or blank user e-mail leaves the existing address in place.
          if ((userEmail != null) && !("".equals(userEmail.trim()))){
          	promoteCI.setValue("toEmailAddr", userEmail);
          }
      }
  }
}
