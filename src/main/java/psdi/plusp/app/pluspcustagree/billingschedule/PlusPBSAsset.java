package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.location.PlusPLocationRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Billing schedule line for an asset or configuration item, owning specification and range child
 * sets.
 */
public class PlusPBSAsset extends PlusPBSBase implements PlusPBSAssetRemote
{
	/**
	 * Constructor
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPBSAsset(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	@Override
	public void init() throws MXException
	{
		super.init();
		
		try 
		{
			// Only rows of the PLUSPBSASSET object get the customer; other objects built on this
			// class skip it.
			if(this.getName().equals("PLUSPBSASSET"))
				this.setCustomerFromAgreement();
		} 
		catch (RemoteException e)
		{
			// The remote failure is replaced by a generic application error, so its detail is lost
			// here.
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		// Children are marked deleted only after the base delete has run on this row.
		super.delete(accessModifier);
		deleteSpecification();
		deleteRanges();			
	}
	
	@Override
	public void undelete() throws MXException, RemoteException
	{
		super.undelete();
		
		// Both child sets are restored so a delete followed by undelete leaves the line as it was.
		this.getMboSet("PLUSPBSASSETSPECCLASS").undeleteAll();
		this.getMboSet("PLUSPBSASSETRANGE").undeleteAll();
	}

	@Override
	public MboRemote copy(MboSetRemote ms) throws MXException, RemoteException
	{
		MboRemote copy = super.copy(ms);
		
		//need to manually copy associated records
		// clear out set before copying:
		this.getMboSet("PLUSPBSASSETSPECCLASS").reset();
		// Without the reset, rows already fetched or added in the source set would be copied a
		// second time.
		this.getMboSet("PLUSPBSASSETSPECCLASS").copy(copy.getMboSet("PLUSPBSASSETSPECCLASS"));
		
		this.getMboSet("PLUSPBSASSETRANGE").reset();
		this.getMboSet("PLUSPBSASSETRANGE").copy(copy.getMboSet("PLUSPBSASSETRANGE"));

		return copy;
	}
	
	protected void setCustomerFromAgreement() throws RemoteException, MXException {
		String customer = null;
		// Owner chain is schedule, then agreement; if either is missing the customer stays unset.
		MboRemote billingSched = this.getOwner();
		if(billingSched != null) {
			MboRemote agreement = billingSched.getOwner();
			// When the grandparent is a PLUSPBILLSCHEDULE rather than an agreement, no customer is
			// read.
			if(agreement != null && !agreement.getName().equals("PLUSPBILLSCHEDULE"))
				customer = agreement.getString("customer");
		}
		
		if(customer != null)
			this.setValue("customer", customer, 11L);
	}
	
	public void deleteRanges() throws MXException, RemoteException
	{
		// NOACCESSCHECK is passed to deleteAll; the same flag is used for the specification set.
		this.getMboSet("PLUSPBSASSETRANGE").deleteAll(MboConstants.NOACCESSCHECK);
	}
	
	public void deleteSpecification() throws MXException, RemoteException {
		this.getMboSet("PLUSPBSASSETSPECCLASS").deleteAll(MboConstants.NOACCESSCHECK);
	}
	
	/**
	 * Builds a completed sales order for one asset or configuration item of this line.
	 */
	public MboRemote createSalesOrder(MboRemote agreement, MboRemote asset) throws RemoteException, MXException
	{
		MboRemote so = null;
		//Default for special processing of location or sites/orgs:
		MboSetRemote locs = null;
		
		//If the bill asset set has a location, use that instead of the default location
		if(!asset.isNull("LOCATION"))
			locs = asset.getMboSet("LOCATION");
		
		//Check to see if this is an asset
		boolean populateFromAsset = false;
		// BILLASSETCI is compared by its internal value, so any synonym of ASSET counts as an
		// asset; everything else is handled as a configuration item.
		if("ASSET".equals(this.getTranslator().toInternalString("PLUSPBILLASSETCI", this.getString("BILLASSETCI"), agreement)))
			populateFromAsset = true;
		
		//now create the sales order
		if(locs != null && !locs.isEmpty())
			so = super.createSalesOrder(agreement, (PlusPLocationRemote)locs.getMbo(0));
		else
		{
			// Without a usable location, org and site come from the asset, or from the item's
			// asset location for a configuration item.
			so = super.createSalesOrder(agreement);
			
			//Copy fields from the asset
			if(populateFromAsset)
			{
				so.setValue("LOCATION", asset.getString("LOCATION"), 11L);
				so.setValue("PLUSPCOSTCENTER", asset.getString("PLUSPCOSTCENTER"), 11L);
				so.setValue("PLUSPCUSTCHACCT", asset.getString("PLUSPCUSTCHACCT"), 11L);
				so.setValue("ORGID", asset.getString("ORGID"), 11L);
				so.setValue("SITEID", asset.getString("SITEID"), 11L);
			}
			else
			{
			  // If we are associating with a configuration item, we want the service order
			  // to be posted to the organization and site that the configuration item is in:
			  so.setValue("ORGID", asset.getString("assetlocorgid"), 11L);
              so.setValue("SITEID", asset.getString("assetlocsiteid"), 11L);
			}
			
			// Assumes the new order already has a price-totals row at index 0, which is given the
			// order's org and site.
			MboRemote sopt = so.getMboSet("PLUSPSOPRICETOTALS").getMbo(0);
			
			//Default from parent:
			sopt.setValue("ORGID", so.getString("ORGID"), 11L);
			sopt.setValue("SITEID", so.getString("SITEID"), 11L);
		}
		
		// An asset fills ASSETNUM, otherwise CINUM; both are never set.
		if(populateFromAsset)
			so.setValue("ASSETNUM", asset.getString("ASSETNUM"), 11L);
		else
			so.setValue("CINUM", asset.getString("CINUM"), 11L);
		
		so.setValue("DESCRIPTION", asset.getString("DESCRIPTION"), 11L);
		so.setValue("BILLASSETCI", this.getString("BILLASSETCI"), 11L);
		// Status WAPPR is recorded before COMPLETE, so the history shows the order passing through
		// approval.
		this.createSalesOrderStatus(so, this.getTranslator().toExternalDefaultValue("PLUSPSOSTATUS", "WAPPR", so));
		this.createSalesOrderStatus(so, this.getTranslator().toExternalDefaultValue("PLUSPSOSTATUS", "COMPLETE", so));
		
		return so;
	}
	
	/**
	 * Builds a billing transaction whose amount is classPrice + featPrice, e.g. 40.0 + 10.0 gives
	 * 50.0, with both parts and the asset count also stored.
	 */
	public MboRemote createGBTrans(MboRemote agreement, MboRemote asset, double assetCount, double classPrice, double featPrice) throws MXException, RemoteException {
		MboRemote bt = null;
		//Default for special processing of location or sites/orgs:
		MboSetRemote locs = null;
		
		//If the bill asset set has a location, use that instead of the default location
		if(!asset.isNull("LOCATION"))
			locs = asset.getMboSet("LOCATION");
		
		//Check to see if this is an asset
		boolean populateFromAsset = false;
		if("ASSET".equals(this.getTranslator().toInternalString("PLUSPBILLASSETCI", this.getString("BILLASSETCI"), agreement)))
			populateFromAsset = true;
		
		//now create the billing transaction
		if(locs != null && !locs.isEmpty())
			bt = super.createGBTrans(agreement, locs.getMbo(0), classPrice + featPrice);
		else
		{
			// The same org and site rules as in createSalesOrder apply when no location is
			// available.
			bt = super.createGBTrans(agreement, classPrice + featPrice);
			
			//Populate from asset
			if(populateFromAsset)
			{
				bt.setValue("ORGID", asset.getString("ORGID"), 11L);
				bt.setValue("SITEID", asset.getString("SITEID"), 11L);
			}
			else
			{
			  // If we are associating with a configuration item, we want the billing transaction
			  // to be posted to the organization and site that the configuration item is in:
			  bt.setValue("ORGID", asset.getString("assetlocorgid"), 11L);
              bt.setValue("SITEID", asset.getString("assetlocsiteid"), 11L);
			}
		}
		
		bt.setValue("DESCRIPTION", asset.getString("DESCRIPTION"), 11L);
		// TYPE is the external value of the internal ASSET_MGT transaction type.
		bt.setValue("TYPE", this.getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", "ASSET_MGT", agreement), 11L);
		bt.setValue("TOTALASSETCOUNT", assetCount, 11L);
		bt.setValue("ASSETCLASSPRICE", classPrice, 11L);
		bt.setValue("FEATUREPRICE", featPrice, 11L);
		bt.setValue("CLASSSTRUCTUREID", asset.getString("CLASSSTRUCTUREID"), 11L);
		
		return bt;
	}
	
	public void setDefaultAssetCI() throws MXException, RemoteException
	{
		// Default is the external value of the internal ASSET type.
		this.setValue("BILLASSETCI", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPBILLASSETCI", "ASSET", this), 11L);
	}
	
	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();
		
		MboRemote schedule = getOwner();
		// The ASSET default applies only when the owner is a bill schedule.
		if (schedule != null && isBasedOnBillSchedule(schedule))
		{
			setDefaultAssetCI();
		}
	}
	
	public void clearClassification() throws RemoteException, MXException 
	{
		  // Flag 18L is passed when clearing the classification.
		  this.setValueNull("classstructureid", 18L);
	}	
	
}
