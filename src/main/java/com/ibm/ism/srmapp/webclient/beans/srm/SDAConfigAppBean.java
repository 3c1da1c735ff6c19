package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

/**
 * The bean of the service request configuration application (SDACONFIG).
 */
public class SDAConfigAppBean extends AppBean
{
	/**
	 * Marks the configuration runs that are still running as complete, once the database
	 * configuration they wait for has ended.
	 */
	public static void updateRunningSiteConfigLog() throws MXException, RemoteException
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote logSet = server.getMboSet("SDACONFIGLOG", server.getSystemUserInfo());
		try
		{
			logSet.setWhere("status in (" + server.getMaximoDD().getTranslator().toExternalList("SDAMSADSTATUS", "RUNNING") + ")");
			MboRemote log;
			for (int i = 0; (log = logSet.getMbo(i)) != null; i++)
				log.setValue("STATUS", log.getTranslator().toExternalDefaultValue("SDAMSADSTATUS", "COMPLETE", log), 11L);
			logSet.save();
		}
		finally
		{
			logSet.close();
		}
	}
}
