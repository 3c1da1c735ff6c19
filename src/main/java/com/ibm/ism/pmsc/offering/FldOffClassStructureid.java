package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.item.FldItemClassStructureid;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * customized derived class of psdi.app.item.FldItemClassStructureid where
 * class structure needs to be made mandatory for offerings
 * 
 */
public class FldOffClassStructureid extends FldItemClassStructureid
{

   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

   private static final Class CLASSNAME = FldOffClassStructureid.class;

   private final ScLogger log = ScLogger
         .getInstance(ScLogger.Type.OFFERING_LOGGER);

   /**
    * constructor; makes the class structure field required in offering
    * 
    * @param mbv -
    *           MboValueObject
    */
   public FldOffClassStructureid(MboValue mbv) throws MXException,
         RemoteException
   {
      super(mbv);
      // The required flag is set in the constructor as well as in action, so it holds even when
      // action never runs.
      OfferingRemote offering = (OfferingRemote) getMboValue().getMbo();
      // make the class structure field required
      offering
            .setFieldFlag("CLASSSTRUCTUREID", MboConstants.REQUIRED,
                  true);
   }

   /**
    * method invoked when the class structure is set; classstructure id on
    * the parent offering is set required and the item specs are updated
    * with offeringattr default value to support import
    */
   public void action() throws MXException, RemoteException
   {
      final String METHOD = "action";

      // make a debug log entry
      log.debugEntry(CLASSNAME, METHOD);

      // run the item class structure logic
      super.action();

      // get offering objects' reference
      OfferingRemote offering = (OfferingRemote) getMboValue().getMbo();

      // get the item specifications of the class
      MboSetRemote dealspecSet = offering
            .getMboSet("ITEMSPECCLASS");

      // set classstructureid to required yes
      offering.setFieldFlag("CLASSSTRUCTUREID",
            MboConstants.REQUIRED, true);

      // if spec structure exists, then populate offeringattr with assetattrid
      // on it
      if (dealspecSet != null && dealspecSet.count() > 0)
      {
         MboRemote dealspecRef = null;
         // The loop ends when getMbo returns null past the last row, so every spec row gets
         // OFFERINGATTR copied from ASSETATTRID.
         for (int i = 0; (dealspecRef = dealspecSet.getMbo(i)) != null; i++)
            // propogate asset attr id from specclass to offeringattr of
            // itemspecclass
            dealspecRef.setValue("OFFERINGATTR", dealspecRef
                  .getString("ASSETATTRID"));
      }

      // make a debug log exit
      log.debugExit(CLASSNAME, METHOD);

      return;
   }
}
