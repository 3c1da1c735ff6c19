/*
 * Web bean for a contract's license table that gates adding and associating software licenses.
 * Both associatelicenses and addrow first require the ITUSCADV server license key and an editable
 * page, then look up the contract line behind the contlicense_contractline_table bean. If no line
 * is selected, associatelicenses throws, while addrow shows a message box and adds no row. The
 * by-products and by-vendor actions delegate to associatelicenses.
 */
package psdi.tamit.webclient.beans.contsfw;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.contract.ContractLineRemote;
import psdi.app.contract.software.SFWViewRemote;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 *
 *
 * OVERVIEW: This bean allows a user to associate contract lines for licenses for multiple products.
 *			   
 */
public class TLOAMContractLicenseBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private final static Class              CLASS           = TLOAMContractLicenseBean.class;

	
	//Associate select more licenses to the contract line
	public int associatelicenses() throws RemoteException, MXException
	{		
		final String METHOD="associatelicenses";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
				
		// The license check runs before the edit check, so a server without the key reports the
		// license error even on a read-only page.
		if (!this.checkForTAMITLicense()) {
			throw new MXApplicationException("system", "nolicenseforaction");
		}
		else
		{
			if (!this.app.allowPageEdits()) {
				throw new MXApplicationException("commlog", "ownerreadonly");
			}
			
			final DataBean contLineLicenseDataBean = this.app.getDataBean("contlicense_contractline_table"); //$NON-NLS-1$
			// The selected contract line is the parent bean's current record, and it is null when
			// no line is selected.
			final ContractLineRemote clRemote = (ContractLineRemote) contLineLicenseDataBean.getParent().getMbo(); 
			if (clRemote == null)
			{
				throw new MXApplicationException("contsfw","nocontlinenoswlicense"); //$NON-NLS-1$ //$NON-NLS-1$
			}
			
			//Getting SFW Contract from Contract Line Mbo
			final SFWViewRemote contsw= (SFWViewRemote) contLineLicenseDataBean.getParent().getMbo().getOwner(); 
			// Any MXException from the owning software contract's check propagates out and aborts
			// the action.
			contsw.canAssociatLicense();
			
			tamitLogHelper.debugExit(CLASS,METHOD,"");
			return 2;
		}
	}//method ends
	
	//Add new swlicense relationship in contract line
	public int addrow() throws MXException
	{
		final String METHOD="addrow";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		if (!this.checkForTAMITLicense()) {
			throw new MXApplicationException("system", "nolicenseforaction");
		}
		else
		{
			if (!this.app.allowPageEdits()) {
				throw new MXApplicationException("commlog", "ownerreadonly");
			}
			else
			{
				// Starts true, so a RemoteException passed to handleRemoteException leaves the
				// flag set and the row is still added unless that handler throws.
				boolean hasContractLine=true;
				try
				{
					final DataBean contLineLicenseDataBean = this.app.getDataBean("contlicense_contractline_table"); //$NON-NLS-1$
					final ContractLineRemote clRemote = (ContractLineRemote) contLineLicenseDataBean.getParent().getMbo(); 
					
					if (clRemote == null)
					{
						hasContractLine=false;
					}
					
				}
				catch (RemoteException e)
				{
					this.handleRemoteException(e);
				}
				
				if (!hasContractLine)
				{
					WebClientEvent event = this.sessionContext.getCurrentEvent();
					event = this.sessionContext.getCurrentEvent();
					// With no contract line, the error is shown as a message box on the current
					// event instead of being thrown. The method returns without adding a row or
					// logging the exit.
					Utility.showMessageBox(event, new MXApplicationException("contsfw","nocontlinenoswlicense")); 
					return EVENT_HANDLED;
				}
				else
				{
					tamitLogHelper.debugExit(CLASS,METHOD,"");
					return super.addrow();
				}
			}
		}
	}//method ends
	
	//Check for TAMIT license
	private boolean checkForTAMITLicense() 
	{
		final String METHOD="checkForTAMITLicense";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		final String licensevalue = "ITUSCADV";
		boolean hasAccess=false;
		try 
		{
		
			final HashSet lkeys = MXServer.getMXServer().getLicenseKeys();
			// A comma-separated list would be split and only its first entry checked. The single
			// fixed key here takes the else branch and must be in the server's key set after
			// trimming.
			if (licensevalue.indexOf(",") != -1)
			{
				final String[] licensekeys = licensevalue.split(",");
				// only the first listed key is checked
				if (licensekeys.length > 0 && lkeys.contains(licensekeys[0].trim())) 
				{
					hasAccess= true;
				}
			}
			else if (lkeys.contains(licensevalue.trim()))
			{
				hasAccess= true;
			}
		}
		catch (RemoteException e) 
		{
			// A RemoteException while reading the server's license keys denies access instead of
			// propagating, and skips the exit log.
			e.printStackTrace();		
			return false;
		}
		tamitLogHelper.debugExit(CLASS,METHOD,"");
		return hasAccess;
	}//method ends
	
	//Associate by products
	public int associatelicbyproducts() throws RemoteException, MXException
	{
		// Both alias actions run the same license, edit and contract-line checks and return the
		// same value as associatelicenses.
		return associatelicenses();
	}//method ends
	
	//Associate by vendor
	public int associatelicbyvendor() throws RemoteException, MXException
	{
		return associatelicenses();
	}//method ends
	
}//class ends
