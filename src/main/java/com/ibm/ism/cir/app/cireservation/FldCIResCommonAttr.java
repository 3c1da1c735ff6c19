package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Class called for CIRES of restype child when value for a persistent CIRES attribute is set
 */

public class FldCIResCommonAttr extends MboValueAdapter {
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" + 
        "5724-W78\n" + 
        "(C) Copyright IBM Corp. 2010\n" +  
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

	public FldCIResCommonAttr(final MboValue mbv) throws MXException {
		super(mbv);
	}

	
	/**
	 * Runs whenever a CIRES common attribute changes and pushes the value to the persistent target
	 * record named by the CIRESTYPEATTR row for this CIRES type and attribute, creating that
	 * target when it is missing.
	 */
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboValue mbv = getMboValue();
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Enter FldCIResCommonAttr.validate() for attribute " + mbv.getAttributeName() 
					+ " with value: " + mbv.getString());
		
		// Do nothing if the value is null and was null before
		if (mbv.isNull() && mbv.getPreviousValue().isNull())
			return;

		// Clearing a value that was already set still continues past here, so the target field can
		// be cleared as well.
		MboRemote thisMbo = mbv.getMbo();
		
		// If the cirestype is missing, throw error
		if (thisMbo.isNull("cirestype")) {
			throw new MXApplicationException("reservation", "CIResTypeMissing", new String[] { mbv.getMbo().getString("ciresnum"), mbv.getMbo().getString("reservationnum") });
		}
		
		// retrieve the CIRESTYPEATTR
		MboSetRemote ciResTypeAttrSet = MXServer.getMXServer().getMboSet("CIRESTYPEATTR", thisMbo.getUserInfo());
		// Exact match keeps the CIRESTYPE and CIRESATTR filters from matching as partial strings,
		// so only the row for this exact type and attribute is read.
		ciResTypeAttrSet.setQbeExactMatch(true);
		String ciResType = thisMbo.getString("cirestype");
		ciResTypeAttrSet.setQbe("CIRESTYPE", ciResType);
		ciResTypeAttrSet.setQbe("CIRESATTR",mbv.getAttributeName());
		ciResTypeAttrSet.reset();
		// Only the first matching row is used; if several rows match, the rest are ignored.
		CIResTypeAttrRemote ciResTypeAttr = (CIResTypeAttrRemote)ciResTypeAttrSet.getMbo(0);
		if (ciResTypeAttr == null) {
			throw new MXApplicationException("reservation", "CIResTypeNotExist", new String[] {mbv.getAttributeName(), ciResType, mbv.getMbo().getString("ciresnum") } );
		}
		
		// Retrieve the underlying persistent asset/loc/cireschild mbo
		MboRemote targetMbo = ((CIResRemote)thisMbo).getPersistentMbo(ciResTypeAttr);
		
		// If a persistent MBO exists
		if(targetMbo != null) {
			setPersistentField(thisMbo, targetMbo, mbv, ciResTypeAttr);
		} else {
			// With no target record, a blank value needs nothing created, so nothing is written.
			if(mbv.isNull()) {
				// Do nothing -- the value has been set to null or is blank
			} else {
				// Create the MBO for the persistent field
				// Retrieve the underlying persistent asset/loc/cireschild mbo set
				MboSetRemote targetMboSet = ((CIResRemote)thisMbo).getPersistentMboSet(ciResTypeAttr);
				
				// If the "Is Capacity Attribute" flag is set in the CIRESTYPEATTR, then check to see if the value for the attribute is 0.
				// If it is, then do not create the MBO.  This accomplishes the "zero out" functionallity
				if(ciResTypeAttr.getBoolean("iscapacityattr")) {
					 // For capacity attributes a zero value creates no target record, which is how
					 // a capacity is zeroed out; for example, entering 0 leaves nothing, while 5
					 // creates the record and sets it to 5.
					 Number num = CIReservationUtility.parseStringAsNumber(mbv);
					 if(num.doubleValue() != 0)  {
						 // Set the field in the persistent MBO
						 targetMbo = createMboForAttr(targetMboSet, thisMbo, ciResTypeAttr, mbv);
						 setPersistentField(thisMbo, targetMbo, mbv, ciResTypeAttr);
					 }	
				} else {
					 // Set the field in the persistent MBO
					 targetMbo = createMboForAttr(targetMboSet, thisMbo, ciResTypeAttr, mbv);
					 setPersistentField(thisMbo, targetMbo, mbv, ciResTypeAttr);
				}
			}
		}
	}
	
	/**
	 * Sets the persistent field in the asset or location based on the value
	 * of a non-persistent field in the CIRES
	 * @param mboWithNonPersistentField the MboRemote with non-persistent field in it
	 * @param mboForPersistentField the MboRemote with persistent field in it
	 * @param mbv the MboValue for the field to be set
	 * @param ciResTypeAttr the CIRESTYPEATTR MboRemote that has additional translations
	 * @throws MXException
	 * @throws RemoteException
	 */
	void setPersistentField(MboRemote mboWithNonPersistentField, MboRemote mboForPersistentField, MboValue mbv, MboRemote ciResTypeAttr) throws MXException, RemoteException {
		
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Enter FldCIResCommonAttr.setPersistentField() for attribute " +mbv.getAttributeName() + ". Mbo with non-persistent field: " 
						+ mboWithNonPersistentField.getName() + " and Mbo for persistent field: " + mboForPersistentField.getName());
		
		// If there is a persistent UOM field, set it to the value of the non-persistent UOM
		if(!ciResTypeAttr.isNull("ciresuomattr")) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("FldCIResCommonAttr.setPersistentField(): Setting attribute " + ciResTypeAttr.getString("targetuomattr") + " in " +
				"persistent mbo to value of attribute " + ciResTypeAttr.getString("ciresuomattr") + " " + mboWithNonPersistentField.getString(ciResTypeAttr.getString("ciresuomattr")) );
			// Flag 11L is passed to setValue for the UOM copy, while the main value below is set
			// without flags.
			mboForPersistentField.setValue(ciResTypeAttr.getString("targetuomattr"), mboWithNonPersistentField.getString(ciResTypeAttr.getString("ciresuomattr")), 11L );
		}
		
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("FldCIResCommonAttr.setPersistentField(): Setting " + ciResTypeAttr.getString("targetattr") + " to "+mbv.getString());
		
		// Set the persistent field
		mboForPersistentField.setValue(ciResTypeAttr.getString("targetattr"), mbv.getString());
	}
	
	/**
	 * Creates a new MBO for a common attribute 
	 */
	MboRemote createMboForAttr(MboSetRemote persistentAttrMboSet, MboRemote thisCIRes, MboRemote ciResTypeAttr, MboValue mbv) throws MXException, RemoteException {
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Enter FldCIResCommonAttr.createMboForAttr() for CIRes " + thisCIRes.getString("ciresnum") + " and attribute " + mbv.getAttributeName()
					+ ". Persistent MBO is a " + persistentAttrMboSet.getName() );
		
		MboRemote attrMbo = null;
		
		if(persistentAttrMboSet instanceof CIResSetRemote)  {
			attrMbo = ((CIResRemote)thisCIRes).addChild();
			attrMbo.setValue("cirestype", ciResTypeAttr.getString("childcirestype"), 11L);
			attrMbo.setValue("isparenttarget", ciResTypeAttr.getString("childisparenttarget"), 11L);
			try {
				attrMbo.setValue("relationnum", ciResTypeAttr.getString("childrelationnum"));
			} catch (MXException e) {
				if(LOGGER.isErrorEnabled())
					LOGGER.error("FldCIResCommonAttr.createMboForAttr() got error setting relationnum for child of CIRes " + thisCIRes.getString("ciresnum") + " and attribute " + mbv.getAttributeName());
				attrMbo.delete();
				throw e;
			}
			attrMbo.setValue("implicitcires", true, 11L);
		} else {
			attrMbo = persistentAttrMboSet.addAtEnd();
			attrMbo.setValue("reservationnum", thisCIRes.getString("reservationnum"), 11L);
			attrMbo.setValue("ciresnum", thisCIRes.getString("ciresnum"), 11L);
			attrMbo.setValue("iscommonattr", true, 11L);
			attrMbo.setValue("section", ciResTypeAttr.getString("targetsection"), 11L);
			if(!thisCIRes.isNull("cinum")) {
				attrMbo.setValue("cinum", thisCIRes.getString("cinum"), 11L);
			}
			try {
				attrMbo.setValue("assetattrid", ciResTypeAttr.getString("targetassetattrid"));
			} catch (MXException e) {
				if(LOGGER.isErrorEnabled())
					LOGGER.error("FldCIResCommonAttr.createMboForAttr() got error setting assetattrid for CIResCapacitySpec of CIRes " + thisCIRes.getString("ciresnum") + " and attribute " + mbv.getAttributeName());
				attrMbo.delete();
				throw e;
			}
		}
			
		return attrMbo;
	}
	
	
	/**
	 * Returns null, meaning no list, when the CIRES type is unset, when no CIRESTYPEATTR row
	 * matches, or when no target record exists yet; otherwise it returns the target field's own
	 * list.
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		MboSetRemote retSet = null;
		MboValue mbv = getMboValue();
		MboRemote thisMbo = mbv.getMbo();

		// If the cirestype is not set, return a null list without errors.
		if (!thisMbo.isNull("cirestype")) {
			// retrieve the CIRESTYPEATTR
			MboSetRemote ciResTypeAttrSet = MXServer.getMXServer().getMboSet("CIRESTYPEATTR", thisMbo.getUserInfo());
			ciResTypeAttrSet.setQbeExactMatch(true);
			String ciResType = thisMbo.getString("cirestype");
			ciResTypeAttrSet.setQbe("CIRESTYPE", ciResType);
			ciResTypeAttrSet.setQbe("CIRESATTR",mbv.getAttributeName());
			ciResTypeAttrSet.reset();
			
			// If there are attributes, then set retSet to the list from the persistent field
			if(!ciResTypeAttrSet.isEmpty()) {
				CIResTypeAttrRemote ciResTypeAttr = (CIResTypeAttrRemote)ciResTypeAttrSet.getMbo(0);

				// Retrieve the underlying persistent asset/loc mbo
				MboRemote targetMbo = ((CIResRemote)thisMbo).getPersistentMbo(ciResTypeAttr);

				// If a persistent MBO exists, return the list for the corresponding attribute in the persistent mbo
				if (targetMbo != null) {
					retSet =  targetMbo.getList(ciResTypeAttr.getString("targetattr"));
				}
			}
		}
		
		
		return retSet;
	}
}
