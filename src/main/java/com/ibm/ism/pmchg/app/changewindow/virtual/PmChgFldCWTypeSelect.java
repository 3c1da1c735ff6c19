/*
 * Sets the change window type from a newly changed repeat unit. The inherited FldRepeat action
 * runs first. The field's own value is then read, and only when it changed in this edit and is
 * perday, perweek, permonth or peryear does it yield a type for CWTYPE.
 */
package com.ibm.ism.pmchg.app.changewindow.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.dateselector.virtual.FldRepeat;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/***********************************
 * Field class that sets the change window type from the selected repeat unit
 */
@SuppressWarnings("serial")
public class PmChgFldCWTypeSelect extends FldRepeat  {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Passed with the method name to each PmChgLogHelper call, so entry, note and exit lines name
	 * this class.
	 */
	private static final Class CLASS = PmChgFldCWTypeSelect.class;
	
	public PmChgFldCWTypeSelect(MboValue mbv)
			throws MXException {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		
		super.action();
		
		String timeUnit = getMboValue().getString();
		PmChgLogHelper.debugNote(CLASS, METHOD, "timeUnit=" + timeUnit);
		
		MboRemote mbo = getMboValue().getMbo();

		// Stays null when the value is unchanged or is not one of the four unit codes, so the null
		// check below leaves CWTYPE untouched.
		String type = null;
		if (getMboValue().isModified()) {
			if (timeUnit.equals("perday"))  {
				type = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "DAILY", mbo);
			} else
			if (timeUnit.equals("perweek"))  {
				type = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "WEEKLY", mbo);
			} else
			if (timeUnit.equals("permonth"))  {
				// For example, permonth picks internal MONTHLY, and CWTYPE receives whatever
				// external value the PMCHGCWTYPES domain lists for MONTHLY in the context of this
				// record.
				type = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "MONTHLY", mbo);
			} else 
			if (timeUnit.equals("peryear"))  {
				type = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "ANNUAL", mbo);
			}
		}
		
		if (type != null)  {
			PmChgLogHelper.debugNote(CLASS, METHOD, "type=" + type);
			mbo.setValue("CWTYPE", type, 11L);
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
}
