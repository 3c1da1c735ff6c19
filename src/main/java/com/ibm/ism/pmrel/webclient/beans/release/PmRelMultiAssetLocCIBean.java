/*
 * Puts the server configuration property allowedToAddTgtPkgs in front of the inherited bean's
 * asset, location and CI actions. Each select or search action passes its own name to
 * handleAllowedToAddTgtPksFlag, which either shows the "cantaddtargets" message or loads that
 * dialog. clearall and addrow repeat the same check inline and call the superclass action only
 * when adding is allowed. The property is looked up through MXServer on each call rather than kept
 * in a field. Every public action returns 1.
 */
package com.ibm.ism.pmrel.webclient.beans.release;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.common.MultiAssetLocCIBean;

/**
 * Guards every way of adding targets behind the allowedToAddTgtPkgs server property.
 */
public class PmRelMultiAssetLocCIBean extends MultiAssetLocCIBean {

	/**
	 * Used as the class key in every PmRelLogHelper call in this bean.
	 */
	private static final Class CLASS = PmRelMultiAssetLocCIBean.class;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.\n\n";

	public PmRelMultiAssetLocCIBean() {
		super();
	}

	/**
	 * Each select and search action below goes through the same property check, using its own name
	 * as the dialog id to load.
	 */
	public int selectmoreassets() throws MXException, RemoteException {
		// The dialog id is the method name, so renaming either one means the id string must still
		// match a dialog that exists.
		return handleAllowedToAddTgtPksFlag("selectmoreassets");
	}

	public int searchClassificationMultipleAssets() throws MXException,
			RemoteException {
		return handleAllowedToAddTgtPksFlag("searchClassificationMultipleAssets");
	}

	public int searchAttributeMultipleAssets() throws MXException,
			RemoteException {
		return handleAllowedToAddTgtPksFlag("searchAttributeMultipleAssets");
	}

	public int selectlocations() throws MXException, RemoteException {
		return handleAllowedToAddTgtPksFlag("selectlocations");
	}

	public int searchClassificationMultipleLocations() throws MXException,
			RemoteException {
		return handleAllowedToAddTgtPksFlag("searchClassificationMultipleLocations");
	}

	public int searchAttributeMultipleLocations() throws MXException,
			RemoteException {
		return handleAllowedToAddTgtPksFlag("searchAttributeMultipleLocations");
	}

	public int selectcis() throws MXException, RemoteException {
		return handleAllowedToAddTgtPksFlag("selectcis");
	}

	public int searchClassificationMultipleCIs() throws MXException,
			RemoteException {
		return handleAllowedToAddTgtPksFlag("searchClassificationMultipleCIs");
	}

	public int searchAttributeMultipleCIs() throws MXException, RemoteException {
		return handleAllowedToAddTgtPksFlag("searchAttributeMultipleCIs");
	}

	public int selectfromroutes() throws MXException, RemoteException {
		return handleAllowedToAddTgtPksFlag("selectfromroutes");
	}

	public int selectfromcollections() throws MXException, RemoteException {
		return handleAllowedToAddTgtPksFlag("selectfromcollections");
	}

	public int selectfromhierachyrels() throws MXException, RemoteException {
		return handleAllowedToAddTgtPksFlag("selectfromhierachyrels");
	}

	public int clearall() throws MXException, RemoteException {
		final String methodName = "clearall";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");	
		// clearall keeps its checked exceptions, so a failure here reaches the caller, unlike in
		// addrow.
		Properties configData=MXServer.getMXServer().getConfig();
		String allowedToAddTgtPkgsFlag=configData.getProperty("allowedToAddTgtPkgs");
		PmRelLogHelper.debugNote(CLASS, methodName,"checking allowedToAddTgtPkgsFlag is "+allowedToAddTgtPkgsFlag);
		// Only a value equal to "N" in any letter case blocks the action; a missing property or
		// any other value allows it.
		if(allowedToAddTgtPkgsFlag!=null&&allowedToAddTgtPkgsFlag.toUpperCase().equals("N")){
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmrelRel", "cantaddtargets", null);
		}else{
			// Any return value of the inherited clearall is dropped; the method returns 1 either
			// way.
			super.clearall();
		}
		return 1;
	}
	
	/**
	 * Application and remote errors are shown to the user; other failures are printed. This
	 * always returns 1.
	 */
	public int addrow()
	{
		// addrow declares no checked exceptions, so the config lookup and the inherited addrow run
		// inside the try below.
		final String methodName = "addrow";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");	
		try{
			Properties configData=MXServer.getMXServer().getConfig();
			String allowedToAddTgtPkgsFlag=configData.getProperty("allowedToAddTgtPkgs");
			PmRelLogHelper.debugNote(CLASS, methodName,"checking allowedToAddTgtPkgsFlag is "+allowedToAddTgtPkgsFlag);
			// For example, "n" and "N" block the add, but "No" becomes "NO", fails the equality
			// test, and lets the row be added.
			if(allowedToAddTgtPkgsFlag!=null&&allowedToAddTgtPkgsFlag.toUpperCase().equals("N")){
				clientSession.showMessageBox(clientSession.getCurrentEvent(),
						"pmrelRel", "cantaddtargets", null);
			}else{
				super.addrow();
			}
		} catch(MXException e){
			// Application errors appear in a message box instead of propagating, and the method
			// still returns 1.
			clientSession.showMessageBox(clientSession.getCurrentEvent(), e);
		} catch(RemoteException e){
			clientSession.showMessageBox(clientSession.getCurrentEvent(), e);
		} catch(Throwable t){
			// Any other failure is only printed to standard output, and the user sees no message.
			System.out.println("some throwable in addrow()");
			t.printStackTrace(System.out);
		}
		return 1;
	}

	/**
	 * Shows "cantaddtargets" instead of opening the dialog when adding is turned off; dialogid
	 * must name an existing dialog.
	 */
	private int handleAllowedToAddTgtPksFlag(String dialogid)
			throws MXException, RemoteException {

		final String methodName = "handleAllowedToAddTgtPksFlag";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		Properties configData = MXServer.getMXServer().getConfig();
		String allowedToAddTgtPkgsFlag = configData
				.getProperty("allowedToAddTgtPkgs");
		PmRelLogHelper.debugNote(CLASS, methodName,
				"checking allowedToAddTgtPkgsFlag is "
						+ allowedToAddTgtPkgsFlag);
		// A null value, which means the property is missing, skips the comparison, so the dialog
		// opens.
		if (allowedToAddTgtPkgsFlag != null
				&& allowedToAddTgtPkgsFlag.toUpperCase().equals("N")) {
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmrelRel", "cantaddtargets", null);
		} else {
			// Any exception from loading the dialog propagates, and the exit log entry below is
			// then skipped.
			clientSession.loadDialog(dialogid);
		}
		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return 1;
	}

}
