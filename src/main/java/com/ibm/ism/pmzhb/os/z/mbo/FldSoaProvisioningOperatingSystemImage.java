package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningOperatingSystemImage extends FldSoaProvisioningBase {
	private static final Class CLASS = FldSoaProvisioningOperatingSystemImage.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n"
			+ "5724-W78\n" + "(C) Copyright Northwind Ltd. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

	protected static String MBO_PMZHBOZMOSI = "PMZHBOZMOSI";
	
	public FldSoaProvisioningOperatingSystemImage(MboValue mboValue) {
		super(mboValue);
			
		if( isInApplication() ) {
			/*
			 * define constants
			 */
			final String METHOD_NAME = "FldSoaProvisioningOperatingSystemImage";
	
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
	
			try {
				/*
				 * set lookup keymap
				 */
				String thisAttr = getMboValue().getAttributeName();
				setRelationship(MBO_PMZHBOZMOSI, "DCMID=:" + thisAttr);
				
				/*
				 * Filter the OS images on the provisioning owner, and OS_FAMILY, if it is retrievable from the TN
				 */
				String lookupWhereClause = "OWNER_ID = :PMZHBOZMPRVID";
				String osFamily = getTNStringSpec(TN_OPERATING_SYSTEM, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_FAMILY));
				if( ! isEmpty(osFamily) ) {
					// Update where clause to include OS_FAMILY column (quotes escaped for the SQL literal)
					lookupWhereClause += " AND OS_FAMILY = '" + osFamily.replace("'", "''") + '\'';
					
					// Adapt panel to OS_FAMILY
					adaptPanel(osFamily);
				}
				setListCriteria(lookupWhereClause);
				
				/*
				 * Set up lookup key map
				 */
				setLookupKeyMapInOrder
				(
					new String[]
					{
						attributeRef(SOA_MBO.A_PMZHBOZMPRV.DCMID_OS_IMAGE)
					},
					new String[]
					{
						attributeRef(SOA_MBO.A_PMZHBOZMOSI.DCMID)
					}
				);
				
				/*
				 * If the OS image is not set, default it from the TN
				 */
				if(mboValue.isNull()) {				
					MboRemote mbo = null;
					String val = getTNStringSpec(TN_OPERATING_SYSTEM, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_IMAGE_DCMID));
					// Lookup by DCM ID is tried first; lookup by description only when that gives
					// no record.
					if( val != null ) {
						// Try by DCM ID
						mbo = getMyTPMMbo(MBO_PMZHBOZMOSI, attributeRef(SOA_MBO.A_PMZHBOZMOSI.DCMID), val);						
					}
					if( mbo == null ) {
						val = getTNStringSpec(TN_OPERATING_SYSTEM, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_IMAGE));
						if( val != null ) {
							// Try by name
							mbo = getMyTPMMbo(MBO_PMZHBOZMOSI, attributeRef(SOA_MBO.A_PMZHBOZMOSI.DESCRIPTION), val);						
						}
					}
					if( mbo != null ) {
						/*
						 * Default DCMID_OS_IMAGE from the TN
						 */
						int id = mbo.getInt(attributeRef(SOA_MBO.A_PMZHBOZMOSI.DCMID));
						mbo.getThisMboSet().close();
						mboValue.setValue(id);
						Mbo x = getMboValue().getMbo();
						// DATABASE_NAME is only filled when empty here, because updateDatabaseName
						// makes several remote queries.
						if( x.isNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DATABASE_NAME))) {
							updateDatabaseName(id);
						}
					}
				}
			} catch (Exception e) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, e.toString());
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		}
	}
	
	public void action() throws RemoteException, MXException
	{
		if( isInApplication() ) {
			final String METHOD_NAME = "action";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
			
			// If the OPERATING_SYSTEM changes, we want to re-query the SMFID, DATABASE_NAME and IS_MONITORED_XXX attributes
			Mbo x = getMboValue().getMbo();
			// The image change always triggers a fresh DATABASE_NAME query, so a value from the
			// previous image is replaced or blanked.
			updateDatabaseName(x.getInt(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DCMID_OS_IMAGE)));

			String osFamily = x.getString(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.OPERATING_SYSTEM_IMAGE, SOA_MBO.A_PMZHBOZMOSI.OS_FAMILY));
			// Runs after updateDatabaseName because the zOS branch reads DATABASE_NAME to decide
			// IS_MONITORED_DB visibility.
			adaptPanel(osFamily);
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		}
	}

	/**
	 * Families other than Linux and zOS (compared case-insensitively) leave all field flags
	 * untouched.
	 */
	private void adaptPanel(String osFamily) throws MXException, RemoteException {
		final String METHOD_NAME = "adaptPanel";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		Mbo x = getMboValue().getMbo();

		/*
		 * Don't use SMFID in case of Linux
		 */
		if( OSConstants.OS_FAMILY.Linux.toString().equalsIgnoreCase(osFamily)) {
			// Reset the SMFID field flags
			x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.SMFID), 263L, false);
			// Both flag sets are cleared before the value is nulled, since setValueNull may be
			// refused on a flagged field.
			x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.SMFID), MboConstants.REQUIRED, false);
			
			// Clear the SMFID in case user has changed from zOS to Linux
			x.setValueNull( attributeRef(SOA_MBO.A_PMZHBOZMPRV.SMFID));
			
			// Make the SMFID invisible
			x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.SMFID), 263L, true);
			
			// Clear the IS_MONITORED_OS attribute and make it invisible
			FldSoaProvisioningMonitoredOS.unsetMonitoring(this);
			x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_OS), 263L, true);
			
			// Clear the IS_MONITORED_DB attribute and make it invisible
			FldSoaProvisioningMonitoredDB.unsetMonitoring(this);
			x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_DB), 263L, true);
		} 

		/*
		 * Enable SMFID and the monitoring fields in case of zOS
		 */
		if( OSConstants.OS_FAMILY.zOS.toString().equalsIgnoreCase(osFamily)) {
			x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.SMFID), 263L, false);
			// On zOS REQUIRED is set on SMFID, and 263 cleared to make it visible and
			// editable.
			x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.SMFID), MboConstants.REQUIRED, true);
			
			x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_OS), 263L, false);
			
			/*
			 * If DATABASE_NAME is not defined, disable the IS_MONITORED_DB field and unset monitoring
			 */
			String databaseName = x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DATABASE_NAME));
			// An empty DATABASE_NAME means no DB2 subsystem was found, so DB monitoring is turned
			// off and hidden.
			if( isEmpty(databaseName) ) {
				// Clear the IS_MONITORED_DB attribute and make it invisible
				FldSoaProvisioningMonitoredDB.unsetMonitoring(this);
				x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_DB), 263L, true);
			} else {
				x.setFieldFlag(attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_DB), 263L, false);
			}
		} 
			
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
	/**
	 * Three chained DCM queries; each stage runs only if the previous produced a result, and any
	 * failure ends with DATABASE_NAME set to an empty string.
	 */
	private void updateDatabaseName(Integer osDCMId) throws MXException, RemoteException {
		final String METHOD_NAME = "updateDatabaseName";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		/*
		 * Interact with the TPM server to obtain DATABASE_NAME 
		 * - find ID of the software type, having a type name of "IMAGE"
		 * - obtain the image ID, based on the DCM Binary Module ID, and the software type ID
		 * - obtain DCM Image property "zOS_DB2_Subsystem_Name"
		 */
		
		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();

		Mbo x = getMboValue().getMbo();
		/*
		 * 1. Obtain ID of the software type, having a type name of "IMAGE"
		 */
		String imageTypeId = null;
		LandscapeWorkorderMboRemote lwo = null;
		try {
			lwo = getLandscapeWorkorder();
			// Without a landscape work order, step 1 is skipped entirely, so the name always ends
			// up empty.
			if( lwo != null ) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("imageTypeName", "IMAGE");
				String[] results = invocation.invokeDcmSelect("/softwaretype[@name=$imageTypeName]/@id",
						params);
				imageTypeId = results != null && results.length > 0 ? results[0]
						: null;
			}
		} catch( Exception exception ) {
			/*
			 * In order not to jeopardize the provisioning, we catch exceptions, write them to the log
			 * but we allow the provisioning to continue
			 */
			PmZhbOSZSystemException pmzhbEx;
			// Only PmZhbOSZSystemException is logged to the work order; other exceptions are
			// swallowed silently.
			if( lwo != null && exception instanceof PmZhbOSZSystemException)  {
				pmzhbEx = (PmZhbOSZSystemException)exception;
				LWOHelper.addLogEntry(lwo, pmzhbEx.getErrorGroup(), pmzhbEx.getErrorKey(), pmzhbEx.getParameters(), "TPM");
			}		
		}	
		
		/*
		 * 2. Obtain ID of the image
		 */
		String imageId = null;
		if (imageTypeId != null) {
			try {
				// A null argument falls back to the image key reached through
				// OPERATING_SYSTEM_IMAGE.
				int swModuleId = osDCMId != null ? osDCMId.intValue() : x.getInt(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.OPERATING_SYSTEM_IMAGE,
						SOA_MBO.A_PMZHBOZMOSI.PMZHBOZMOSIID));
				Map<String, String> params = new HashMap<String, String>();
				params.put("objectId", String.valueOf(swModuleId));
				params.put("imageTypeId", imageTypeId);
				String query = "/SoftwareModule[@id=$objectId]/SoftwareInstallationMechanism/SoftwareInstallable[@softwaretypeid=$imageTypeId]/@id";
				String[] results = invocation
						.invokeDcmSelect(query, params);
				imageId = results != null && results.length > 0 ? results[0]
						: null;
			} catch (Exception exception) {
				/*
				 * In order not to jeopardize the provisioning, we catch exceptions, write them to the log
				 * but we allow the provisioning to continue
				 */
				PmZhbOSZSystemException pmzhbEx;
				if( lwo != null && exception instanceof PmZhbOSZSystemException)  {
					pmzhbEx = (PmZhbOSZSystemException)exception;
					LWOHelper.addLogEntry(lwo, pmzhbEx.getErrorGroup(), pmzhbEx.getErrorKey(), pmzhbEx.getParameters(), "TPM");
				}		
			}
		}
			
		/*
		 * 3. Obtain the DB2 subsystem name from the DCM Image, property "zOS_DB2_Subsystem_Name"
		 */
		String db2SubsystemName = null;
		if( imageId != null ) {
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("objectId", String.valueOf(imageId));
				params.put("key", "zOS_DB2_Subsystem_Name");
				String query = "/image[@id=$objectId]/property[@key=$key]/@value";
				String[] results = invocation.invokeDcmSelect(query, params);
				db2SubsystemName = results != null && results.length > 0 ? results[0] : null;			
			} catch( Exception exception ) {
				/*
				 * In order not to jeopardize the provisioning, we catch exceptions, write them to the log
				 * but we allow the provisioning to continue
				 */
				PmZhbOSZSystemException pmzhbEx;
				if( lwo != null && exception instanceof PmZhbOSZSystemException)  {
					pmzhbEx = (PmZhbOSZSystemException)exception;
					LWOHelper.addLogEntry(lwo, pmzhbEx.getErrorGroup(), pmzhbEx.getErrorKey(), pmzhbEx.getParameters(), "TPM");
				}		
			}
		}
		
		// A missing name is normalized to empty so the comparison below cannot throw and an empty
		// field still counts as unchanged.
		if (db2SubsystemName == null) {
			db2SubsystemName = EMPTY_STRING;
		}
		
		/*
		 * Store obtained name only if it differs from what is currently in the DATABASE_NAME
		 */
		String oldName = x.getString( attributeRef(SOA_MBO.A_PMZHBOZMPRV.DATABASE_NAME));
		// Writing only on change avoids marking the record modified when the name is the same.
		if( ! db2SubsystemName.equals(oldName)) {
			x.setValue( attributeRef(SOA_MBO.A_PMZHBOZMPRV.DATABASE_NAME), db2SubsystemName);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
}
