/*
 * Field class for the address code: the constructor links the value to ADDRESS by addresscode.
 * getList narrows the lookup to codes marked as ship-to for the record's organization, then lets
 * MAXTableDomain build the list with that criteria.
 */
package com.ibm.ism.pmsc.cr.virtual;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldAddressCode extends MAXTableDomain
{
	/** Copyright Notice */
	   public static final String COPYRIGHT = 
	         "Sample Vendor Confidential OCO Source Material\n" +
	         "5725-E24 (C) COPYRIGHT Sample Vendor Co. 2007, 2012\n" +
	         "The source code for this program is not published or otherwise divested\n" +
	         "of its trade secrets, irrespective of what has been deposited with the\n" +
	         "U.S. Copyright Office.";

	   private static final Class CLASSNAME = FldAddressCode.class;

	   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	   
   public FldAddressCode(MboValue mbv)
		   	throws MXException, RemoteException
		   {
		      super(mbv);
		      final String METHOD = "FldAddressCode";

		      String fieldName = getMboValue().getName();
		      // With the class attached to addresscode, the clause reads "addresscode =
		      // :addresscode", matching the ADDRESS row with this record's code.
		      setRelationship("ADDRESS", "addresscode = :"+fieldName);
		      log.debugNote(CLASSNAME, METHOD, "Set relationship for "+fieldName);
		   }

   public MboSetRemote getList()
			   throws MXException, RemoteException
			   {
			   final String METHOD = "getList";
			   log.debugEntry(CLASSNAME, METHOD);
			   MboRemote mboRemote = this.getMboValue().getMbo();
			   
			   String orgID = mboRemote.getString("orgid");
			   
			   // For a zombie record, the org used is the default org from its user profile rather
			   // than the record's own orgid.
			   if (mboRemote.isZombie())
				   orgID = ((Mbo)mboRemote).getProfile().getDefaultOrg();
			   
			   // Only codes with a BILLTOSHIPTO row for the org and a shipto value of "1" are
			   // listed; for example, org ORG1 lists codes whose BILLTOSHIPTO row has orgid ORG1
			   // and shipto 1.
			   SqlFormat sqlf = new SqlFormat(mboRemote, "addresscode in (select addresscode from BILLTOSHIPTO where shipto=:2 and orgid=:1)");
			   sqlf.setObject(1, "BILLTOSHIPTO", "ORGID", orgID);
			   sqlf.setObject(2, "BILLTOSHIPTO", "SHIPTO", "1");
			   
			   // The criteria must be set before super.getList so that the list the parent builds
			   // is filtered by it.
			   this.setListCriteria(sqlf.format());

			   log.debugExit(CLASSNAME, METHOD);

			   return super.getList();

			   }

}
