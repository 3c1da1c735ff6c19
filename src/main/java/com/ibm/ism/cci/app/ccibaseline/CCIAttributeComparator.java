package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * This class compares specification attributes of two CIs, keyed by SECTION plus ASSETATTRID. It
 * reports each difference to the handler.
 */
public class CCIAttributeComparator
implements MboConstants
{	
	private static final Class CLASS = CCIAttributeComparator.class;
	/**
	 * The return value is true only if the handler accepted at least one difference. Differences
	 * the handler declines are still counted as detected but do not affect the result.
	 */
	public static boolean compareAttributes(MboRemote sourceMember,MboRemote targetMember,ICCIBaselineComparisonHandler aComparisonHandler,UserInfo userInfo)
	throws MXException, RemoteException
	{
		final String METHOD = "compareAttributes(MboRemote,MboRemote,ICCIBaselineComparisonHandler,UserInfo)";
		PmCciLogHelper.debugEntry(CLASS, METHOD,"");	
		
		boolean atLeastOneDifferenceDetected = false;
		boolean atLeastOneDifferenceRegistered = false;
		
		MboSetRemote sourceAttributes = aComparisonHandler.getSourceAttributes(sourceMember,userInfo);
		MboSetRemote targetAttributes = aComparisonHandler.getTargetAttributes(targetMember,userInfo);
		Set<String> targetAttrIDsAlreadyProcessed = new HashSet<String>();
		// Target specs are indexed once so each source attribute is matched by key lookup. If two
		// target rows share a key, only the last one kept in the map is compared.
		Map<String,MboRemote> targetAttrIDToSpecMap = createAttrIDToSpecMap(targetAttributes);
		
		Object sourceValue = null;
		Object targetValue = null;
		String sourceUnitOfMeasure = null;
		String targetUnitOfMeasure = null;
		boolean needToRegisterDifference = false;
		
		if ( (sourceAttributes != null) && (!sourceAttributes.isEmpty()) ) {
			MboRemote sourceSpec = null;
			// The loop walks the set until getMbo returns null, so it needs no count.
			for (int i=0; (sourceSpec  = sourceAttributes.getMbo(i)) != null; i++) {
				sourceValue = null;
				targetValue = null;
				sourceUnitOfMeasure = null;
				targetUnitOfMeasure = null;
				// Per-attribute state is reset each pass so values from the previous attribute
				// cannot leak into this difference report.
				needToRegisterDifference = false;				
				/*
				 * The difference that will be reported if the assumption 
				 * is that the attribute is common to both the source and 
				 * target CIs but the values of the attribute is different
				 * in the source and target CIs.
				 * 
				 * This default will get reset if source attrID is not 
				 * available in the target
				 */
				CCIAttributeDifferenceEnum difference = CCIAttributeDifferenceEnum.ATTR_VALUE_DIFFERENT;
				
				String sourceSectionAndAttrID = getAttributeKey(sourceSpec);
				
				// Rows whose section and ID are both empty have no key; they are skipped here and
				// in the target map alike.
				if ( (sourceSectionAndAttrID != null) 
					 && (!"".equals(sourceSectionAndAttrID)) ) {
					sourceValue = getSpecAttrValue(sourceSpec);
					sourceUnitOfMeasure = sourceSpec.getString("MEASUREUNITID");
					// An empty unit is treated as no unit, so "" and null compare equal.
					if ("".equals(sourceUnitOfMeasure)) {
						sourceUnitOfMeasure = null;
					}
					
					MboRemote targetSpec = targetAttrIDToSpecMap.get(getMapKey(sourceSpec));							
					if (targetSpec == null) {
						// difference detected - nothing further to do
						// for this source attribute
						needToRegisterDifference = true;
						difference = CCIAttributeDifferenceEnum.SOURCE_ATTR_NOT_AVAILABLE_IN_TARGET;
						PmCciLogHelper.debugNote(CLASS, METHOD,"No target attribute for the sourceAttrID:[" + sourceSectionAndAttrID + "]");
					}
					else {
						// attribute is available to both the source and target
						targetAttrIDsAlreadyProcessed.add(getMapKey(sourceSpec));
						
						// Compare the source and target attribute
						targetValue = getSpecAttrValue(targetSpec);
						targetUnitOfMeasure = targetSpec.getString("MEASUREUNITID");
						if ("".equals(targetUnitOfMeasure)) {
							targetUnitOfMeasure = null;
						}
						
						PmCciLogHelper.debugNote(CLASS, METHOD,
								"Attribute available in both source and target."
							  + "sourceSectionAndAttrID:[" + sourceSectionAndAttrID + "]"
							  + "sourceValue:[" + sourceValue + "]"
							  + "targetValue:[" + targetValue + "]"
							  + "sourceUnitOfMeasure:[" + sourceUnitOfMeasure + "]"
							  + "targetUnitOfMeasure:[" + targetUnitOfMeasure + "]");
						
						// If exactly one side has a value, that alone is a difference. After this,
						// either both values are null or both are present.
						if (( (targetValue == null) && (sourceValue != null) )
							|| ( (targetValue != null) && (sourceValue == null) )) {
							needToRegisterDifference = true;
						}
						else if (( (targetUnitOfMeasure == null) && (sourceUnitOfMeasure != null) )
							    || ( (targetUnitOfMeasure != null) && (sourceUnitOfMeasure == null) )) {
							needToRegisterDifference = true;
						}
						else if ((targetValue == null) && (sourceValue == null)
								 && (targetUnitOfMeasure == null) && (sourceUnitOfMeasure == null) ) {
							// values and units of measure are all null,
							// so there is nothing to compare
							needToRegisterDifference = false;
						}
						
						// if the units of measure are both not null and
						// different then difference
						if (!needToRegisterDifference) {
							if ( (targetUnitOfMeasure != null)
								&& (sourceUnitOfMeasure != null)
								&& (!targetUnitOfMeasure.equals(sourceUnitOfMeasure)) ) {
								needToRegisterDifference = true;
							}
						}
						
						// Both the source and target specification have non null
						// values to be compared
						if (!needToRegisterDifference) {
							if ((targetValue != null) && (sourceValue != null)) {
								// This value being a Double means it's a Decimal specification,
								// compared both as is and rounded
								if (targetValue instanceof Double) {
									boolean sameValue = compareDECIMALSpec(sourceSpec,targetSpec,(Double) sourceValue,(Double) targetValue,aComparisonHandler);
									if (!sameValue) {
										needToRegisterDifference = true;
									}
								}
								else {
									// Surrounding blanks are ignored for text values, so "abc "
									// equals "abc". The trimmed values are also what get reported.
									if (targetValue instanceof String) {
										sourceValue = ((String)sourceValue).trim();
										targetValue = ((String)targetValue).trim();
									}
									if (!targetValue.equals(sourceValue)) {
										needToRegisterDifference = true;
									}
								}
							}
						}
					}
					
					if (needToRegisterDifference) {
						if (aComparisonHandler.registerAttributeDifference(sourceMember,targetMember,sourceSectionAndAttrID,
													  toString(sourceValue),toString(targetValue),
													  sourceUnitOfMeasure,targetUnitOfMeasure,difference,userInfo)) {
							atLeastOneDifferenceRegistered = true;
						}
						atLeastOneDifferenceDetected = true;
					}
				}			
			}			
		}
				
		// identify all target CI attributes which were not processed as part of
		// the above processing for source attributes, reminder target attrIDs are
		// added to the targetAttrIDsAlreadyProcessed when an attribute is determined
		// to also be available in the source CI.
		Set<Map.Entry<String,MboRemote>> mapEntrySet = targetAttrIDToSpecMap.entrySet();
		// Second pass: every target key not matched by a source attribute is reported with null
		// source value and unit.
		Map.Entry<String,MboRemote> entry = null;		
		String targetSectionAndAssetAttrID = null; 
		MboRemote targetMboRemote = null;
		
		Iterator<Map.Entry<String,MboRemote>> iterator = mapEntrySet.iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			targetSectionAndAssetAttrID = getAttributeKey(entry.getValue());
			targetMboRemote = entry.getValue();
			
			if (!targetAttrIDsAlreadyProcessed.contains(entry.getKey())) {
				if (aComparisonHandler.registerAttributeDifference(sourceMember,targetMember,targetSectionAndAssetAttrID,
															   null,toString(getSpecAttrValue(targetMboRemote)),
															   null,targetMboRemote.getString("MEASUREUNITID"),
															   CCIAttributeDifferenceEnum.TARGET_ATTR_NOT_AVAILABLE_IN_SOURCE,userInfo)) {
					atLeastOneDifferenceRegistered = true;
				}
				atLeastOneDifferenceDetected = true;
				PmCciLogHelper.debugNote(CLASS, METHOD,"No source attribute for the targetSectionAndAssetAttrID:[" + targetSectionAndAssetAttrID + "]");
			}			
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD,
								 "atLeastOneDifferenceRegistered:[" + atLeastOneDifferenceRegistered + "]"
			          + "atLeastOneDifferenceDetected:[" + atLeastOneDifferenceDetected + "]");
		return atLeastOneDifferenceRegistered;
	}
		
	/**
	 * Utility function to populate a map from a key built from SECTION and ASSETATTRID,
	 * kept apart, to the specification MboRemote for that attribute and return the map.
	 */
	private static Map<String,MboRemote> createAttrIDToSpecMap(MboSetRemote aMboSetRemote)
	throws MXException, RemoteException
	{
		Map<String,MboRemote> answer = new HashMap<String,MboRemote>();
		MboRemote aMboRemote = null;
		String key = null;

		if ( (aMboSetRemote != null) && (!aMboSetRemote.isEmpty()) ) {
			for (int i=0; (aMboRemote = aMboSetRemote.getMbo(i)) != null; i++) {
				key = getAttributeKey(aMboRemote);
				if ( (key != null) && (!"".equals(key)) ) {
					answer.put(getMapKey(aMboRemote),aMboRemote);
				}
			}
		}
		return answer;
	}

	/**
	 * The key is SECTION followed by ASSETATTRID. For example, section "A" with ID "1B" gives
	 * "A1B", and section "A1" with ID "B" gives the same key.
	 */
	private static String getAttributeKey(MboRemote aMboRemote)
	throws MXException, RemoteException
	{		
		String answer = null;
		String attrID = aMboRemote.getString("ASSETATTRID");
		if (attrID == null) {
			attrID = "";
		}
		String section = aMboRemote.getString("SECTION");		
		if (section == null) {
			section = "";
		}
		answer  = section + attrID;
		return answer;
	}
	
	private static String getMapKey(MboRemote aMboRemote)
	throws MXException, RemoteException
	{
		String section = aMboRemote.getString("SECTION");
		if (section == null) {
			section = "";
		}
		String attrID = aMboRemote.getString("ASSETATTRID");
		if (attrID == null) {
			attrID = "";
		}
		return section.length() + ":" + section + attrID;
	}
	
	private static Object getSpecAttrValue(MboRemote aMboRemote)
	throws MXException, RemoteException
	{
		Object anObject = null;
		// Determine what value is set for the specification attribute:
		// alphanumeric, numeric or table value
		if (!aMboRemote.isNull("ALNVALUE")) {
			anObject = aMboRemote.getString("ALNVALUE");
		}
		else if (!aMboRemote.isNull("NUMVALUE")) {
			anObject = new Double(aMboRemote.getDouble("NUMVALUE"));
		}
		else if (!aMboRemote.isNull("TABLEVALUE")) {
			anObject = aMboRemote.getString("TABLEVALUE");
		}
		
		return anObject;
	}
	
	private static String toString(Object anObject) 
	{
		String answer = null;
		if (anObject != null) {
			answer = anObject.toString();
		}
		return answer;
	}
	
	private static boolean compareDECIMALSpec(MboRemote sourceCISpec,MboRemote targetCISpec,
											  Double sourceDouble,Double targetDouble,
											  ICCIBaselineComparisonHandler aComparisonHandler)
	throws MXException, RemoteException
	{
		final String METHOD = "compareDECIMALSpec(MboRemote,MboRemote,Double,Double,ICCIBaselineComparisonHandler";
		PmCciLogHelper.debugEntry(CLASS, METHOD,"");				
		
		boolean sameValue = false;
		// compare the full value these come from the spec directly via getDouble(...)
		// Double objects cant be compared using == operand
		sameValue = (0 == sourceDouble.compareTo(targetDouble));
		
		PmCciLogHelper.debugNote(CLASS, METHOD,
				"Comparison using values returned from getDouble():"
				+ " sourceDouble["  + sourceDouble + "] " 
				+ "targetDouble["   + targetDouble + "] "
				+ "sameValue[" + sameValue + "]");
		
		// The rounded comparison lets tiny float noise pass. For example, 1.0000049 and 1.0000001
		// both round to 1.00000 and count as equal.
		if (!sameValue) {
			// compare again with both values rounded to 5 decimals
			Double sourceDoubleScaledDown = scaleBack(sourceDouble);
			Double targetDoubleScaledDown = scaleBack(targetDouble);
			sameValue = (0 == sourceDoubleScaledDown.compareTo(targetDoubleScaledDown));
			PmCciLogHelper.debugNote(CLASS, METHOD,
					"Comparing NUMVALUE Scaled Back:"
					+ " sourceDoubleScaledDown["  + sourceDoubleScaledDown + "] " 
					+ "targetDoubleScaledDown["   + targetDoubleScaledDown + "] "
					+ "sameValue[" + sameValue + "]");
		}
		PmCciLogHelper.debugExit(CLASS, METHOD,"return " + sameValue);		
		return sameValue;
	}
	
	/**
	 * Utility method to help DECIMAL specification comparisons by rounding a double
	 * value to 5 decimals.
	 */
	private static Double scaleBack(Double aDouble)
	throws MXException, RemoteException
	{
		final String METHOD = "scaleBack(Double)";
		PmCciLogHelper.debugEntry(CLASS, METHOD,"aDouble=" + aDouble);
		Double answer = null;
		
		// Values that differ by less than the fifth decimal can still round apart: 0.000005 and
		// 0.0000049 land either side of a rounding boundary.
		int SCALE_FOR_NUMERIC_COMPARISON = 5;
		String tmp = MXFormat.doubleToString(aDouble.doubleValue(), SCALE_FOR_NUMERIC_COMPARISON);
		
		// convert back to Double
		answer = new Double(MXFormat.stringToDouble(tmp));
		PmCciLogHelper.debugExit(CLASS, METHOD,"return " + answer);
		return answer;
	}
}
