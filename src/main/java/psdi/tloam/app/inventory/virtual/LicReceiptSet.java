package psdi.tloam.app.inventory.virtual;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.Translate;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.inventory.MatRecTransRemote;
import psdi.tloam.app.po.POLineRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Contains the license receipt object set of a PO
 */
public class LicReceiptSet extends NonPersistentMboSet implements psdi.tloam.app.inventory.virtual.LicReceiptSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    public LicReceiptSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Every line in this set is a LicReceipt, which the casts in this class depend on.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new LicReceipt(ms);
    }

    /**
     * This method sets up the license receipt lines for the owning PO
     * @return Returns a MboRemote
     * @exception MXException
     * @exception RemoteException
     */
    public MboRemote setup() throws MXException, RemoteException
    {
        MboRemote owningPO = getOwner();
        MboSetRemote matRecSetRemote = getMatRecSet(owningPO);
        createLicReceiptSet(matRecSetRemote);
        // Returns the first line, or null when no software receipt qualifies.
        return getMbo(0);
    }

    /**
     * This method generates a MatRec Trans mbo Set on which we can have our license logic executed
     * for matching matrectrans items for corresponding polines
     */
    public MboSetRemote getMatRecSet(MboRemote poRemote) throws MXException, RemoteException
    {
    	MboSetRemote matRecSetRemote = poRemote.getMboSet("POMATRECTRANS");
        Translate tr = this.getTranslator();
        String e_issuetyp = tr.toExternalList("ISSUETYP", "RECEIPT");
        String e_linetype = tr.toExternalList("LINETYPE","ITEM");        
        // Only item receipts with no license transaction yet are offered, so receipts handled
        // earlier drop out of the set.
        String whereClause="issuetype in ("+e_issuetyp+") and linetype in ("+e_linetype+") "+
                " and matrectransid not in (select matrectransid from tloamlictrans "+
                "  where matrectransid is not null ) ";

        matRecSetRemote.setWhere(whereClause);
        // Ordered by PO line so lines for the same PO line sit next to each other.
        matRecSetRemote.setOrderBy("polinenum");
        matRecSetRemote.reset();

        return matRecSetRemote;
    }

    public void createLicReceiptSet(MboSetRemote matRecSetRemote) throws MXException, RemoteException
    {
        MatRecTransRemote matRecRemote = null;
        for (int i = 0; (matRecRemote = (MatRecTransRemote )matRecSetRemote.getMbo(i)) != null; i++)
        {
        	MboSetRemote itemSet = matRecRemote.getMboSet("ITEM");
        	// Receipts with no item record, or whose item is not software, get no line.
        	if (!itemSet.isEmpty()) { 
            	MboRemote item = itemSet.getMbo(0);
            	boolean isSoftware = item.getBoolean("tloamissoftware");
            
            	if (isSoftware) {
            		POLineRemote poLineRemote = (POLineRemote) matRecRemote.getPOLine();
            		LicReceipt licReceipt = (LicReceipt) this.addAtEnd();
            		licReceipt.setValue("itemnum", matRecRemote.getString("itemnum"),11L);
            		licReceipt.setValue("itemsetid", matRecRemote.getString("itemsetid"), 11L);
            		licReceipt.setValue("description", matRecRemote.getString("description"), 11L);
            		licReceipt.setValue("glaccount", matRecRemote.getString("gldebitacct"),11L);
            		licReceipt.setValue("tloamlicensenum", matRecRemote.getString("tloamlicensenum"),3L);
            		licReceipt.setValue("langcode", matRecRemote.getString("langcode"),11L);
            		licReceipt.setValue("quantity", matRecRemote.getDouble("quantity"), 11L);
            		licReceipt.setValue("matrectransid", matRecRemote.getLong("matrectransid"), 11L);
            		licReceipt.setValue("polinenum", poLineRemote.getString("polinenum"),11L);
            		licReceipt.setValue("downloaded", matRecRemote.getBoolean("downloaded"),11L);
            		// The license number is set with flags 3 while the rest use 11, so its
            		// previous value can be compared later in setLicensenumOnPoLines.
            		licReceipt.setValue("tloamlicrequired", true, 11L);
            		licReceipt.setValue("langcode", matRecRemote.getString("langcode"), 11L);
            	}
        	}
        }
    }

    @Override
    public void executeLicenseReceipts() throws MXException, RemoteException
    {
        String ponum=getOwner().getString("ponum");
        //commit changes via mbo operations
        LicReceiptRemote licenseReceiptMbo;
        // Order per line: transaction first, then license capacity and status, then the receipt
        // fields.
        for (int i = 0; (licenseReceiptMbo = (LicReceiptRemote ) getMbo(i)) != null; i++)
        {
            //if no license num exists, do nothing
            String licensenum=licenseReceiptMbo.getString("tloamlicensenum");
            if ((licensenum ==null) || licensenum.equals("")) {
                continue;
            }
            licenseReceiptMbo.createLicRecTrans();
            licenseReceiptMbo.updateLicense(ponum);
            licenseReceiptMbo.updateMatRecTrans();

        }
        //set polines with license numbers
        setLicensenumOnPoLines();

        save(); //commit changes!
    }
    
    @Override
    public String licrecptcreate() throws MXException, RemoteException
    {
    	Vector<MboRemote> selected=getSelection();
    	LicReceiptRemote licreceipt=null;
    	// Nothing is created without at least one selected line.
    	if(selected.isEmpty()){
    		throw new MXApplicationException("license","noSelection");
    	}
    	//	set up message and invoke createDefaultLicense for each selected license
    	StringBuffer sb=new StringBuffer();
    	sb.append(getMessage("tloampromote","licensesPendingCreationHeading"));
    	for(int i=0;i<selected.size();i++){
    		licreceipt=(LicReceiptRemote) selected.elementAt(i);
    		String licensenum = licreceipt.getString("tloamlicensenum");
    		String ts=licreceipt.createDefaultLicense(licensenum);
    		sb.append("\n").append(ts);
    	}
    	// Clears the selection so the same lines are not submitted again.
    	unselectAll(); 
    	return sb.toString();
    }
    
    /**
     * Associates the po lines and prlines with the created license numbers.
     * Lines whose license number equals the previous value are skipped.
     * @throws RemoteException
     * @throws MXException
     */
    private void setLicensenumOnPoLines() throws RemoteException, MXException
    {
        //PoLine updater - avoid duplicates
        HashSet<Long> polines=new HashSet<Long>();
        Mbo mbo;
        // Lines whose license number is empty or unchanged from its previous value leave the PO
        // line alone.
        for (int i = 0; (mbo = (Mbo) getMbo(i)) != null; i++)
        {
            String licensenum=mbo.getString("tloamlicensenum");
            String oldLicVal= mbo.getMboValue("tloamlicensenum").getPreviousValue().asString(); 
            if (licensenum==null||licensenum.equals("")||licensenum.equals(oldLicVal))
                continue;
            
            //generate the polines set
            MboSetRemote poLineSet=getOwner().getMboSet("POLINE");
            MboRemote poLineRemote;
            int j=0;
            //search for the correct polineremote
            while ((poLineRemote= poLineSet.getMbo(j))!=null)
            {
                if (mbo.getString("polinenum").equals(poLineRemote.getString("polinenum")))
                        break;
                j++;
            }
            //check if a remote was found
            if (poLineRemote==null)
                continue;
            
            //check if po already updated if so, abort updating of the po
            if (!polines.add(poLineRemote.getUniqueIDValue()))
                continue;
            
            //update the poline
            poLineRemote.setValue("tloamlicensenum",licensenum, 11L);
            //update the prline
            MboSetRemote prlineSet=poLineRemote.getMboSet("PRLINE");
            if ((prlineSet!=null) && (!prlineSet.isEmpty()))
            {
                // Only the first related PR line gets the license number.
                MboRemote prLine=prlineSet.getMbo(0);
                prLine.setValue("tloamlicensenum",licensenum, 11L);
            }
            
        }
    }
}
