/*
 * Inbound license integration that fills in internal keys the sender does not supply, looking them
 * up from descriptive values on the incoming record held in the inherited mbo. setAdditionalData
 * branches on extsysName. For TLOAMLICINTDIST it translates TARGETOBJECT and then either requires
 * GLACCOUNT or LOCATION, or resolves ASSETNUM and SITEID from a serial number, or resolves
 * PERSONID from a display name. For TLOAMLICSW it resolves a missing TLOAMSOFTWAREID from name,
 * version, release and manufacturer. Each lookup must match exactly one record. No match, or
 * several matches, throws MXApplicationException with its own message key.
 */
package psdi.tamit.iface.app.license;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetIn;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TAMITLicenseProcessIn extends MicSetIn
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITLicenseProcessIn() throws MXException, RemoteException
	{
		super();
	}
	
	public void setAdditionalData(MboSetRemote parent, String extsysName)
		throws MXException, RemoteException
	{
		// TLOAMLICINTDIST is compared case-sensitively, while TLOAMLICSW below is compared
		// ignoring case. Any other name adds nothing.
		if (extsysName.equals("TLOAMLICINTDIST"))
		{	
			String targetObject = mbo.getString("TARGETOBJECT");
			
			Translate tr = ((Mbo)mbo).getTranslator();
			// Maps the sender's TARGETOBJECT value to its internal value in the TLOAMTARGETOBJTYPE
			// value list. The branches below then test internal values such as GLACCOUNT or ASSET.
			// A target matching none of the branches passes through with no check.
			targetObject = tr.toInternalString("TLOAMTARGETOBJTYPE", targetObject);

			INTEGRATIONLOGGER.debug("TARGETOBJECT VALUE=" + targetObject);

			if (targetObject.equalsIgnoreCase("GLACCOUNT"))
			{
				if (mbo.isNull("GLACCOUNT"))
				{
					// The first message parameter is left empty and the second names the missing
					// attribute. When bidirectional text is enabled, BidiUtils wraps that name for
					// the user's language code.
					Object [] params = { "", "GLACCOUNT" };
					
					if (BidiUtils.isBidiEnabled())
					{
						params[1] = BidiUtils.buildAndPush(mbo.getName(), "",  (String)params[1], mbo.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("iface", "licenseImportValueMissing", params);
				}
			}
			else if (targetObject.equalsIgnoreCase("ASSET") || targetObject.equalsIgnoreCase("PARTITION"))
			{
				// ASSET and PARTITION targets both identify the asset by its serial number,
				// through the same lookup.
				setAssetNum();
			}
			else if (targetObject.equalsIgnoreCase("USER"))
			{
			  //ADD another lookup here if there is a requirement for users also to be added by 
			  //either personid or displayname
			  
				setPersonID();
			}
			else if (targetObject.equalsIgnoreCase("LOCATION"))
			{
				if (mbo.isNull("LOCATION"))
				{
					Object [] params = { "", "LOCATION" };
					
					if (BidiUtils.isBidiEnabled())
					{
						params[1] = BidiUtils.buildAndPush(mbo.getName(), "",  (String)params[1], mbo.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("iface", "licenseImportValueMissing", params);
				}
			}
		}
		else if (extsysName.equalsIgnoreCase("TLOAMLICSW"))
		{
			// The lookup runs only when the ID is absent, so an ID sent by the external system is
			// kept as received.
			if (mbo.isNull("TLOAMSOFTWAREID"))
			{
				setTloamSoftwareID();
			}
		}
	}
	
	/**
	 * Resolves TLOAMSOFTWAREID by matching all four descriptive attributes against TLOAMSOFTWARE.
	 * A null incoming attribute matches a blank or null column instead of being left out of the
	 * query.
	 */
	protected void setTloamSoftwareID()
		throws RemoteException, MXException
	{
		String swname = mbo.getString("SWNAME");
		String swversion = mbo.getString("SWVERSION");
		String swrelease = mbo.getString("SWRELEASE");
		String swmanufacturer = mbo.getString("SWMANUFACTURER");

		INTEGRATIONLOGGER.debug("Finding tloamlicsw.tloamsoftwareid with swname=" + swname + ",version=" + swversion +
				",release=" + swrelease + ",manufacturer=" + swmanufacturer);
		
		// The clause is built one term at a time. Each :name bind variable takes its value from
		// the matching attribute of mbo. For example, SWNAME set and SWVERSION null gives
		// "swname=:swname and (version='' or version is null) and ...".
		StringBuffer whereClause = new StringBuffer();
		
		if (!mbo.isNull("SWNAME"))
		{
			whereClause.append("swname=:swname and ");
		}
		else
		{
			whereClause.append("(swname='' or swname is null) and ");
		}
		
		if (!mbo.isNull("SWVERSION"))
		{
			whereClause.append("version=:swversion and ");
		}
		else
		{
			whereClause.append("(version='' or version is null) and ");
		}
		
		if (!mbo.isNull("SWRELEASE"))
		{
			whereClause.append("release=:swrelease and ");
		}
		else
		{
			whereClause.append("(release='' or release is null) and ");
		}
		
		if (!mbo.isNull("SWMANUFACTURER"))
		{
			// The manufacturer term is last and has no trailing "and", which keeps the clause
			// complete. A new term must go before it, or this term must gain the joiner.
			whereClause.append("manufacturer=:swmanufacturer");
		}
		else
		{
			whereClause.append("(manufacturer='' or manufacturer is null)");
		}

		// The $-prefixed name defines an ad hoc relationship from mbo to TLOAMSOFTWARE that uses
		// the clause built above.
		MboSetRemote records = mbo.getMboSet("$TAMITLicenseProcessIn.TLOAMSOFTWARE", 
								"TLOAMSOFTWARE", whereClause.toString());
		
		// Summary of the four inputs, used only as the error message parameter.
		String values = "[swname=" + swname + ",version=" + swversion +
				",release=" + swrelease + ",manufacturer=" + swmanufacturer + "]";

		// Exactly one match copies its ID onto the incoming record. Two or more matches raise
		// licenseImportTloamsoftwareNotUnique, and none raises
		// licenseImportTloamsoftwareIDNotFound.
		if (!records.isEmpty())
		{
			if (records.count() == 1)
			{
				MboRemote result = records.getMbo(0);
				long tloamsoftwareid = result.getLong("TLOAMSOFTWAREID");
				INTEGRATIONLOGGER.debug("tloamsoftwareid=" + tloamsoftwareid);
				mbo.setValue("TLOAMSOFTWAREID", tloamsoftwareid);
				return;
			}
			else
			{
				Object[] params = {"", values};
				if (BidiUtils.isBidiEnabled())
				{
					params[1] = BidiUtils.buildAndPush(mbo.getName(), "UNIQUEID", (String) params[1], mbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("iface", "licenseImportTloamsoftwareNotUnique", params);
			}
		}
		else
		{
			Object[] params = {"", values};
			if (BidiUtils.isBidiEnabled())
			{
				params[1] = BidiUtils.buildAndPush(mbo.getName(), "UNIQUEID", (String) params[1], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("iface", "licenseImportTloamsoftwareIDNotFound", params);
		}
	}

	/**
	 * Resolves PERSONID from PERSONDISPLAYNAME with the same exactly-one-match rule. When the
	 * display name is null, no query runs and a missing-value error names PERSONDISPLAYNAME.
	 */
	protected void setPersonID()
		throws RemoteException, MXException
	{
		if (!mbo.isNull("PERSONDISPLAYNAME"))
		{
			String personDisplayName = mbo.getString("PERSONDISPLAYNAME");

			INTEGRATIONLOGGER.debug("Finding personid with displayname=" + personDisplayName);

			// The :persondisplayname variable binds to the PERSONDISPLAYNAME attribute of the
			// incoming record.
			MboSetRemote records = mbo.getMboSet("$TAMITLicenseProcessIn.PERSON", 
					"PERSON", "displayname=:persondisplayname");

			if (!records.isEmpty())
			{
				if (records.count() == 1)
				{
					MboRemote record = records.getMbo(0);
					String personID = record.getString("PERSONID");
					INTEGRATIONLOGGER.debug("personid=" + personID);
					mbo.setValue("PERSONID", personID);
					return;
				}
				else
				{
					Object[] params = {"", personDisplayName};
					if (BidiUtils.isBidiEnabled())
					{
						params[1] = BidiUtils.buildAndPush(mbo.getName(), "PERSONDISPLAYNAME", (String) params[1], mbo.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("iface", "licenseImportPersonNotUnique", params);
				}
			}
			else
			{
				Object[] params = {"", personDisplayName};
				if (BidiUtils.isBidiEnabled())
				{
					params[1] = BidiUtils.buildAndPush(mbo.getName(), "PERSONDISPLAYNAME", (String) params[1], mbo.getUserInfo().getLangCode());
          
				}
				throw new MXApplicationException("iface", "licenseImportPersonIDNotFound", params);
			}
		}
		else
		{
			Object[] params = {"", "PERSONDISPLAYNAME"};
			if (BidiUtils.isBidiEnabled())
			{
				params[1] = BidiUtils.buildAndPush(mbo.getName(), "", (String) params[1], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("iface", "licenseImportValueMissing", params);
		}
	}

	/**
	 * Resolves the asset whose SERIALNUM equals the incoming ASSETSERIALNUM, using the
	 * exactly-one-match rule. Unlike setPersonID, it queries without first checking for a null
	 * value.
	 */
	protected void setAssetNum()
		throws RemoteException, MXException
	{
		String assetSerialNum = mbo.getString("ASSETSERIALNUM");

		INTEGRATIONLOGGER.debug("Finding assetnum for asset with serial number=" + assetSerialNum);
		
		MboSetRemote records = mbo.getMboSet("$TAMITLicenseProcessIn.ASSET", 
							"ASSET", "serialnum=:assetserialnum");

		if (!records.isEmpty())
		{
			if (records.count() == 1)
			{
				MboRemote result = records.getMbo(0);
				String assetNum = result.getString("ASSETNUM");
				String siteID = result.getString("SITEID");
				INTEGRATIONLOGGER.debug("assetnum=" + assetNum);
				INTEGRATIONLOGGER.debug("siteid=" + siteID);
				// SITEID is copied along with ASSETNUM, so the record points at the matched
				// asset's site as well as its number.
				mbo.setValue("ASSETNUM", assetNum);
				mbo.setValue("SITEID", siteID);
				return;
			}
			else
			{
				Object[] params = {"", assetSerialNum};
				if (BidiUtils.isBidiEnabled())
				{
					params[1] = BidiUtils.buildAndPush(mbo.getName(), "ASSETSERIALNUM", (String) params[1], mbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("iface", "licenseImportAssetNotUnique", params);
			}
		}
		else
		{
			Object[] params = {"", assetSerialNum};
			if (BidiUtils.isBidiEnabled())
			{
				params[1] = BidiUtils.buildAndPush(mbo.getName(), "ASSETSERIALNUM", (String) params[1], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("iface", "licenseImportAssetNumNotFound", params);
		}
	}

}
