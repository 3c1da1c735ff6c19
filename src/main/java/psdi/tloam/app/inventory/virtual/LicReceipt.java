package psdi.tloam.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.common.purchasing.PurchasingMethods;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Non-persistent line built from one software receipt; it links a receipt to a license number and
 * carries the values later written to the license, the receipt and a license transaction.
 */
public class LicReceipt extends NonPersistentMbo implements psdi.tloam.app.inventory.virtual.LicReceiptRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    public LicReceipt (MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Updates a MatRecTrans MBO with the license number and the downloaded flag
     *
     * @throws RemoteException
     * @throws MXException
     */
    public void updateMatRecTrans() throws RemoteException, MXException
    {
        // Only the first related receipt is used; an empty relationship leaves the receipt
        // untouched with no error.
        MboSetRemote matrecSet=getMboSet("MATRECTRANS");
        if (!matrecSet.isEmpty())
        {
            MboRemote matrec=matrecSet.getMbo(0);
            matrec.setValue("tloamlicensenum",this.getString("tloamlicensenum"), 3L);

            //mark as downloaded
            matrec.setValue("downloaded",this.getBoolean("downloaded"), 3L);
        }
    }

    /**
     * Updates the license with the capacity of the purchased items that were received
     * @param ponum - the PO# the receipt for which is to be updated.
     * @throws RemoteException
     * @throws MXException
     */
    public void updateLicense(String ponum) throws RemoteException, MXException
    {
        MboSetRemote licSet=getMboSet("TLOAMLICENSE");
        if (licSet.isEmpty())
            return;//license not defined
        
        // The license is fetched again through the shared set, keyed by license number and org, so
        // every line naming the same license changes one instance and capacities add up.
        SqlFormat sqf=new SqlFormat(this, "licensenum = :tloamlicensenum and orgid = :orgid");
        LicenseRemote lic=(LicenseRemote)((MboSet)getThisMboSet()).getSharedMboSet("TLOAMLICENSE",sqf.format()).getMbo(0);
        // An existing GL account on the license is kept; only a null one takes this line's
        // account.
        if((lic.isNull("glaccount")))
        {
        	lic.setValue("glaccount", this.getString("glaccount"), 3L);
        }
        //Add the quantity of this receipt to the license capacity
        int capacity=getInt("quantity")+lic.getInt("capacity");
        lic.setValue("capacity",capacity, MboConstants.NOACCESSCHECK);
        
        //Activate licenses that are still drafted or requested
        if(lic.getStatus().equalsIgnoreCase("DRAFT") || lic.getStatus().equalsIgnoreCase("REQUESTED"))
        {
        	String memo= getMessage("license", "licStatusMemoReceipt", ponum);
        	lic.changeMaxStatus("ACTIVE",null,memo,MboConstants.NOACCESSCHECK);
        }
    }
    /**
     * Creates a default license record for this receipt and returns
     * the message line describing it.
     */
    public String createDefaultLicense(String licensenum) throws RemoteException, MXException{
        // Returns an empty string when no receipt is related, so the caller appends a blank line.
        String lmsg="";
    	MboSetRemote matrecSet=getMboSet("MATRECTRANS");
        if (!matrecSet.isEmpty()){
            MboRemote matrec=matrecSet.getMbo(0);
            int capacity=getInt("quantity");
            // A license is never created with capacity below one, e.g. quantity 0 gives capacity
            // 1.
            if (capacity<1)
                capacity=1;
            MboSetRemote poSet=matrec.getMboSet("PO");
            MboRemote po=null;
            // A receipt with no PO fails here, since the PO vendor is needed for the new license.
            if(poSet.isEmpty()){
            	throw new MXApplicationException("license","noPoForReceipt");
            }
            else{
            	po=poSet.getMbo(0);
            	String vendor = po.getString("vendor");
            	LicenseRemote licMbo=PurchasingMethods.createDefaultLicense(matrec,licensenum,capacity, vendor);
            	String licnumFromMbo = licMbo.getString("licensenum");
            	// The number stored on the line comes from the created license, which may differ
            	// from the one requested.
            	this.setValue("tloamlicensenum",licnumFromMbo,11L);
            	// NOUPDATE makes valueChanged reject any later edit of this line, so a line whose
            	// license was already created cannot be changed.
            	this.setFlag(MboConstants.NOUPDATE, true);
                // 	build the message line for the created license
            	StringBuffer sb=new StringBuffer();
                Object[] parameters={licnumFromMbo,Integer.toString(capacity)};
                // With bidirectional text enabled, the license number is wrapped for the user's
                // language before it goes into the message.
                if (BidiUtils.isBidiEnabled())
                    parameters[0]=BidiUtils.buildAndPush(licMbo.getName(),"licensenum",(String) parameters[0],licMbo.getUserInfo().getLangCode());
                sb.append(getMessage("tloampromote","licensesPendingCreationLine",parameters));
                lmsg = sb.toString();
            }
        }
        return lmsg;
    }

    /**
     * Stops a license of this mbo from being edited
     */
    public void valueChanged() throws MXException, RemoteException
    {
        super.valueChanged();
        // The parent handling runs first; the rejection applies only after createDefaultLicense
        // has set NOUPDATE.
        if (isFlagSet(MboConstants.NOUPDATE))
            throw new MXApplicationException("tloampromote","licensesPendingCannotEdit");
    }

    /**
     * Create a license receipt transaction.
     *
     * @throws RemoteException
     * @throws MXException
     */
    public void createLicRecTrans() throws RemoteException, MXException
    {
        //first check if a license was created
        String licensenum=this.getString("tloamlicensenum");
        // Lines with no license number produce no transaction.
        if ((licensenum==null)||licensenum.equals("")){
            return;//don't do anything if license hasn't been created
        }
        //if a license transaction is already associated with the mat rec trans
        //then abort this transaction write
        MboRemote ltrans = null;
        // At most one license transaction per receipt: an existing one is only logged, never
        // overwritten or duplicated.
        MboSetRemote ltset=getMboSet("$ltset", "TLOAMLICTRANS", "matrectransid = :matrectransid");
        if (!ltset.isEmpty()){
        	final MXLogger logger = MXLoggerFactory.getLogger("log4j.logger.maximo.application.RECEIPTS");
            if(logger.isInfoEnabled()) {
            	logger.info("License Transaction already exists so no license transaction created for " + licensenum);
            }
        }
        else //if we get here, add new license transaction
        {
            ltrans=ltset.add(MboConstants.NOACCESSCHECK);
            ltrans.setValue("matrectransid", this.getLong("matrectransid"),11L);
            // Set the default TLOAM LICENSETRANSTYPE as LICRECEIPT.
            String externalLicenseTransactionType = getTranslator().toExternalDefaultValue(
                    "TLOAMLICTRANSTYPE","LICRECEIPT", this);
            ltrans.setValue("transtype",externalLicenseTransactionType,11L);

            MboSetRemote matrecSet=getMboSet("MATRECTRANS");
            // Without a related receipt the new transaction keeps only its receipt id and type.
            if (!matrecSet.isEmpty())
            {
                MboRemote matrec=matrecSet.getMbo(0);
                ltrans.setValue("orgid",matrec.getString("orgid"), 11L);                
                ltrans.setValue("licensenum",licensenum, 11L);
                ltrans.setValue("description",matrec.getString("description"), 11L);
                ltrans.setValue("transdate",matrec.getDate("transdate"), 11L);
                ltrans.setValue("actualdate",matrec.getDate("actualdate"), 11L);
                ltrans.setValue("ponum",matrec.getString("ponum"), 11L);
                ltrans.setValue("porevisionnum",matrec.getString("porevisionnum"), 11L);
                ltrans.setValue("polinenum",matrec.getInt("polinenum"), 11L);
                ltrans.setValue("siteid",matrec.getString("siteid"), 11L);
                ltrans.setValue("assetnum",matrec.getString("assetnum"), 11L);
                ltrans.setValue("location",matrec.getString("location"), 11L);
                ltrans.setValue("enterby",matrec.getString("enterby"), 11L);
                ltrans.setValue("gldebitacct",matrec.getString("gldebitacct"), 11L);
                ltrans.setValue("glcreditacct",matrec.getString("glcreditacct"), 11L);
                ltrans.setValue("linecost",matrec.getDouble("linecost"), 11L);
                ltrans.setValue("financialperiod",matrec.getString("financialperiod"), 11L);
                ltrans.setValue("currencycode",matrec.getString("currencycode"), 11L);
                ltrans.setValue("sourcesysid",matrec.getString("sourcesysid"), 11L);
                ltrans.setValue("ownersysid",matrec.getString("ownersysid"), 11L);
                ltrans.setValue("externalrefid",matrec.getString("externalrefid"), 11L);
                ltrans.setValue("sendersysid",matrec.getString("sendersysid"), 11L);
                ltrans.setValue("currencylinecost",matrec.getDouble("currencylinecost"), 11L);
                ltrans.setValue("exchangerate",matrec.getDouble("exchangerate"), 11L);
                ltrans.setValue("belongsto",matrec.getInt("belongsto"), 11L);
                ltrans.setValue("matrectransid",matrec.getLong("matrectransid"), 11L);
                ltrans.setValue("mrnum",matrec.getString("mrnum"), 11L);
                ltrans.setValue("mrlinenum",matrec.getInt("mrlinenum"), 11L);
                ltrans.setValue("personid",matrec.getString("requestedby"), 11L);
                ltrans.setValue("downloaded",matrec.getBoolean("downloaded"), 11L);
                ltrans.setValue("itemnum", matrec.getString("itemnum"), 11L);
                ltrans.setValue("itemsetid", matrec.getString("itemsetid"), 11L);
                ltrans.setValue("quantity", matrec.getDouble("quantity"), 11L);
                ltrans.setValue("unitcost", matrec.getDouble("unitcost"), 11L);




                MboSetRemote poSet=matrec.getMboSet("POLINE");
                MboRemote poLine=null;
                if (poSet.isEmpty())
                {
                	// A receipt with no PO line raises an error after the transaction row has
                	// already been added to the set.
                	throw new MXApplicationException("license","noPoForReceipt");
                }
                else
                {
                    poLine=poSet.getMbo(0);
                    ltrans.setValue("prnum",poLine.getString("prnum"), 11L);
                    ltrans.setValue("prlinenum",poLine.getInt("prlinenum"), 11L);
                    ltrans.setValue("refwo",poLine.getString("refwo"), 11L);
                    ltrans.setValue("orderunit",poLine.getString("orderunit"), 11L);
                }
                
            }
        }

    }
}
