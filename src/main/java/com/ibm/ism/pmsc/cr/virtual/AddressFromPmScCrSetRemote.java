/*
 * Remote interface for the cart address set, exposing execute so remote callers can write the
 * edited address back to the cart.
 */
package com.ibm.ism.pmsc.cr.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface AddressFromPmScCrSetRemote
   extends NonPersistentMboSetRemote {
   /** Copyright Notice */
   public static final String COPYRIGHT = 
         "Sample Vendor Confidential OCO Source Material\n" +
         "5725-E24 (C) COPYRIGHT Sample Vendor Co. 2007, 2012\n" +
         "The source code for this program is not published or otherwise divested\n" +
         "of its trade secrets, irrespective of what has been deposited with the\n" +
         "U.S. Copyright Office.";
   
   /**
    * Returns true when a ship-to code was present and the cart was saved, false otherwise.
    */
   public boolean execute(String mbo) throws MXException, RemoteException;
   
}
