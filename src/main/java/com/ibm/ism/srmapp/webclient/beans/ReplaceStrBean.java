package com.ibm.ism.srmapp.webclient.beans;

import java.util.regex.Pattern;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class ReplaceStrBean extends psdi.webclient.system.beans.AppBean {

	public int execute() throws psdi.util.MXException, java.rmi.RemoteException {

		Mbo currentMbo = (Mbo) getMbo(0);
		String oldString = currentMbo.getString("OLDSTRING");
		String newString = currentMbo.getString("NEWSTRING");
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();

		if (msgRet < 0 && !clientSession.hasLongOpStarted()) {
			validate();
			String[] params = { oldString, newString };
			if (newString != null && !newString.equals("") && newString.length() != 0) {
				throw (new MXApplicationYesNoCancelException("msgreplacestr", "tfmsda", "confirmReplaceStr", params));
			} else {
				throw (new MXApplicationYesNoCancelException("msgdeletestr", "tfmsda", "confirmDeleteStr", params));
			}
		} else {

			if (msgRet == 8) {
				boolean matchCase = currentMbo.getBoolean("MATCHCASE");
				String tableName = currentMbo.getString("TABLENAME");
				String columnName = currentMbo.getString("COLUMNNAME");
				String where = currentMbo.getString("WHERECLAUSE");

				int numRecords = replace(oldString, newString, matchCase, tableName, columnName, where);
				String[] numRec = { Integer.toString(numRecords) };
				clientSession.showMessageBox(event, "tfmsda", "successReplace", numRec);
			}

		}
		int retVal = super.execute();

		DataBean docsListDialog = app.getDataBean("MANAGELIB");
		docsListDialog.reset();

		return retVal;
	}

	public int replace(String oldString, String newString, boolean matchCase, String tableName, String columnName, String where)
			throws psdi.util.MXException, java.rmi.RemoteException {
		MXServer mxServer = MXServer.getMXServer();
		MboSetRemote objSet = mxServer.getMboSet(tableName, mxServer.getSystemUserInfo());
		try {

			boolean oldHasMetachars = false;
			Pattern p = Pattern.compile("[^A-Za-z0-9]"); // Any non-alphanumeric
															// character
			// Check whether oldString contains any non-alphanumeric characters
			// that could act as regex metachars
			oldHasMetachars = p.matcher(oldString).find();

			// If oldString has some metachars and we dont care about sensitivity
			// or if the oldString does not have metachars
			// We need to quote the newString in order not to confuse it with
			// backreferences
			if ((oldHasMetachars && !matchCase) || !oldHasMetachars) {
				newString = newString.replaceAll("\\\\", "\\\\\\\\");
				newString = newString.replaceAll("\\$", "\\\\\\$");
			}

			// If oldString has metachars, every record is checked and replaced
			// literally
			if (oldHasMetachars) {

				if (where != null && !where.equals("") && where.length() != 0) {
					SqlFormat sqlFormat = new SqlFormat(where);
					objSet.setWhere(sqlFormat.format());
				}
				objSet.reset();

				int j = 0;
				String oldStringLit = oldString;
				// If we want to find and replace metachars in the most literal
				// way possible, we quote them with \Q ... \E
				if (!matchCase) {
					oldStringLit = Pattern.quote(oldString);
				}

				MboRemote mbo;
				while ((mbo = objSet.getMbo(j++)) != null) {
					String fieldContent = mbo.getMboValueData(columnName).getData();
					if (matchCase && fieldContent.contains(oldString)) {
						fieldContent = fieldContent.replace(oldString, newString);
						mbo.setValue(columnName, fieldContent);
					} else if (!matchCase && fieldContent.toUpperCase().contains(oldString.toUpperCase())) {
						fieldContent = fieldContent.replaceAll("(?i)" + oldStringLit, newString);
						mbo.setValue(columnName, fieldContent);
					}

					else {
						objSet.remove(mbo);
						j -= 1;
					}

				}

			}

			// If oldstring does not have metachars we could avoid looping all Mbos
			// by using qbe.
			else {

				if (matchCase) {
					objSet.setQbeCaseSensitive(true);
				}
				if (where != null && !where.equals("") && where.length() != 0) {
					objSet.setWhereQbe(columnName, oldString, where);
				} else {
					objSet.setQbe(columnName, oldString);
				}
				objSet.reset();

				int i = 0;
				MboRemote mbo;
				while ((mbo = objSet.getMbo(i++)) != null) {
					String fieldContent = mbo.getMboValueData(columnName).getData();
					fieldContent = fieldContent.replaceAll(matchCase ? oldString : "(?i)" + oldString, newString);
					mbo.setValue(columnName, fieldContent);
				}

			}

			int numRecords = objSet.getSize();
			objSet.save(MboConstants.NOACCESSCHECK);
			return numRecords;
		} finally {
			objSet.close();
		}
	}

}
