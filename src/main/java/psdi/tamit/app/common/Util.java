package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

public class Util
{

	public static String getGenericAssetClassID() throws MXException, RemoteException
	{
		String returnval = "";

		MaxVarServiceRemote maxvarServiceRemote = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		// The empty-string default means an unset variable returns "" rather than null.
		returnval = maxvarServiceRemote.getString("CCIASSETGENCLASS", "");

		return returnval;
	}

	public static String getGenericCIClassID() throws MXException, RemoteException
	{
		String returnval = "";

		MaxVarServiceRemote maxvarServiceRemote = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");

		// The empty-string default means an unset variable returns "" rather than null.
		returnval = maxvarServiceRemote.getString("CCICIGENCLASS", "");

		return returnval;
	}

	/**
	 * Use the classificationid value for the mbo to see if it matched one of the maxvar values set
	 * it will either be based on asset or ci, so use appropriate max var 
	 * 
	 */
	public static boolean isGeneric(MboRemote mbo) throws MXException,  RemoteException
	{
		if (mbo == null)
		{
			return false;
		}
		
		String id = null;
		// Any mbo not based on ASSET is treated as a CI and checked against the CI variable.
		if (mbo.isBasedOn("ASSET"))
		{
			id = getGenericAssetClassID();
		}
		else
		{
			// need to be a CI
			id = getGenericCIClassID();
		}
		// Guards a null or empty value from the lookup; an unset variable never matches.
		if (id == null || id.length() == 0)
		{
			return false;
		}
		String classID = mbo.getString("classstructureid");
		// The variable value is the receiver, so a null classstructureid simply gives false.
		if (id.equals(classID))
		{
			return true;
		}
		return false;

	}
}
