/*
 * Field class for a catalog authorization attribute that sets flag 512 on its value once the
 * inherited initialization has run; action adds nothing beyond the inherited behavior.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PMSCFldAuthCatalog extends MboValueAdapter {
   public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

   public PMSCFldAuthCatalog(MboValue mbv) {
      super(mbv);
   }

   public void initValue() throws MXException, RemoteException {
      super.initValue();
	   // Setting the flag after super.initValue applies it on top of whatever the default setup
	   // left.
	   getMboValue().setFlag(512L, true);
   }

   public void action() throws MXException, RemoteException {
      super.action();
   }

}
