/*
 * Display condition that hides a field when the CREW license key is absent, the opposite of the
 * crew assignment condition.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPCrewIDHide implements CustomCondition
{
	public boolean evaluateCondition(MboRemote mboremote, Object obj) throws MXException, RemoteException 
	{
		// Starts true so that an error reading the keys leaves the field hidden.
		boolean lic = true;
		try
		{
			lic = (!MXServer.getMXServer().getLicenseKeys().contains("CREW"));
		} catch ( Exception ex )
		{
		}

		return lic;
	}

	public String toWhereClause(Object obj, MboSetRemote mboset) throws MXException, RemoteException 
	{
		return "";
	}
	
}
