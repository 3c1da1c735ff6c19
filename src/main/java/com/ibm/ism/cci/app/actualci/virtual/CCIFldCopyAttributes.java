/*
 * Reacts to a change of the boolean field this class is bound to on the promote-CI record. A false
 * value forces cciupdateexistingci to false. This is the counterpart of CCIFldUpdateExistingCI,
 * which forces copyattributes to true.
 */
package com.ibm.ism.cci.app.actualci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * When attributes are not copied, updating existing CIs is turned off.
 */
public class CCIFldCopyAttributes
extends MboValueAdapter 
{
      public CCIFldCopyAttributes()
  {
     super();
  }

   public CCIFldCopyAttributes(MboValue mbv)
  {
     super(mbv);
  }

   public void action()
  throws MXException, RemoteException
  {
     // The inherited action runs before the dependent field is adjusted.
     super.action();

     final MboValue copyAttributes = getMboValue();
     final MboRemote promoteCI = copyAttributes.getMbo();

     // The flag is cleared without validation or action, so nothing bound to cciupdateexistingci
     // reacts. A true value leaves that flag as it was.
     if (!copyAttributes.getBoolean())
         promoteCI.setValue("cciupdateexistingci", false, MboConstants.NOVALIDATION_AND_NOACTION);
  }
}
