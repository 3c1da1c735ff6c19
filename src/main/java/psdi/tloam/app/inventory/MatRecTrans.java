/*
 * Extends the material receipt record so that completed receipts of software items carry licenses.
 * On save, processStatus runs for a receipt in COMP status. A software receipt with no license
 * number is flagged tloamwlicense and waits. Once a number is entered, the flag is cleared, the PO
 * line and PO receipt status are recomputed, and the license is linked to the PO line's contract.
 * synchLicTrans and updateLicWorkOrder add the receipt's loaded cost to the referenced work
 * order's actliccost through incrWoLicCost. Deleting the receipt also deletes its TLOAMLICTRANS
 * rows.
 */
package psdi.tloam.app.inventory;

import java.rmi.RemoteException;

import psdi.app.po.PORemote;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.po.POLineRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MatRecTrans extends psdi.app.inventory.MatRecTrans implements MatRecTransRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	/**
	 * Passed to every debug entry and exit log call in this class.
	 */
	private static final Class CLASS = MatRecTrans.class;
	
	public MatRecTrans(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		
		// Returns normally, allowing deletion, if either test passes. Otherwise it raises the
		// license cantDeleteLicTransRel error.
		if((this.isNull("tloamlicensenum") && !this.getString("tloamlicensenum").equals("")) || this.getMboSet("TLOAMLICTRANS").isEmpty()) return;
		
		throw new MXApplicationException("license", "cantDeleteLicTransRel");
		
	}
	
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);		
		
		// Uses a named set filtered on this receipt's matrectransid and deletes without access
		// checks, so the related license transactions go along with the receipt.
		MboSetRemote ltset = this.getMboSet("$ltset", "TLOAMLICTRANS", "matrectransid = :matrectransid");
		if(!ltset.isEmpty()) ltset.deleteAll(MboConstants.NOACCESSCHECK);
		
	}
	
	@Override
	public void save() throws MXException, RemoteException {		
		// Status processing runs before the parent save so its changes to this receipt, the PO
		// line and the work order go into the same save. Receipts marked for deletion skip it.
		if(!this.toBeDeleted())this.processStatus();
		super.save();		
	}
	
	
	/**
	 * <p>
	 * Process status update. Will cause WO actual costs to update.
	 * </p>
	 */
	@Override
	public void processStatus() throws RemoteException, MXException {
		final String METHOD = "processStatus";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		String status = this.getString("status");
		if(status == null || status.equals("")) return;
		Translate tr = this.getTranslator();
		String internalStatus = tr.toInternalString("RECEIPTSTATUS", status, this);

		// Only COMP matters. Example: a software item with no license number takes the first
		// branch and is flagged tloamwlicense, with no cost or contract work. A later save with
		// the number filled takes the else-if branch.
		if(internalStatus.equals("COMP")) {
			if(!this.getBoolean("tloamwlicense")) {
				if(isWLicense()) {
					this.setValue("tloamwlicense", true, MboConstants.NOACCESSCHECK);
				}else {
					this.synchLicTrans();				
					this.associateContract();	
				}
			} else if(!this.getMboValue("tloamlicensenum").isNull()) {
				this.setValue("tloamwlicense", false, MboConstants.NOACCESSCHECK);
				POLineRemote poLineMbo = (POLineRemote) super.getPOLine();
				poLineMbo.receiptComplete();
				super.getPO().determineReceiptStatus(poLineMbo);	
				this.synchLicTrans();				
				this.associateContract();	
			}
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
	

	/**
	 * <p>
	 * Associates Contract and License to PO Line
	 * </p>
	 */
	private void associateContract() throws RemoteException, MXException {
		final String METHOD = "associateContract";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		if(this.getMboValue("tloamlicensenum").isNull()) return;		
		
		psdi.app.po.POLineRemote poLine = this.getPOLine();  		
		// The cast below needs this module's PO line type. A standard PO line skips the contract
		// association.
		if(poLine == null || !(poLine instanceof POLineRemote)) return;

		POLineRemote tloampoLine = (POLineRemote)poLine;		
		MboSetRemote licenseSet = this.getMboSet("TLOAMLICENSE");

		// When the TLOAMLICENSE relation finds nothing, it retries through a separately named set
		// on the same relationship.
		if(licenseSet != null && licenseSet.isEmpty()) {			
			licenseSet = this.getMboSet("$DEFAULTLICENSE", "TLOAMLICENSE");
		}			
		// Both sets empty means the entered license number matches no license, so the error quotes
		// the number.
		if(licenseSet != null && !licenseSet.isEmpty()) {												
			tloampoLine.associateContractLicense(licenseSet);
		}else {
			Object[] params = { this.getString("tloamlicensenum") };
			throw new MXApplicationException("license", "matrecCantFindLicense", params);
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");		
	}
	

	/**
	 * <p>
	 * Confirm if the current Item is a software 
	 * </p>
	 * 
	 * @return boolean
	 */
	private boolean isWLicense() throws RemoteException, MXException {
		// Invoices, transfers and receipts already holding a license number never wait for a
		// license.
		if(this.isInvoice() || this.isTransfer()) return false;
		if(!this.isNull("tloamlicensenum")) return false;

		String lineType = this.getTranslator().toInternalString("LINETYPE", this.getString("linetype"), this);
		// A null translated line type passes through to the item check. Any other non-ITEM type
		// returns false.
		if(lineType != null && !lineType.equalsIgnoreCase("ITEM")) return false;
		
		MboSetRemote itemSet = this.getMboSet("ITEM");			
		if(itemSet.isEmpty()) return false;
		
		MboRemote item = itemSet.getMbo(0);	

		if(item.getBoolean("tloamissoftware")) return true;
		
		return false;
	}
	
	
	/**
	 * <p>
	 * Synchronize Material Receipt Transaction tab with Work Order
	 * </p>
	 */
	@Override
	public void synchLicTrans() throws RemoteException, MXException {
		String licensenum = this.getString("tloamlicensenum");
		if(licensenum == null || licensenum.equals("")) return;

		Translate tr = this.getTranslator();
		String issueType = tr.toInternalString("ISSUETYP", this.getString("issuetype"));
		// POCOST receipts and receipts without refwo do not touch any work order's license cost.
		if(issueType.equals("POCOST")) return;
		if(this.isNull("refwo")) return;
		
		updateLicWorkOrder();

		return;
	}	
	
	
	/**
	 * <p>
	 * Updates the workorder with the license actual cost.
	 * </p>
	 */
    private void updateLicWorkOrder() throws MXException, RemoteException {
		final String METHOD = "updateLicWorkOrder";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
    	
  	    // The parent's switch-off setting suppresses all work order cost updates.
  	    if(super.isSwitchoffWOUpdate()) return;
		WORemote woMbo = null;
		WORemote childMbo = null;
		woMbo = (WORemote) this.getWOReference();
		if (woMbo == null) {
			SqlFormat sqf = new SqlFormat(this, "wonum=:wonum and siteid=:siteid");
			woMbo = (WORemote) (((MboSet) this.getThisMboSet()).getSharedMboSet("WORKORDER", sqf.format())).getMbo(0);
			// An unmodified shared copy of the work order may be stale beside the PO's own shared
			// work order. If the PO holds a modified copy with the same wonum and siteid, that
			// copy is used so the increments build on its pending changes.
			if (woMbo != null && !woMbo.isModified()) {
				MboRemote owner = this.getOwner();
				if (owner instanceof PORemote) {
					WORemote otherWO = (WORemote) ((PORemote) owner).getSharedWorkorder(this, this.getString("wonum"));					
					if ((otherWO != null) && woMbo.getString("wonum").equals(otherWO.getString("wonum")) && woMbo.getString("siteid").equals(otherWO.getString("siteid"))
							&& otherWO.isModified()) {
						woMbo = otherWO;
					}
				}
			}
		}
		if (woMbo == null) {
			return;
		}
		else if (!useIntegration(woMbo, "RCWO") && this.toBeAdded()) {
			String issueType = this.getTranslator().toInternalString("ISSUETYP", this.getString("issuetype"));
			if (!this.isMisclReceipt() && !issueType.equalsIgnoreCase("RETURN")) {
				// For a parent work order, it looks for a child whose wonum is this receipt's
				// refwo and whose parent is the found work order. The cost goes to that child if
				// it exists, else to the parent.
				if (woMbo.hasChildren()) {
					SqlFormat sqf = new SqlFormat(this, "wonum = :refwo and parent = :1 and siteid = :siteid");
					sqf.setObject(1, "WORKORDER", "parent", woMbo.getString("wonum"));
					WOSetRemote childSet = (WOSetRemote) getMboSet("$childworkorders", "workorder", sqf.format());
					if (!childSet.isEmpty()) {
						childMbo = (WORemote) childSet.getMbo(0);
						incrWoLicCost(childMbo, this.getDouble("loadedcost"));
					}
					else {
						incrWoLicCost(woMbo, this.getDouble("loadedcost"));
					}
				}
				else {
					incrWoLicCost(woMbo, this.getDouble("loadedcost"));
				}
			}
			else {
				// Miscellaneous receipts and returns always subtract. Example: loadedcost 250 or
				// -250 both give -250.
				incrWoLicCost(woMbo, (Math.abs(this.getDouble("loadedcost")) * -1));
			}
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    
	/**
	 * <p>
	 * Increase or decrease the actliccost column in the workorder
	 * </p>
	 * 
	 * @param woMbo
	 * @param incrAmount
	 * @throws MXException
	 * @throws RemoteException
	 */
    private void incrWoLicCost(WORemote woMbo, double incrAmount) throws MXException, RemoteException {
		final String METHOD = "incrWoLicCost";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
            
        // A zero amount changes nothing and skips the cancelled-status check.
        if (incrAmount == 0) return;
        
        // A cancelled work order refuses new actuals. The error names actliccost.
        if (woMbo.getString("status").equalsIgnoreCase(woMbo.getStatus("CAN"))) {
            Object [] p = {"actliccost"};
            throw new MXApplicationException("workorder", "CanceledNoActuals", p);
        }
        double currAMC = woMbo.getDouble("actliccost");                        
        // Example: actliccost 100 with an increment of -250 becomes -150.
        woMbo.setValue("actliccost", (currAMC + incrAmount), MboConstants.NOACCESSCHECK);
        
        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }
	
}
