/*
 * Links software products to a license and guards that link. A row created under a live license
 * owner takes the license number and organization from it, and propagateKeyValue keeps the license
 * number current. Before a product is attached, the static validateSelection chain runs: it
 * rejects ignored or prohibited products, asks the license's TLOAMLICSW set whether the product is
 * already listed, and rejects component roles. It then lets validateSelMainframeVU ask the user a
 * yes/no/cancel question whose answer becomes the boolean result. Deleting a row is refused while
 * the owning license is active, and copying a row skips its key fields.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.swcatalog.SoftwareCatalogRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;


public class LicenseSoftware extends Mbo implements LicenseSoftwareRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = LicenseSoftware.class;

	//Skip copy field for each copy
	protected static HashSet<String> skipFieldCopy = null;

	
    public LicenseSoftware(MboSet ms) throws RemoteException {
        super(ms);
    }

    public void add()
    	    	throws MXException, RemoteException
    	    {
    	        // Owner values are copied only when the owner is a live, non-zombie tloamlicense
    	        // row; otherwise both key fields keep what super.add() gave them.
    	        super.add();
    	        MboRemote lic = getOwner();
    	        if(lic != null && !lic.isZombie() && lic.isBasedOn("tloamlicense"))
    	        {
    	            setValue("LICENSENUM", lic.getString("licensenum"), 11L);
    	            setValue("ORGID", lic.getString("orgid"), 11L);
    	        }
    	    }
    
    public void propagateKeyValue(String keyName, String keyValue)
	throws MXException, RemoteException
	{
		// Only a LICENSENUM change is applied, and it skips access checks; any other key name is
		// ignored.
		if(keyName.equalsIgnoreCase("LICENSENUM"))
	    {
	        setValue("LICENSENUM", keyValue, MboConstants.NOACCESSCHECK);
	    }
	}
    
  
	/**
	 * Throws MXApplicationException for a disallowed selection; the return value comes from the
	 * mainframe value-unit check, which runs only after every other check has passed.
	 */
	public static boolean validateSelection(MboRemote mbosw, LicenseRemote lic, MboRemote thisMbo) throws MXException, RemoteException
	{
		final String METHOD = "validateSelection";
		tamitLogHelper.debugEntry(CLASS, "validateSelection", "");

		long softwareid = mbosw.getLong("tloamsoftwareid");
		
		//check managed as
		validateSelManageAsFlg(mbosw, lic);

		//check if Software is already in the software list
		LicenseSoftwareSetRemote licsws = (LicenseSoftwareSetRemote) lic.getMboSet("TLOAMLICSW");
		// thisMbo is excluded from the search, so re-validating a row that is already in the list
		// doesn't match itself.
		if(licsws.isSoftwareExisted(softwareid, thisMbo))
		{
			Object[] params = {mbosw.getString("swname")};
			// With bidirectional text enabled, the product name is wrapped for the user's language
			// before it goes into the message.
			if(BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush(mbosw.getName(), "swname", (String)params[0], mbosw.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("LICENSE", "licSwAlreadyExisted", params);
		}

		// check if role is not Component.  
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// The stored role is compared with the external value that the TLOAMPRODROLE domain maps
		// to COMPONENT, so a translated domain value still matches.
		String compRole = translate.toExternalDefaultValue("TLOAMPRODROLE", "COMPONENT", mbosw);
		if(mbosw.getString("role").equals(compRole))
		{
			Object[] params = {mbosw.getString("swname")};
			if(BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush(mbosw.getName(), "swname", (String)params[0], mbosw.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("license", "invalidSoftwareIsComponent", params);
		}
				
		tamitLogHelper.debugExit(CLASS, "validateSelection", "");
		
		return validateSelMainframeVU(mbosw, lic);
	}
	
	public static void validateSelManageAsFlg(MboRemote mbosw, LicenseRemote lic) throws MXException, RemoteException
	{
		final String METHOD = "validateSelManageAsFlg";
		tamitLogHelper.debugEntry(CLASS, "validateSelManageAsFlg", "");
		
		//check if managed as is not Ignored, Prohibited 
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();

		// Both external values are looked up on each call; the comparison ignores case, and a null
		// managedas passes.
		String manageAsIgnored = translate.toExternalDefaultValue("COMPLIANCESETTING", "Ignored", lic);
		String manageAsProhibited = translate.toExternalDefaultValue("COMPLIANCESETTING", "Prohibited", lic);
		String manageAs = mbosw.getString("managedas");

		if(manageAs != null && (manageAs.equalsIgnoreCase(manageAsIgnored) || manageAs.equalsIgnoreCase(manageAsProhibited)))
		{
			Object[] params = {mbosw.getString("swname")};
			if(BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush(mbosw.getName(), "swname", (String)params[0], mbosw.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("LICENSE", LicenseUIConstants.MESG_LICSW_MANAGEASERR, params);
		}
		
		tamitLogHelper.debugExit(CLASS, "validateSelManageAsFlg", "");
	}
	
	public static boolean validateSelMainframeVU(MboRemote mbosw, LicenseRemote lic) throws MXException, RemoteException
	{
		final String METHOD = "validateSelMainframeVU";
		tamitLogHelper.debugEntry(CLASS, "validateSelMainframeVU", "");
	
		//check if Mainframe unit in at the application level, show confirmation dialog
		String liccapUnit = lic.getIntLicCapUnit(); 
		String licplatform = lic.getIntLicPlatform(); 
		
		// software product
		String vuexhibit = ((SoftwareCatalogRemote)mbosw).getVuiExhibitID();
		
		// All four conditions must hold: value-unit capacity, mainframe platform, a product with
		// no value-unit exhibit, and an interactive session. A background session skips the
		// question and gets true.
		if(liccapUnit != null && liccapUnit.equalsIgnoreCase("VALUNITS") 
		   && licplatform != null && licplatform.equalsIgnoreCase("MAINFRAME") 
		   && (vuexhibit == null || vuexhibit.equals("")) && lic.getUserInfo().isInteractive())
		{
			UserInfo userintr = lic.getUserInfo();
			// When getUserInput returns -1, the dialog exception is thrown to put the question to
			// the user. Once an answer comes back under the same id, 4 returns false and 8 returns
			// true; any other value falls through to true.
			int userInput = MXApplicationYesNoCancelException.getUserInput("TLOAMLICMFVUID", MXServer.getMXServer(), userintr);
			switch(userInput)
		    {
		        case -1: 
		        {
		            Object[] params = {mbosw.getString("swname")};
		        	if(BidiUtils.isBidiEnabled())
		        	{
		        		params[0] = BidiUtils.buildAndPush(mbosw.getName(), "swname", (String)params[0], mbosw.getUserInfo().getLangCode());
		        	}
		        	throw new MXApplicationYesNoCancelException("TLOAMLICMFVUID", "LICENSE", LicenseUIConstants.MESG_LIC_WARN_MFVU, params);
		        }	
		        case 4:
		        	return false;
		
		        case 8:
		        	return true;
		    }
		}		
		
		tamitLogHelper.debugExit(CLASS, "validateSelMainframeVU", "");
		return true;
	}
	
	/**
	 * Returns true for LICENSENUM, ORGID and TLOAMLICSWID in any letter case; a null field name is
	 * not in the set, so that field is copied.
	 */
	protected boolean skipCopyField(MboValueInfo mvi)
			throws RemoteException, MXException {
		if (skipFieldCopy == null) {
			skipFieldCopy = new HashSet<String>();
			skipFieldCopy.add("LICENSENUM");
			skipFieldCopy.add("ORGID");
			skipFieldCopy.add("TLOAMLICSWID");
		}

		String name = mvi.getName();
		
		if (name != null )
			name = name.toUpperCase(); 
		if (skipFieldCopy.contains(name))
			return true;

		return false;

	}	
	 
	@Override
	public void canDelete()
			throws MXException, RemoteException 
	{		
        // The base checks run first. Deletion is then refused while the owning tloamlicense row's
        // status translates to the internal value ACTIVE, whatever text is displayed.
        super.canDelete();
        MboRemote lic = getOwner();
        if(lic != null && !lic.isZombie() && lic.isBasedOn("tloamlicense")){
        	String status = this.getTranslator().toInternalString("TLOAMLICSTATUS", lic.getString("status")); 
        	
        	if(status.equals("ACTIVE"))
        			throw new MXApplicationException(LicenseUIConstants.LIC_ERROR_GROUP, 
        											 LicenseUIConstants.MESG_CANTDELETE_ASSOCIATEDSW);
        
        }

        
	}
	
}
