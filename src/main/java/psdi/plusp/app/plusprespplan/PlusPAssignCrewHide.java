/*
 * Display condition that hides a field when the server license keys include CREW, and shows it
 * otherwise.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPAssignCrewHide  implements CustomCondition
{

    /**
	 * 
	 返回false显示字段，返回true隐藏字段
	 */
	public boolean evaluateCondition(MboRemote mboremote, Object obj)
			throws MXException, RemoteException {
	      boolean lic = false;
	      try {
	            // Any error while reading the license keys is ignored and leaves the field shown.
	            lic = MXServer.getMXServer().getLicenseKeys().contains("CREW");
	        }
	        catch (Exception ex) {
	        }
	        return lic;
	}

	public String toWhereClause(Object obj, MboSetRemote mboset)
			throws MXException, RemoteException {
		return "";
	}  

    
  
}
