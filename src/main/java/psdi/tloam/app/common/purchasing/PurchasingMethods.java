package psdi.tloam.app.common.purchasing;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashSet;

import psdi.app.inventory.MatRecTrans;
import psdi.app.po.POLine;
import psdi.app.pr.PRLine;
import psdi.mbo.AutoKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.inventory.virtual.LicReceipt;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <b>PurchasingMethods</b> utility class providing common functionality to both
 * the POLine and PRLine classes. This class enable reusing of code in both
 * classes reducing the overhead of maintaining the same code in both classes.
 */
public final class PurchasingMethods implements MboConstants
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class CLASS = PurchasingMethods.class;

	/**
	 * Sets the license number field of a line read-only unless the line's
	 * item is an editable software item.
	 * @param lineMbo psdi.mbo.Mbo
	 */
	public static void initLine(Mbo lineMbo) throws MXException
	{
		final String METHOD = "initLine";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// A new line has no settled item yet, so the license number stays locked until the item is
		// entered.
		if (lineMbo.toBeAdded())
		{
			// New line: make the license number read-only
			lineMbo.setFieldFlag("tloamlicensenum", MboConstants.READONLY, true);
			return;
		}
		
		// If the item number can't be changed, the license number can't either.
		try {
			// When the item number is read-only, the license number is locked too, so neither can
			// be changed.
			if ( lineMbo.getMboValueData("itemnum").isReadOnly() )
			{
				lineMbo.setFieldFlag("tloamlicensenum", MboConstants.READONLY, true);
				return;
			}

			if (lineMbo.isNull("itemnum") || lineMbo.getString("itemnum").equals(""))
			{
				lineMbo.setFieldFlag("tloamlicensenum", MboConstants.READONLY, true);
				return;
			}

			MboSetRemote popl = lineMbo.getMboSet("TLOAMSWITEM");

			if (popl.isEmpty())
			{
				// Not a software item: make the license number read-only
				lineMbo.setFieldFlag("tloamlicensenum", MboConstants.READONLY, true);
				return;
			}
		}
		catch (RemoteException e) {
			// A remote failure while reading the item is reported as an application error.
			throw new MXApplicationException("license","attrNotFound",e);
		}
		// The field is unlocked only when the line has an editable software item.
		lineMbo.setFieldFlag("tloamlicensenum", MboConstants.READONLY, false);
		
		// Early returns skip this exit log entry.
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Checks if a PO or PR line has licenses/license transfer records tied to it.
	 * 
	 * @param lineMbo psdi.mbo.Mbo
	 * @throws MXException If the user attempts to delete the line while a license is tied to it
	 * @throws RemoteException
	 */
	public static void canDeleteLine(Mbo lineMbo) throws MXException, RemoteException
	{
		// A line without a license number can always be deleted; a line with one is blocked only
		// if license transaction records point to it.
		if (!lineMbo.isNull("tloamlicensenum") && !lineMbo.getString("tloamlicensenum").equals("")) {
			MboSetRemote licTransSet = lineMbo.getMboSet("TLOAMLICTRANS");
			if ( !licTransSet.isEmpty() ) {
				throw new MXApplicationException("license", "cantDeleteLicTransRel");
			}
		}
	}
	
	/**
	 * Processes the approve associated with a PO or PR.
	 * @param purLines MboSetRemote
	 * @param parent Mbo
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void statusHandlerApprove (
    MboSetRemote purLines, Mbo parent)
    throws RemoteException, MXException {
		final String METHOD="statusHandlerApprove";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

        if (purLines.isEmpty())
            return;	

        MboRemote purLine = null;
        int l=0;
        // Each license number is handled only once per approval, even when several lines share it;
        // add returns false for a repeated number.
        HashSet<String> licenseNums = new HashSet<String>();
        
        // getMbo returns null past the last line, which ends the loop.
        while ((purLine = purLines.getMbo(l++)) != null) {
        	String licensenum = purLine.getString("tloamlicensenum");
        	if (licensenum != null && !licensenum.equals("")) {
        		if(licenseNums.add(licensenum)){
        			MboSetRemote licSet = purLine.getMboSet("TLOAMLICENSE");
        			// The memo stays empty when the line is based on neither PRLINE nor POLINE.
        			String memo = "";
        			if (purLine.isBasedOn("PRLINE"))
        			{
            			String param = purLine.getString("prnum");
            			memo = purLine.getMessage("license", "licStatusMemoPR", param);
        			}
        			else
        				if (purLine.isBasedOn("POLINE"))
        				{
                			String param = purLine.getString("ponum");
                			memo = purLine.getMessage("license", "licStatusMemoPO", param);        					
        				}
        			setLicenseStatusRequested(licSet, memo);
        		}
       	}
       }
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}	
	
	/**
	 * Sets the value of a License to "Requested" when a PO or PR is approved.
	 * @param licenseSet MboSetRemote
	 * @param memo String
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void setLicenseStatusRequested(MboSetRemote licenseSet, String memo)
	throws RemoteException, MXException {
		final String METHOD="setLicenseStatusRequested";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
        if (licenseSet.isEmpty())
            return;
        
        // Only the first license in the set is checked.
        LicenseRemote license = (LicenseRemote)licenseSet.getMbo(0);
        
        String status = license.getString("status");
        Translate tr = ((Mbo) license).getTranslator();
        String internalStatus = tr.toInternalString("TLOAMLICSTATUS", status);
        
        // A cancelled license stops the whole approval with an error instead of being skipped.
        if (internalStatus.equalsIgnoreCase("CANCELLED")) {
            throw new MXApplicationException("license", "licenseCancelled");
        }
        
        // Only draft or expired licenses move to requested; licenses in any other status are left
        // as they are. NOACCESSCHECK suppresses access checks on the status change.
        if (internalStatus.equalsIgnoreCase("DRAFT") ||
        		internalStatus.equalsIgnoreCase("EXPIRED")) {
            license.changeMaxStatus("REQUESTED", null, memo, 
                    MboConstants.NOACCESSCHECK);
        }
        tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
	
  /**
   * Get base mbo name for purlines and prlines
   * @param mbo MboRemote  The source MboRemote
   * @return String        The output
   */
  public static String getBaseMboName(MboRemote mbo) {
    // Any other mbo type gives an empty string, which matches neither POLINE nor PRLINE in
    // callers.
    String mboName = "";
    // Get base mbo name from derived
    if (mbo instanceof POLine) {
      mboName = "POLINE";
    } else if (mbo instanceof PRLine) {
      mboName = "PRLINE";
    } else if (mbo instanceof MatRecTrans) {
    	mboName = "MATRECTRANS";
    } else if ( mbo instanceof LicReceipt) {
        mboName = "TLOAMLICRECEIPT";
    }
    return mboName;
  } 
  
  /**
   * Creates a new active license for the software item of the purchase line.
   * 
   */
  public static LicenseRemote createDefaultLicense(MboRemote purLine, String licensenum, int quantity, String vendor) throws RemoteException, MXException {
	  final String METHOD="createDefaultLicense";
	tamitLogHelper.debugEntry(CLASS, METHOD, "");
    // Get minimum required data
	  Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();

    // Get default item info
    MboSetRemote itemSet = purLine.getMboSet("$defaultlicitem", "ITEM", 
        "itemnum" + " = :itemnum and " +
        "itemsetid" + " = :itemsetid and " +
        "tloamissoftware" + "=:yes" );
    // The item must exist in the line's item set and be flagged as software; otherwise the error
    // names the PR or PO number.
    if (itemSet.isEmpty()) {
      String[] params = {""};           
      if (purLine.isBasedOn("PRLINE")) {
        params[0] = purLine.getString("prnum");
        if (BidiUtils.isBidiEnabled()) {
          params[0] = BidiUtils.buildAndPush(purLine.getName(), "prnum", params[0], purLine.getUserInfo().getLangCode());
        }
      }
      else if (purLine.isBasedOn("POLINE")) {
        params[0] = purLine.getString("ponum");
        if (BidiUtils.isBidiEnabled()) {
          params[0] = BidiUtils.buildAndPush(purLine.getName(), "ponum", params[0], purLine.getUserInfo().getLangCode());
        }
      }
      throw new MXApplicationException("license", "purlineItemNotFound", params);
    }
    MboRemote item = itemSet.getMbo(0);
    String itemnum = item.getString("itemnum");
    String itemStatus = tr.toInternalString("ITEMSTATUS",item.getString("status"),item);
    // Only active, pending obsolete and planning items may get a license.
    if (!itemStatus.equals("ACTIVE") 
        && !itemStatus.equals("PENDOBS")
        && !itemStatus.equals("PLANNING")) {
      String[] params = {itemnum};
      if (BidiUtils.isBidiEnabled()) {
        params[0] = BidiUtils.buildAndPush(item.getName(), "itemnum", params[0], item.getUserInfo().getLangCode());
      }
      throw new MXApplicationException("license", "itemInactive", params);
    }
    
    // If not exactly 1 software record, can't continue
    MboSetRemote sfwSet = item.getMboSet("TLOAMSOFTWARE");
    // Zero or several software records would make the software link ambiguous, so both cases fail.
    if (sfwSet.count() != 1) {
      String[] params = {itemnum};
      if (BidiUtils.isBidiEnabled()) {
        params[0] = BidiUtils.buildAndPush(item.getName(), "itemnum", params[0], item.getUserInfo().getLangCode());
      }
      throw new MXApplicationException("license", "itemSoftwareNotFound", params);
    }
    
    // Use the orgid of the purchase line, not the item orgid
    String orgid = purLine.getString("orgid");
    
    // Default license number to use is on PO/PR line
	if (licensenum != null && !licensenum.equals("")) {
	      SqlFormat sqlf = new SqlFormat(
	    		  	"licensenum" + " = :1 and " +
	    		  	"orgid" + " = :2");
	      sqlf.setObject(1, "tloamlicense", "licensenum", licensenum);
	      sqlf.setObject(2, "tloamlicense", "orgid", orgid);
	      // License exists?
	      MboSetRemote existingSet = purLine.getMboSet("$tloamlicense", "tloamlicense", sqlf.format());
	      // A given license number must not already exist in the organization; it is never reused.
	      if (!existingSet.isEmpty()) {
	    	  String[] params = {licensenum,"",orgid};
	    	  if (BidiUtils.isBidiEnabled()){
	    		  params[0] = BidiUtils.buildAndPush(purLine.getName(), "", params[0], purLine.getUserInfo().getLangCode());
	    		  params[2] = BidiUtils.buildAndPush(purLine.getName(), "orgid", params[2], purLine.getUserInfo().getLangCode());
              }
	    	  throw new MXApplicationException("license", "licenseNumInUse", params);
	      }
	}

    // Create new license
    MboSetRemote licSet = purLine.getMboSet("$DEFAULTLICENSE", "TLOAMLICENSE", "1=2");
    LicenseRemote newLicense = (LicenseRemote)licSet.addAtEnd(MboConstants.NOACCESSCHECK);
    
    newLicense.setValue("orgid", orgid);

	String licNum = licensenum;
	if (licensenum != null && !licensenum.equals("")) {
		newLicense.setValue("licensenum", licensenum);
	} else {
		// get the license number that was auto-created when the record was added
        licNum = newLicense.getString("licensenum");
        // If not there, generate a number
        if (licNum.equals("")) {
        	newLicense.setLicenseNumAutoKey();
            licNum = newLicense.getString("licensenum");
        } 
	    // If still not there, can't continue
	    if (licNum.equals("")) {
	      // error - can't generate license number
	      throw new MXApplicationException("license", "licenseNumMissing");
	    }
	}

    // Set common fields
    newLicense.setValue("glaccount", purLine.getString("gldebitacct"));
    
	// Capacity is the line quantity, but at least 1
	int capacity = 1;
	// A quantity of zero or below still gives capacity 1; for example, quantity 5 gives capacity 5
	// and quantity 0 gives 1.
	if ( quantity > 1 )  
		capacity = quantity;
	
    newLicense.setValue("capacity", capacity);
    String scope = tr.toExternalDefaultValue("TLOAMLICSCOPE", "ENTERPRISE", purLine);
    newLicense.setValue("licscope", scope);
    String type = tr.toExternalDefaultValue("TLOAMLICTYPE", "GENERIC", purLine);
    newLicense.setValue("lictype", type);
    String unit = tr.toExternalDefaultValue("TLOAMLICCAPUNIT", "INSTINST", purLine);
    newLicense.setValue("capacityunit", unit);
    String term = tr.toExternalDefaultValue("TLOAMLICTERM", "INSTALLED", purLine);
    newLicense.setValue("licterm", term);
    String compliancePeriod = tr.toExternalDefaultValue("TLOAMCOMPPERIOD", "DAILY", purLine);
    newLicense.setValue("COMPPERIOD", compliancePeriod);
    
    newLicense.setValue("company", vendor);
    // Default description
    newLicense.setValue("description", purLine.getString("description"));
    
    // Presumably only 1 software per item
    MboRemote sfw = sfwSet.getMbo(0);
    
    // Default platform of DISTRIBUTED
    String platform = tr.toInternalString("TLOAMPLATFORMBASE",sfw.getString("platformbase"));
    // When the software has no platform, DISTRIBUTED is used.
    if (platform == null || platform.equals(""))
        platform = "DISTRIBUTED";
    String platformExternal = tr.toExternalDefaultValue("TLOAMPLATFORMBASE",platform,newLicense);
    newLicense.setValue("platformbase", platformExternal);
    
    double lineCost = purLine.getDouble("linecost");
    // Take the cost from the line if there is one
	if ( lineCost != 0.0 )
		newLicense.setValue("cost", lineCost);
	
	// Link the license to the software
	MboSetRemote licswSet = newLicense.getMboSet("TLOAMLICSW");
	MboRemote licsw = licswSet.add(MboConstants.NOACCESSCHECK);
	
    long swId = sfw.getLong("tloamsoftwareid");
	licsw.setValue("tloamsoftwareid", swId);	
	// The link uses licNum, which holds either the given number or the generated one.
	licsw.setValue("licensenum", licNum);
	licsw.setValue("orgid", orgid);

	// The status is set last, after every field and the software link exist.
	newLicense.setStatus("ACTIVE");
	
	tamitLogHelper.debugExit(CLASS, METHOD, "");
    return newLicense;
  }
  
  /**
   * The following statement gets autokey definition from Mboset and returns
   * autokey fetched from object . You can use this method for getting autokey
   * from any mboset and object in your code.
   *
   * @return      autokey
   * @param       objectname  The name of object definition to be fetched
   * @param       keyname     The name of field definition
   */
  public static AutoKey getAutoKey(String objectname, String keyname, Mbo mbo)
      throws MXException, RemoteException {
    MboSetInfo ti = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectname);
    MboValueInfo di = ti.getMboValueInfo(keyname);
    AutoKey ak = null;
    ConnectionKey conKey = null;
    try {
      UserInfo ui = mbo.getUserInfo();
      // Use the user's info to get the database connection
      conKey = new ConnectionKey(ui);
      Connection con = mbo.getMboServer().getDBConnection(conKey);
      ak = new AutoKey(con, di, ui, mbo.getOwner(), ti);
    } finally {
        mbo.getMboServer().freeDBConnection(conKey);
    }
    return ak;
  }
}
