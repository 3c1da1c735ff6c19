/*
 * Outbound license integration that replaces internal keys with descriptive values before the
 * standard business-rule check runs. For TLOAMLICSW it sends the software's name, version, release
 * and manufacturer. For TLOAMLICINTDIST it sends the asset serial number and the person display
 * name. These values go into ovrdColValueMap under the column names that TAMITLicenseProcessIn
 * reads on import. A referenced record that cannot be found is only logged, and the message still
 * goes on.
 */
package psdi.tamit.iface.app.license;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class TAMITLicenseProcessOut extends MicSetOut
{
	public TAMITLicenseProcessOut() throws MXException, RemoteException
	{
		super();
	}

	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap)
		throws MXException, RemoteException
	{
		if (mbo.isBasedOn("TLOAMLICSW"))
		{
			// No lookup runs for a null key, so no override is added for that column.
			if (!mbo.isNull("TLOAMSOFTWAREID"))
			{
				MboSetRemote records = mbo.getMboSet("$TAMITLicenseProcessOut.TLOAMSOFTWARE", 
										"TLOAMSOFTWARE", "tloamsoftwareid=:tloamsoftwareid");

				if (!records.isEmpty())
				{
					// Only the first matching row is read; the number of rows is not checked.
					MboRemote result = records.getMbo(0);
					String swname = result.getString("SWNAME");
					String swversion = result.getString("VERSION");
					String swrelease = result.getString("RELEASE");
					String swmanufacturer = result.getString("MANUFACTURER");
					ovrdColValueMap.put("SWNAME", swname);
					ovrdColValueMap.put("SWVERSION", swversion);
					ovrdColValueMap.put("SWRELEASE", swrelease);
					ovrdColValueMap.put("SWMANUFACTURER", swmanufacturer);
				}
				else
				{
					long tloamsoftwareid = mbo.getLong("TLOAMSOFTWAREID");
					INTEGRATIONLOGGER.error("Software record with tloamsoftwareid " + tloamsoftwareid + " was not found.");
				}
			}
		}
		else if (mbo.isBasedOn("TLOAMLICINTDIST"))
		{
			if (!mbo.isNull("ASSETNUM"))
			{
				MboSetRemote records = mbo.getMboSet("$TAMITLicenseProcessOut.ASSET", 
										"ASSET", "assetnum=:assetnum");

				if (!records.isEmpty())
				{
					MboRemote result = records.getMbo(0);
					String serialNum = result.getString("SERIALNUM");
					ovrdColValueMap.put("ASSETSERIALNUM", serialNum);
				}
				else
				{
					String assetNum = mbo.getString("ASSETNUM");
					INTEGRATIONLOGGER.error("Asset record with assetnum " + assetNum + " was not found.");
				}
			}
			
			// The asset and person lookups are independent, so a distribution record can receive
			// neither, one, or both overrides.
			if (!mbo.isNull("PERSONID"))
			{
				MboSetRemote records = mbo.getMboSet("$TAMITLicenseProcessOut.PERSON", 
						"PERSON", "personid=:personid");

				if (!records.isEmpty())
				{
					MboRemote result = records.getMbo(0);
					String displayName = result.getString("DISPLAYNAME");
					ovrdColValueMap.put("PERSONDISPLAYNAME", displayName);
				}
				else
				{
					String personID = mbo.getString("PERSONID");
					INTEGRATIONLOGGER.error("Person record with personid " + personID + " was not found.");
				}
			}
		}
		
		// The parent check runs last and receives the filled override map. Its result is returned
		// unchanged.
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}
}
