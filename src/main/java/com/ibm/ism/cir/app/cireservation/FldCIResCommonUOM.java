/*
 * Keeps a reservation's non-persistent unit-of-measure field in step with the UOM field of the
 * persistent asset, location or child CIRES behind it, and supplies the field's lookup list. The
 * constructor binds the field to the MEASUREUNIT table, so the inherited validation checks that
 * the entered value is an existing measureunitid. validate then finds the CIRESTYPEATTR row for
 * this record's cirestype whose CIRESUOMATTR names this attribute, asks the CIRES for the
 * persistent record that row points to, and copies the value into that record's targetuomattr.
 * getList uses the same lookup, delegating to the persistent record's list when one exists and
 * otherwise returning every measure unit.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class FldCIResCommonUOM extends MAXTableDomain {
    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	
	public FldCIResCommonUOM(final MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		String thisAttrName = getMboValue().getAttributeName();
		setErrorMessage("assetcatalog", "invalidmeasureunit");
		// The relationship binds the current value of this attribute, so the table check and the
		// lookup match rows whose measureunitid equals what was entered here.
		setRelationship("MEASUREUNIT", "measureunitid = :" + thisAttrName);
		// Choosing a MEASUREUNIT row in the lookup copies its measureunitid back into this
		// attribute.
		setLookupKeyMapInOrder(new String[] { thisAttrName }, new String[] { "measureunitid" });
	}
	
	public void validate() throws MXException, RemoteException {
		// The MEASUREUNIT check runs first, so an unknown unit fails before any persistent record
		// is looked up or changed.
		super.validate();
		
		MboValue mbv = getMboValue();
		
		// If the previous value is null and the MboValue is attempted to be set to blank,
		// do nothing.
		if (mbv.isNull() && mbv.getPreviousValue().isNull())
			return;
		
		MboRemote thisMbo = mbv.getMbo();
		
		if(LOGGER.isDebugEnabled() )
			LOGGER.debug("Enter FldCIResCommonUOM.validate() for attribute " + mbv.getAttributeName()  + " with UOM: " + mbv.getString() + "  for CIRes: " + thisMbo.getString("ciresnum"));

		// If the cirestype is missing, throw error
		if (thisMbo.isNull("cirestype")) {
			// A CIRES without a type cannot be matched to any CIRESTYPEATTR row, so this is an
			// error rather than a silent no-op.
			throw new MXApplicationException("reservation", "CIResTypeMissing", new String[] { mbv.getMbo().getString("ciresnum"), mbv.getMbo().getString("reservationnum") });
		}
		
		// retrieve the CIRESTYPEATTR
		MboSetRemote ciResTypeAttrSet = MXServer.getMXServer().getMboSet("CIRESTYPEATTR", thisMbo.getUserInfo());
		// Exact matching makes the QBE compare for equality, so the type and attribute name are
		// not treated as patterns.
		ciResTypeAttrSet.setQbeExactMatch(true);
		String ciResType = thisMbo.getString("cirestype");
		ciResTypeAttrSet.setQbe("CIRESTYPE", ciResType);
		// Filters on the UOM column, not CIRESATTR, so the row found is one that names this field
		// as the unit companion of a value attribute.
		ciResTypeAttrSet.setQbe("CIRESUOMATTR",mbv.getAttributeName());
		ciResTypeAttrSet.reset();
		
		try {
			// There should be at least one CIRESTYPEATTR for the UOM field
			if(ciResTypeAttrSet.isEmpty()) {
				// Any change other than blank to blank needs a configured row; without one the
				// value is rejected.
				throw new MXApplicationException("reservation", "CIResTypeUOMNotExist", new String[] { mbv.getAttributeName(), ciResType, mbv.getMbo().getString("ciresnum") });
			}
		
			// If several rows name this UOM field, only the first one returned is used.
			CIResTypeAttrRemote ciResTypeAttr = (CIResTypeAttrRemote)ciResTypeAttrSet.getMbo(0);
		
			// Retrieve the underlying persistent asset/loc/cireschild mbo
			MboRemote persistentMbo = ((CIResRemote)thisMbo).getPersistentMbo(ciResTypeAttr);
		
			// If persistent mbo exists, set its UOM field
			if(persistentMbo != null) {
				if(LOGGER.isDebugEnabled() )
					LOGGER.debug("FldCIResCommonUOM.validate(): Setting Unit of Measure field " + ciResTypeAttr.getString(("targetuomattr")) + " in persistent Mbo " +
					"for CIRES " + thisMbo.getString("ciresnum") + " to " + mbv.getString());
				// When no persistent record exists yet, the unit stays only on the CIRES;
				// FldCIResCommonAttr.setPersistentField copies it through ciresuomattr once the
				// record is created.
				persistentMbo.setValue(ciResTypeAttr.getString(("targetuomattr")), mbv.getString());
			}
		} finally {
			// Closing in finally releases the lookup set on both the normal and the exception
			// path.
			ciResTypeAttrSet.close();
		}
	}
	
	public MboSetRemote getList() throws MXException, RemoteException {
		MboSetRemote retSet = null;
		MboValue mbv = getMboValue();
		MboRemote thisMbo = mbv.getMbo();
		
		// With no type there is no CIRESTYPEATTR to consult, so the full measure unit list is
		// offered.
		if( thisMbo.isNull("cirestype")) {
			MboServerInterface service = this.getMboValue().getMbo().getMboServer();
			retSet = service.getMboSet("MEASUREUNIT", this.getMboValue().getMbo().getUserInfo());
		} else {
			// retrieve the CIRESTYPEATTR
			MboSetRemote ciResTypeAttrSet = MXServer.getMXServer().getMboSet("CIRESTYPEATTR", thisMbo.getUserInfo());
			ciResTypeAttrSet.setQbeExactMatch(true);
			String ciResType = thisMbo.getString("cirestype");
			ciResTypeAttrSet.setQbe("CIRESTYPE", ciResType);
			ciResTypeAttrSet.setQbe("CIRESUOMATTR",mbv.getAttributeName());
			ciResTypeAttrSet.reset();
			
			try {
				// Without a CIRESTYPEATTR for the UOM field, return all measure units
				if(ciResTypeAttrSet.isEmpty()) {
					MboServerInterface service = this.getMboValue().getMbo().getMboServer();
					retSet = service.getMboSet("MEASUREUNIT", this.getMboValue().getMbo().getUserInfo());
				} else {
					CIResTypeAttrRemote ciResTypeAttr = (CIResTypeAttrRemote)ciResTypeAttrSet.getMbo(0);
				
					// Retrieve the underlying persistent asset/loc/cireschild mbo
					MboRemote persistentMbo = ((CIResRemote)thisMbo).getPersistentMbo(ciResTypeAttr);
				
					// If persistent mbo exists, ask it what the list of UOMs is for its UOM field
					if(persistentMbo != null) {
						if(LOGGER.isDebugEnabled() )
							LOGGER.debug("Enter FldCIResCommonUOM.getList() for attribute" + mbv.getAttributeName()  + " with UOM: " + mbv.getString() + "  for CIRes: " + thisMbo.getString("ciresnum") + " calling the field validation class for the persistent field.");
					
						// Delegating lets the persistent field's own domain decide which units it
						// accepts.
						retSet = persistentMbo.getList(ciResTypeAttr.getString(("targetuomattr")));
					} else {
						MboServerInterface service = this.getMboValue().getMbo().getMboServer();
						retSet = service.getMboSet("MEASUREUNIT", this.getMboValue().getMbo().getUserInfo());
					}
				}
			} finally {
				ciResTypeAttrSet.close();
			}
		}
		
		return retSet;
	}

}
