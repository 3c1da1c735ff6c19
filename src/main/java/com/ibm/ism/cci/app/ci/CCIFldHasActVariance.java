package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.app.actualci.CCIActCISetRemote;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Field class for HASACTUALVARIANCE: compares the authorized spec value on the owning mbo with the
 * matching discovered ACTCISPEC value.
 */
public class CCIFldHasActVariance extends MAXTableDomain 
implements CCIBaselineConstants 
{
	public static final String IBM_COPYRIGHT = 
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class<CCIFldHasActVariance> CLASS = CCIFldHasActVariance.class;
	private static String VALUE_FIELD = "HASACTUALVARIANCE";
	
	public CCIFldHasActVariance(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void init() throws MXException, java.rmi.RemoteException {
		
		// Sets READONLY on HASACTUALVARIANCE for the owning mbo before any value is computed for
		// it.
		getMboValue().getMbo().setFieldFlag(VALUE_FIELD, MboConstants.READONLY, true);
	}
	
	public void initValue() throws MXException, RemoteException
	{
		final String METHOD = "initValue()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		boolean hasActualVariance = false;
		
		// Direct access to Authorized CI Spec mbo here
		MboRemote authCISpec = getMboValue().getMbo();
		
		// Only element 0 (the variance flag) is used here; the display value in element 1 is for
		// the dialog.
		Object[] varianceInfo = varianceHelper(authCISpec);
		hasActualVariance = ((Boolean)varianceInfo[0]).booleanValue();
				
		PmCciLogHelper.debugNote(CLASS, METHOD, "Issue setValue against MboValue with " + hasActualVariance);
		// Written with access modifier 11 rather than a plain setValue, so this derived value is
		// set during init.
		getMboValue().setValue(hasActualVariance, 11L);
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	
	// Returns { variance flag, actual value to display (null if no variance) }
	public static Object[] varianceHelper(MboRemote authCISpec) throws MXException, RemoteException
	{
		final String METHOD = "varianceHelper()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, String.valueOf(authCISpec));
		
		// Create our return object
		Object[] answer = new Object[2];
		
		// Result of validate that will be written into field
		boolean hasActualVariance = false;
		
		// Current actual spec value to be captured for display on dialog
		String actualValue = null;

		// Text to be displayed in Actual Spec column if no value found
		String noDiscoveredValue = authCISpec.getMessage("ccici", "SpecHasNoDiscoveredValue"); 
		
		// Remains null unless the CI has a non-empty ACTCINUM and its ACTUALCI set has a first
		// record.
		MboRemote actCI = null;
		
		// Retrieve user for retrieve calls
		UserInfo userInfo = authCISpec.getUserInfo();
		
		// Retrieve the source CI
		CCICISetRemote authCISet = (CCICISetRemote)authCISpec.getMboSet("CI");
		// Every lookup failure below leaves hasActualVariance false, so a missing CI, link, actual
		// CI or spec reports no variance.
		if (authCISet != null)
		{
			CCICIRemote authCI = (CCICIRemote)authCISet.getMbo(0);
			if (authCI != null)
			{
				// Get the actual link
				String actcinum = authCI.getString("ACTCINUM");
				PmCciLogHelper.debugNote(CLASS, METHOD, "Source CI retrieved and ACTCINUM is " + actcinum);
				if (actcinum != null && actcinum.length() > 0)
				{
					// Get the target CI
					CCIActCISetRemote actualCISet = (CCIActCISetRemote)authCI.getMboSet("ACTUALCI");
					if (actualCISet != null)
					{
						PmCciLogHelper.debugNote(CLASS, METHOD, "actualCISet.getSize() is " + actualCISet.getSize());
						// We only want the first CI in the resulting set
						actCI = actualCISet.getMbo(0);
						if (actCI != null)
						{
							PmCciLogHelper.debugNote(CLASS, METHOD, "Found target ACTCI with actcinum of " + actcinum);
						
							// Create the where clause for the original attribute id and actual link
							String ciSpecAssetAttrId = authCISpec.getString("ASSETATTRID");
							// Bound parameters keep the attribute id and actcinum out of the SQL
							// text itself.
							String whereClause = "assetattrid =:1 and actcinum=:2";
							SqlFormat sqlf = new SqlFormat(userInfo, whereClause);
							sqlf.setObject(1, "ACTCISPEC", "ASSETATTRID", ciSpecAssetAttrId);
							sqlf.setObject(2, "ACTCISPEC", "ACTCINUM", actcinum);
							PmCciLogHelper.debugNote(CLASS, METHOD, "Where clause to retrieve request object is: " + whereClause);
							
							// Retrieve the actual spec set for the target CI with correct attribute id
							MboSetRemote actCISpecs = MXServer.getMXServer().getMboSet("ACTCISPEC", userInfo);
							actCISpecs.setWhere(sqlf.format());
							actCISpecs.reset();
							// When no actual spec matches, the flag stays false; a missing
							// discovered value is not counted as a variance.
							if (!actCISpecs.isEmpty())
							{
								// We only need one record
								MboRemote actCISpec = (MboRemote) actCISpecs.getMbo(0);
								PmCciLogHelper.debugNote(CLASS, METHOD, "Found ACTCISPEC with assetattrid of " + ciSpecAssetAttrId + " and actcinum of " + actcinum + ".");
								
								// Compare spec values
								String authorizedValue = authCISpec.getString("PMCCISPECVALUE");
								actualValue = actCISpec.getString("PMCCIACTSPECVALUE");
								PmCciLogHelper.debugNote(CLASS, METHOD, "Before cleaning - comparing authorized spec value[" + authorizedValue + "] with actual spec value[" + actualValue + "].");
								
								// Trim whitespace
								if (authorizedValue != null)
								{
									authorizedValue = authorizedValue.trim();
								}
								else
								{
									// Null and blank are treated alike, so a null authorized value
									// and a blank actual value compare equal.
									authorizedValue = "";
								}
								
								if (actualValue != null)
								{
									actualValue = actualValue.trim();
								}
								else
								{
									actualValue = "";
								}

								// Compare the final values
								if (authorizedValue.equals(actualValue))
								{
									hasActualVariance = false;
								}
								else
								{
									hasActualVariance = true;
								}
								
								PmCciLogHelper.debugNote(CLASS, METHOD, "After cleaning - comparing authorized spec value[" + authorizedValue + "] with actual spec value[" + actualValue + "]. Result is " + hasActualVariance + ".");
							}
							else
							{
								PmCciLogHelper.debugNote(CLASS, METHOD, "Unable to locate ACTCISPEC with assetattrid of " + ciSpecAssetAttrId + " and actcinum of " + actcinum + ".");
							}
							actCISpecs.close();
						}
						else
						{
							PmCciLogHelper.debugNote(CLASS, METHOD, "Unable to find target ACTCI with actcinum of " + actcinum);
						}
					}				
					else
					{
						PmCciLogHelper.debugNote(CLASS, METHOD, "Unable to find target ACTCI with actcinum of " + actcinum);
					}
					
					// Closed here, after the actual CI and spec have been read, on every path
					// where the set was obtained.
					if (actualCISet != null)
					{
						actualCISet.close();
					}
				}
				else
				{
					PmCciLogHelper.debugNote(CLASS, METHOD, "No link actcinum found in authorized CI");
				}
			}	
			else
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "Source CI does not exist");
			}		
			
			if (authCISet != null)
			{
				authCISet.close();
			}
		}
		else
		{
			PmCciLogHelper.debugNote(CLASS, METHOD, "authCISet is null");
		}

		answer[0] = Boolean.valueOf(hasActualVariance);
		
		// If there isn't a variance, the actual value is not returned
		if (hasActualVariance)
		{
			// If null or empty, Likely no matching record exists
			if (actualValue == null || actualValue.length() == 0)
			{
				answer[1] =  noDiscoveredValue;
			}
			else
			{
				answer[1] =  actualValue;
			}
		}
		else
		{
			// With no variance the caller gets null and shows nothing in the actual column.
			answer[1] = null;
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, answer[0] + " " + answer[1]);
		return answer;
	}
}
