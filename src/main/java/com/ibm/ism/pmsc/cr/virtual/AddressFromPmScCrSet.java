/*
 * Builds a one-record, non-persistent view of a cart's ship-to address and writes edits back to
 * the cart. setup finds the cart through the owner: an offering's service request, the owner's
 * service request, or else the user's newest draft cart. It then copies the cart number, org,
 * ship-to code, drop point and ADDRESS lines into a new AddressFromPmScCr. execute later reads
 * pmsccrnum, addresscode and droppoint from the current record, loads that cart by number, and
 * saves the values to it. The record added by setup is the only state the two methods share.
 */
package com.ibm.ism.pmsc.cr.virtual;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;
import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class AddressFromPmScCrSet extends NonPersistentMboSet
		implements 
        AddressFromPmScCrSetRemote {
   private static final Class CLASSNAME = AddressFromPmScCrSet.class;
   public static final String COPYRIGHT = 
         "Sample Vendor Confidential OCO Source Material\n" +
         "5725-E24 (C) COPYRIGHT Sample Vendor Co. 2007, 2012\n" +
         "The source code for this program is not published or otherwise divested\n" +
         "of its trade secrets, irrespective of what has been deposited with the\n" +
         "U.S. Copyright Office.";

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
   
   
  /**
   * Constructor for AddressFromPmScCrSet.
   * 
   * Creates a new set
   * @throws RemoteException 
   */
   public AddressFromPmScCrSet(MboServerInterface ms)
                       throws MXException, RemoteException
   {
      super(ms);
   }

  /**
   * Must define this method for objectifying the new Mbo
   */
   protected Mbo getMboInstance(MboSet ms)
            throws MXException, RemoteException
   {
      // Each record created in this set is an AddressFromPmScCr.
      return new AddressFromPmScCr(ms);
   }


  /** 
   * Adds one record holding the ship-to address of the cart linked to the
   * owner's service request, or of the user's most recent draft cart when
   * there is no service request.
   */
   //Overrides MboSet.setup()
   public MboRemote setup() throws MXException, RemoteException
   {
      MboRemote newMbo = null;
      String cartnum = null;
      MboRemote crMbo = null;
      final String METHOD = "setup()";
      log.debugEntry(CLASSNAME, METHOD);
 
      try
      {
         MboRemote owner = this.getOwner();
         MboRemote srMbo = null;
         // Offering owners reach their service request through PMSCOFFERINGSR, and any other owner
         // through SR. getMbo(0) gives null when the relationship is empty, which sends control to
         // the draft-cart branch.
         if (owner instanceof OfferingRemote) {
        	 MboSetRemote srMboSet = owner.getMboSet("PMSCOFFERINGSR");
        	 srMbo = srMboSet.getMbo(0);
         }
         else {
        	 srMbo = owner.getMboSet("SR").getMbo(0);
         }
         //carts belonging to user:
         if (srMbo == null) {
        	 String ownerId = this.getUserName();
        	 // Selects carts requested by the current user whose status is a synonym of DRAFT in
        	 // PMSCCRSTATUS, newest changedate first, so getMbo(0) below is the most recently
        	 // changed draft.
        	 SqlFormat  sqlFmt = new SqlFormat("requestedby = :1 and status in (select value from synonymdomain where domainid='PMSCCRSTATUS' and maxvalue='DRAFT') order by changedate desc");
     		 sqlFmt.setObject(1, "PMSCCR", "requestedby", ownerId);
     		 PmScCRSetRemote carts = (PmScCRSetRemote)owner.getMboSet("$PmscCarts", "PMSCCR", sqlFmt.format());
     		 crMbo = carts.getMbo(0);
     		 cartnum = crMbo.getString("PMSCCRNUM");
         }
         else {
        	 // The SR's source field picks the path. When it is empty, the cart comes through
        	 // PMSCCR and the number from pmsccrid. When it is not empty, the cart comes through
        	 // DRAFTPMSCCR and the number is the source value itself.
        	 String ccrid = srMbo.getString("source");
        	 if (ccrid == null || ccrid.equals("")) {
        		 crMbo = srMbo.getMboSet("PMSCCR").getMbo(0);
        		 cartnum = srMbo.getString("pmsccrid");
        	 }
        	 else {
        		 crMbo = srMbo.getMboSet("DRAFTPMSCCR").getMbo(0);
        		 cartnum = srMbo.getString("source");
        	 }
         }
         if (crMbo != null) {
        	 // Without an ADDRESS record, the new record carries only the cart number and orgid.
        	 MboRemote addrMbo = crMbo.getMboSet("ADDRESS").getMbo(0);
	         // add() places the record in this set, and it is the value setup returns.
	         newMbo = this.add();
	         // NOACCESSCHECK is passed on every set so these copied values are not checked as user
	         // edits.
	         newMbo.setValue("pmsccrnum", cartnum, MboConstants.NOACCESSCHECK);
	         newMbo.setValue("orgid", crMbo.getString("orgid"), MboConstants.NOACCESSCHECK);
	         if (addrMbo != null) {
	             // addresscode takes the cart's shipto value, which execute later writes back to
	             // the same field.
	             newMbo.setValue("addresscode", crMbo.getString("shipto"), MboConstants.NOACCESSCHECK);
		         newMbo.setValue("address1", addrMbo.getString("address1"), MboConstants.NOACCESSCHECK);
		         newMbo.setValue("address2", addrMbo.getString("address2"), MboConstants.NOACCESSCHECK);
		         newMbo.setValue("address3", addrMbo.getString("address3"), MboConstants.NOACCESSCHECK);
		         newMbo.setValue("address4", addrMbo.getString("address4"), MboConstants.NOACCESSCHECK);
		         newMbo.setValue("address5", addrMbo.getString("address5"), MboConstants.NOACCESSCHECK);
		         newMbo.setValue("droppoint", crMbo.getString("droppoint"), MboConstants.NOACCESSCHECK);
	         }
	     }
         else {
        	 // No cart was found, so no record is added and setup returns null.
        	 log.debugNote(CLASSNAME, METHOD, "The SR could not be found from the owner " + owner.getString(owner.getUniqueIDName()));
         }
      }
      
      catch(MXException ex) {
          // MXException passes through unchanged and RemoteException is wrapped as
          // MXSystemException. Any other Throwable is printed and logged, and setup then returns
          // whatever newMbo holds: null if the failure came before add().
          throw ex;
         }
      
      catch(RemoteException ex) {
         throw new MXSystemException("system", "remoteexception", ex);
         }
      catch(Throwable t) {
         t.printStackTrace();
         log.debugNote(CLASSNAME, METHOD, t.getMessage());
         }

      log.debugExit(CLASSNAME, METHOD);

      return newMbo;
   }

   /**
    * Returns false without touching any cart when addresscode is empty; otherwise it updates and
    * saves the cart and returns true.
    */
   public boolean execute(String mbo)
   throws MXException, RemoteException
   {
      final String METHOD = "execute";
      log.debugEntry(CLASSNAME, METHOD);
      // These values are read from the current record of this set, normally the one added by
      // setup.
      String pmsccrnum = this.getString("pmsccrnum");
      String addresscode = this.getString("addresscode");
      String droppoint = this.getString("droppoint");

      if(addresscode != null && addresscode.length() > 0) {
    	  // The where clause is set before getMbo(0), so the fetch returns the cart whose
    	  // pmsccrnum matches the record's value.
    	  MboSetRemote crSet = this.getMbo().getMboSet("$PMSCCR", "PMSCCR");
          SqlFormat crWhere = new SqlFormat("pmsccrnum = :1");
          crWhere.setObject(1, "PMSCCR", "pmsccrnum", pmsccrnum);
          crSet.setWhere(crWhere.format());
          
          PmScCRRemote cr = (PmScCRRemote)crSet.getMbo(0);
          cr.setValue("shipto", addresscode);
          // A blank drop point leaves the cart's existing drop point in place, while shipto is
          // always overwritten.
          if (droppoint != null && droppoint.length()>0)
          	cr.setValue("droppoint", droppoint);
          // The save commits the cart set; this non-persistent set itself is never stored.
          crSet.save();
      }
      else {
      	log.debugExit(CLASSNAME, METHOD);
          
         return false;
      }
      log.debugExit(CLASSNAME, METHOD);

      return true;
   }
}
