package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Record tying a reservation type to an attribute, optionally with a unit-of-measure attribute and
 * a target attribute.
 */
public class CIResTypeAttr extends Mbo implements CIResTypeAttrRemote {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor
	 * 
	 * @param ms
	 */
	public CIResTypeAttr(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Sets the default value for new records and makes the key fields
	 * read-only for existing ones.
	 */
	public void init() throws MXException {
		// Parent init must run first so the field flags set below are not overridden.
		super.init();// call the super class
        try {
            //Set the default value based on the mbo insertion to the database.
            if (toBeAdded()) {
            	// Access modifier 11 is passed unchanged to each setValue in this class.
            	setValue( "iscapacityattr", true, 11L );
            } else {
                // Set Permanent Readonly flags for certain fields in the resource
                // tables which ultimately can not be modified once the resource
                // table is persisted. 
            	setFieldFlag("ciresattr", MboConstants.READONLY, true);
            	setFieldFlag("cirestype", MboConstants.READONLY, true);
            }
        } catch (RemoteException re)
        {
          // A remote failure here is reported as a generic system error, so the original cause is
          // not kept.
          throw new MXSystemException("system", "unknownobject");
        }
	}

	/**
	 * Sets the change date and user on a new record.
	 */
	public void add() throws MXException, RemoteException {									
			// default values
			Date currentDT = MXServer.getMXServer().getDate();

			setValue( "changedate", currentDT, 11L);
			setValue( "changeby", this.getUserInfo().getUserName(), 11L);					
	}
	
	 /**
	  * Stamps changedate and changeby on every modification before the parent's modify runs.
	  */
	 public void modify()
     throws MXException, RemoteException
	 {
       setValue( "changedate", MXServer.getMXServer().getDate(), 11L );
       setValue( "changeby", getUserName(), 11L );
       super.modify();
	 }
	 
	
	  /* (non-Javadoc)
	   * @see psdi.mbo.Mbo#appValidate()
	   */
	  public void appValidate() throws MXException, RemoteException {
		  super.appValidate();
		  // Conditional Validation of few fields
		  if (!isNull("ciresuomattr") && isNull("targetuomattr")){
			  throw new MXApplicationException("reservation", "MissingTargetUOM"); 
		  } // if conditions for target uom attr are null
		  
		  if (isNull("childrelationnum") && isNull("targetassetattrid")){
			  throw new MXApplicationException("reservation", "MissingTargetAssetAttrid"); 
		  } // if conditions for target asset attr are null
		  
		  if (isNull("cirestype")) {
			  throw new MXApplicationException("reservation","MissingCIRESTYPE");
		  }
		  
		/*
		 * Use CIRESTYPE, CIRESUOMATTR for indexing and avoid duplicates. If there is duplicate then give message
		 * that CIRESTYPE, CIRESUOMATTR already exists!
		 */ 
		if( !isNull("ciresuomattr") ){
			/*
			 * First, loop through the temporary list of CIRESTYPEATTR's
			 * */
			MboSetRemote ourMboSet = this.getThisMboSet();
			// First pass covers unsaved rows in this set; it compares against other rows by
			// cirestypeattrid. A set with one row holds only this record and is skipped.
			if( ourMboSet.count() > 1 ) {
				int i = 0;
				MboRemote currMbo = ourMboSet.getMbo(i++);
				String thisCIResType = this.getString("cirestype");
				while( currMbo != null ) {
					if( !currMbo.getString("cirestypeattrid").equals(this.getString("cirestypeattrid"))  &&
						( thisCIResType.equals(currMbo.getString("cirestype"))) && 
						( this.getString("ciresuomattr").equals(currMbo.getString("ciresuomattr")) ) ){
						throw new MXApplicationException("reservation", "CIResTypeUOMAlreadyExists", new String[] {this.getString("ciresuomattr"), this.getString("cirestype")});
					} // Found duplicates in the temporary list
					currMbo = ourMboSet.getMbo(i++);
				} // while currMbo != null
			} // There is more than one entry in the set
	
			/*
			 *  Retrieve CIRESTYPEATTR main database entries
			 * */			
			MboSetRemote dbMboSet = MXServer.getMXServer().getMboSet("CIRESTYPEATTR", this.getUserInfo());
			try {
				dbMboSet.setQbeExactMatch(true);
				dbMboSet.setQbe("CIRESTYPE", this.getString("cirestype"));
				dbMboSet.setQbe("CIRESUOMATTR", this.getString("ciresuomattr"));
				dbMboSet.reset();
				int j = 0;
				MboRemote ciResTypeAttr = dbMboSet.getMbo(j++);
				while( ciResTypeAttr != null ) {
					if( !ciResTypeAttr.getString("ciresattr").equals(this.getString("ciresattr")) ){
						throw new MXApplicationException("reservation", "CIResTypeUOMAlreadyExist", new String[] {this.getString("ciresuomattr"), this.getString("cirestype")});		  
					} // CIRESTYPEATTR combination already exist in the database
					ciResTypeAttr = dbMboSet.getMbo(j++);
				} // while ciResTypeAttr != null
			} finally {
				dbMboSet.close();
			}
		} // if not null attribute --> check indexing against duplicate entries.
	  }

	  public void delete(long accesscheck) throws MXException, RemoteException {

		  super.delete(accesscheck);

	  }
	  /**
	   * list of field names to skip during the copy process
	   */
	  private static List<String> skipFieldCopy = new ArrayList<String>();
	  static{
		  skipFieldCopy.add("CIRESATTR");
		  skipFieldCopy.add("CHANGEBY");
		  skipFieldCopy.add("CHANGEDATE");
	  }

	  @Override
	  protected boolean skipCopyField(MboValueInfo mviAtt) throws MXException,
	  		RemoteException {
		  // skip the field if its name is in the skip list, otherwise copy it like normal
		  if (skipFieldCopy.contains(mviAtt.getName())) {
			  return true;
		  }
		  return false;
	  }
}
