package com.ibm.ism.pmzhb.was.mbo;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MaxType;

/**
 * This class provides a set of helpers for basic MBO operations
 *
 */
public class MboHelper implements MboConstants {
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" + "" + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = MboHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Make a duplicate target MBO from a source MBO and set thier attribute values
	 * 
	 * @param sourceMbo The source MBO
	 * @param targetMboSet The MboSet in which the target MBO is to be created
	 * @return The target MBO
	 * @throws MXException if a Max error occurs when adding new MBO to the MboSet 
	 * @throws RemoteException
	 */
	public static MboRemote duplicateMbo(DuplicableMboRemote sourceMbo, MboSetRemote targetMboSet) throws MXException, RemoteException {
		String METHOD = "duplicateMbo";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "sourceMbo=" + ((Object)sourceMbo).getClass().getName());

		// The new MBO is added before any value is copied, so it exists in the target set even if
		// every attribute copy below fails.
		MboRemote newMbo = targetMboSet.add(11L);
		MboSetInfo msi = targetMboSet.getMboSetInfo();
		Vector<MboValueInfo> attributes = sourceMbo.getMboValuesInfoVector();
        for(MboValueInfo attribute : attributes) {
			// The source decides first which attributes to leave out; for a CIAR that is every key
			// except SITEID and ORGID.
			if (sourceMbo.skipCopyField(attribute))
				continue;
			String attributeName = attribute.getName();
			String  attributeValue = null;
			// Unique-id and key attributes of the target set are left to the values the add step
			// assigned, so the duplicate does not collide with the source.
			if (msi.isAsUniqueId(attributeName))
				continue;
			if (attribute.isKey())
				continue;
			LogHelper.debugNote(LOGGER, CLASS, "Copying value of attribute " + attributeName, null);
			if (!sourceMbo.isNull(attributeName)) {
				LogHelper.debugNote(LOGGER, CLASS, "Value is not null", null);
        		try {
        			// type 18 is a BLOB attribute
        			if (attribute.getTypeAsInt() == 18) {
        				attributeValue = "blob";
        				byte[] blob = sourceMbo.getBytes(attributeName);
        				newMbo.setValue(attributeName, blob, 11L);
        			} else {
        				// Non-BLOB values are turned into a string in the new MBO's user locale
        				// before being set, so dates and numbers are parsed back in the format the
        				// target expects.
        				MaxType mt = sourceMbo.getMboValueData(attributeName).getClonedMaxType();
        				Locale newMboLocale = newMbo.getUserInfo().getLocale();
        				attributeValue = mt.asLocaleString(newMboLocale);
        				LogHelper.debugNote(LOGGER, CLASS, METHOD, "setting value " + attributeValue);
        				newMbo.setValue(attributeName, attributeValue, 11L);
        			}
        		} catch(Exception e) {
        			e.printStackTrace(System.out);
        			e.printStackTrace(System.err);
        			String sourceLocale = sourceMbo.getUserInfo().getLocale().toString();
        			String targetLocale = newMbo.getUserInfo().getLocale().toString();
        			LogHelper.errorNote(LOGGER, CLASS, "Error while settting value '" + attributeValue + "' of attribute " + attributeName + ". Source Locale is " + sourceLocale + ", target Locale is " + targetLocale, null);
        		}
			} else {
				LogHelper.debugNote(LOGGER, CLASS, "Value is null", null);
				// A null source value is written as null on the target, clearing any default the
				// add step may have set.
				newMbo.setValueNull(attributeName, 11L);
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return newMbo;
	}


	/**
	 * Copies attribute values from source MBO to target MBO
	 * 
	 * @param sourceMbo Source MBO 
	 * @param targetMbo Targer MBO
	 * @throws MXException 
	 * @throws RemoteException
	 */
	public static void copyMboAttributes(DuplicableMboRemote sourceMbo, MboRemote targetMbo) throws MXException, RemoteException {
		final String METHOD = "copyMboAttributes";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		// Unlike duplicateMbo, unique-id and key attributes are copied here unless skipCopyField
		// excludes them.
		Vector<MboValueInfo> attributes = sourceMbo.getMboValuesInfoVector();
        for(MboValueInfo attribute : attributes) {
			if (sourceMbo.skipCopyField(attribute))
				continue;
			String attributeName = attribute.getName();
			String attributeValue; 
			if (!sourceMbo.isNull(attributeName)) {
        		try {
        			if (attribute.getTypeAsInt() == 18) {
        				byte[] blob = sourceMbo.getBytes(attributeName);
        				targetMbo.setValue(attributeName, blob, 11L);
        			} else {
        				// Values are copied as the source's string form with no locale conversion,
        				// unlike duplicateMbo.
        				attributeValue = sourceMbo.getString(attributeName);
        				targetMbo.setValue(attributeName, attributeValue, 11L);
        			}
        		} catch (MXException e) {
        			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "Attribute: " + attributeName + "does not exist for target Mbo");
        		} catch(Exception e) {
        			if (LogHelper.isErrorEnabled())
        				LogHelper.errorNote(LOGGER, CLASS, "Error while settting value of attribute " + attributeName, null);
        		}
			} else {
				LogHelper.debugNote(LOGGER, CLASS, "Value is null", null);
                // Null values are set on the target outside the try block, so an MXException here
                // is not caught and ends the copy.
                targetMbo.setValueNull(attributeName, 11L);
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Copies attribute values from source MBO to target MBO
	 * 
	 * @param sourceMbo Source MBO 
	 * @param targetMbo Targer MBO
	 * @param skipCopyFields Array of attribute names of any attributes which should not be copied
	 * @throws MXException 
	 * @throws RemoteException
	 */
	public static void copyMboAttributes(MboRemote sourceMbo, MboRemote targetMbo, String[] skipCopyFields) throws MXException, RemoteException {
		final String METHOD = "copyMboAttributes";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		// Attributes come from the source set's metadata, so the target must accept the same
		// attribute names or each one fails and is logged.
		Enumeration sourceAttributes = sourceMbo.getThisMboSet().getMboSetInfo().getMboValuesInfo();
		
		List<MboValueInfo> sourceAttrList = new LinkedList<MboValueInfo>();
		while (sourceAttributes.hasMoreElements()) {
			MboValueInfo attribute = (MboValueInfo)sourceAttributes.nextElement();
			sourceAttrList.add(attribute);
        }
        
        for (MboValueInfo attribute : sourceAttrList) {
			String attributeName = attribute.getName();
			
			LogHelper.debugNote(LOGGER, CLASS, "Copying attribute " + attributeName, null);
			
			// is this attribute in skip list?
			boolean skip = false;
			// Skip names match case-insensitively; skipCopyFields must not be null, even when
			// nothing is to be skipped.
			for (int i=0; i<skipCopyFields.length; i++) {
				if (attributeName.equalsIgnoreCase(skipCopyFields[i])) {
					skip = true;
					break;
				}
			}
			
			if (skip)
				LogHelper.debugNote(LOGGER, CLASS, "Attribute is not to be copied. Skipping.", null);
			else {
				String attributeValue;
				if (!sourceMbo.isNull(attributeName)) {
					try {
						if (attribute.getTypeAsInt() == 18) {
							byte[] blob = sourceMbo.getBytes(attributeName);
							targetMbo.setValue(attributeName, blob, 11L);
							LogHelper.debugNote(LOGGER, CLASS, "Copying BLOB value", null);
						} else {
							attributeValue = sourceMbo.getString(attributeName);
							targetMbo.setValue(attributeName, attributeValue, 11L);
							LogHelper.debugNote(LOGGER, CLASS, "Copying value " + attributeValue, null);
						}
					} catch (MXException e) {
						LogHelper.debugEntry(LOGGER, CLASS, METHOD, "Attribute: " + attributeName + "does not exist for target Mbo");
					} catch(Exception e) {
						if (LogHelper.isErrorEnabled())
							LogHelper.errorNote(LOGGER, CLASS, "Error while settting value of attribute " + attributeName, null);
					}
				} else {
					LogHelper.debugNote(LOGGER, CLASS, "Value is null", null);
					// This null write is outside the try block, so a failure here ends the copy.
					targetMbo.setValueNull(attributeName, 11L);
				}
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Gets the MboSet of the input objectName from the MXServer
	 * 
	 * @param objectName Name of the MboSet
	 * @param contextMbo Used to determine the locale for the MboSet
	 * @return MboSetRemote object
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static MboSetRemote getMboSetFromMXServer (String objectName, MboRemote contextMbo) throws RemoteException, MXException {
		String METHOD = "getMboSetFromMXServer(String objectName, MboRemote contextMbo)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		MboSetRemote result = null;
		MXSession session = MXSession.getSession();
		MXServerRemote mxserver = null;
		UserInfo userInfo = null;
		
		// Without a connected session the server's system user is used, otherwise the session
		// user.
		if (!session.isConnected()) {
			mxserver = MXServer.getMXServer();
			userInfo = ((MXServer)mxserver).getSystemUserInfo();
		} else {
			userInfo = session.getUserInfo();
			mxserver = session.getMXServerRemote();
		}

		// A context MBO's user info overrides both, so the set is opened with the caller's locale
		// and rights.
		if (contextMbo != null)
			userInfo = contextMbo.getUserInfo();

		result = mxserver.getMboSet(objectName, userInfo);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return result;
	}
	
	/**
	 * Gets the MboSet of the input objectName from the MXServer
	 * 
	 * @param objectName Name of the MboSet
	 * @param userInfo UserInfo object
	 * @return MboSetRemote object
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static MboSetRemote getMboSetFromMXServer (String objectName, UserInfo userInfo) throws RemoteException, MXException {
		String METHOD = "getMboSetFromMXServer(String objectName, UserInfo userInfo)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		MboSetRemote result = null;
		MXServerRemote mxserver = null;
		MXSession session = MXSession.getSession();
		
		// The supplied userInfo is used as given; only a null one falls back to the system or
		// session user.
		if (!session.isConnected()) {
			mxserver = MXServer.getMXServer();
			if (userInfo == null)
				userInfo = ((MXServer)mxserver).getSystemUserInfo();
		} else {
			mxserver = session.getMXServerRemote();
			if (userInfo == null)
				userInfo = session.getUserInfo();
		}

		result = mxserver.getMboSet(objectName, userInfo);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return result;
	}
	
	/**
	 * Gets the MboSet of the input objectName from the MXServer
	 * 
	 * @param objectName Name of the MboSet
	 * @return MboSetRemote object
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static MboSetRemote getMboSetFromMXServer (String objectName) throws RemoteException, MXException {
		String METHOD = "getMboSetFromMXServer(String objectName)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		MboSetRemote result = null;
		MXSession session = MXSession.getSession();
		MXServerRemote mxserver = null;
		UserInfo userInfo = null;
		
		if (!session.isConnected()) {
			mxserver = MXServer.getMXServer();
			userInfo = ((MXServer)mxserver).getSystemUserInfo();
		} else {
			userInfo = session.getUserInfo();
			mxserver = session.getMXServerRemote();
		}
		// userInfo is never null at this point, since both branches assign it.
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Locale of userInfo:" + userInfo.getLocale().toString());
		
		result = mxserver.getMboSet(objectName, userInfo);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return result;
	}
	
	/**
	 * Gets the internal DATATYPE of a spec from its first ASSETATTRIBUTE
	 * 
	 * @param spec The spec Mbo
	 * @return The internal DATATYPE value, or "ALN" if the spec has no asset attribute
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static String getSpecDataType(MboRemote spec) throws RemoteException, MXException {

		// Only the first asset attribute is read; with none, or a null set, the type falls back to
		// ALN.
		MboSetRemote assetattributeSet = spec.getMboSet("ASSETATTRIBUTE");
		if (assetattributeSet != null && assetattributeSet.count() > 0) {
			MboRemote assetattribute = assetattributeSet.getMbo(0);
			String dataTypeExt = assetattribute.getString("DATATYPE");
			// convert external data type to internal
			Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
			return translator.toInternalString("DATATYPE", dataTypeExt, assetattribute);
		} else {
			return "ALN";
		}
	}
}
