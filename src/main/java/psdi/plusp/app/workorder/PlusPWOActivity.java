package psdi.plusp.app.workorder;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.app.workorder.WOActivity;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.ticket.PlusPTicketRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The PlusPWOActivity class assures that when someone changes the status on the activity to be CAN, the associated
 * to-be-billed and TR records get deleted. It also serves selected child sets through a lookup of faux mbo sets.
 */
public class PlusPWOActivity extends WOActivity implements PlusPWORemote
{
	// hold a pointer to the common WO biz logic
	private PlusPWorkorderUtil	woUtil	= new PlusPWorkorderUtil( this );

	private static final String	MSG_ASSOCIATE_WITH_BILL_BATCH = "activityAssociateWithBillBatch";
	private static final String	MSG_REMOVE_PS_WO_BILLING = "removePSActivityExtractedForBilling";
	private static final String	MSG_REMOVE_PS = "activityRemovePS";


	// used in getMboSet to reroute callers who want specific child sets;
	// holds either the set class name or the set already created
	private HashMap fauxMboSetLookup;

	public PlusPWOActivity( MboSet ms ) throws MXException, RemoteException
	{
		super( ms );
	}

	public void init() throws MXException
	{
		super.init();
		woUtil.init();
	}

	protected void save() throws MXException, RemoteException
	{
		woUtil.save("activityAssociateWithBillBatch");

		// ensure that we reset the user's answer to the bill batch warning
		PlusPWorkorderUtil.setYesUserInputWarnAssociatedWithBillBatch(false);

		super.save();
	}

	public void add() throws MXException, RemoteException
	{
		PlusPTicketRemote tkt = null;

		MboRemote parent = getOwner();

		if ( parent != null )
		{
			if ( parent.isBasedOn( "TICKET") )
			{
				// The cast assumes a TICKET-based owner also implements PlusPTicketRemote.
				tkt = (PlusPTicketRemote) parent;

				// don't allow additions of wo detail to closed tickets with READONLY set
				if ((tkt.isClosed()) && (tkt.isFlagSet(MboConstants.READONLY)))
				{
					// A new row is removed before the exception is thrown, so the rejected
					// activity is not left in the owner's set.
					if (isNew()) delete(MboConstants.NOACCESSCHECK);

					Object[] params = { tkt.getString( "status" ) };
					if ( BidiUtils.isBidiEnabled() )
					{
						// With bidi enabled, the status text is formatted for the user's language
						// before going into the message.
						params[0] = BidiUtils.buildAndPush(  tkt.getName(), "status", (String) params[0], tkt.getUserInfo().getLangCode() );
					}
					throw new MXApplicationException( "pluspticket", "cantAddActivity", params );
				}

				// inherit customer info only when the ticket has an asset site or a site
				if ((!tkt.isNull("assetSiteId")) || (!tkt.isNull("siteid")))
				{
					// Access flag 11 sets these values without the usual access checks and field
					// actions.
					setValue( "pluspcustomer", tkt.getString("pluspcustomer"), 11L );
					setValue( "plusPCustChAcct", tkt.getString("plusPCustChAcct"), 11L );
					setValue( "plusPCostCenter", tkt.getString("plusPCostCenter"), 11L );
				}

			}
			else
			// copy the customer, charge account and cost center from the owner
			{
				// Any owner that is not a ticket must have these three attributes, or getString
				// fails.
				setValue("pluspcustomer", parent.getString("pluspcustomer"), 11L);
				setValue("plusPCustChAcct", parent.getString("plusPCustChAcct"), 11L);
				setValue("plusPCostCenter", parent.getString("plusPCostCenter"), 11L);
			}
		}

		// The customer fields are set before the base add, so the defaults set by the base and
		// common logic can use them.
		super.add();
		woUtil.add();

	}



	/**
	 * Delegates price recalculation to the common WO logic.
	 */
	public void recalculatePrices( MboRemote originalWO ) throws RemoteException, MXException
	{
		woUtil.recalculatePrices( originalWO );
	}

	// only propagate key values when the common WO logic allows it
	public void propagateKeyValue( String keyname, String keyval ) throws MXException, RemoteException
	{
		if ( woUtil.canPropagateKey() )
		{
			super.propagateKeyValue( keyname, keyval );
		}
	}

	// get/set of the bill batch warning state
	public void setBillBatchWarned( boolean b ) throws RemoteException
	{
		woUtil.setBillBatchWarned( b );
	}


	public boolean billBatchWarned()
	{
		return woUtil.isBillBatchWarned();
	}


	public boolean warnAssociatedWithBillBatch() throws RemoteException, MXException
	{
		return woUtil.warnAssociatedWithBillBatch( PlusPWOActivity.MSG_ASSOCIATE_WITH_BILL_BATCH );
	}

	/**
	 * Copy the planned fee charges to the given GB transaction set.
	 */
	public void copyPlanFeeChargeToGBTransSet( MboSetRemote glno ) throws RemoteException, MXException
	{
		woUtil.copyPlanFeeChargeToGBTransSet( glno );
	}

	public void delete( long accessModifier ) throws MXException, RemoteException
	{
		super.delete( accessModifier );
		woUtil.delete( accessModifier );
	}

	public void undelete() throws MXException, RemoteException
	{
		super.undelete();
		woUtil.undelete();
	}


	public void calculateTotals() throws MXException, RemoteException
	{
		PlusPWorkorderUtil.calculateTotals(this,true);
	}

	/**
	 * Activities keep no quote data, so the three quote hooks do nothing here.
	 */
	public void initQuote() throws RemoteException, MXException {

	}

	public void copyQuoteFields() throws RemoteException, MXException {

	}

	public void undoQuoteChanges() throws RemoteException, MXException {

	}

	public void setModifyPSFlags() throws RemoteException, MXException
	{
		woUtil.setModifyPSFlags();
	}

	public boolean removePS() throws RemoteException, MXException
	{
		return woUtil.removePS( PlusPWOActivity.MSG_REMOVE_PS_WO_BILLING, PlusPWOActivity.MSG_REMOVE_PS );
	}

	// =================================================================================
	// typed lookups of workorders and tasks
	// =================================================================================
	public PlusPWORemote getPlusPWOforWonum( String wonum ) throws MXException, RemoteException
	{
		return (PlusPWORemote) super.getWOforWonum( wonum );
	}

	public MboRemote getPlusPWOforTask( String wonum ) throws MXException, RemoteException
	{
		return super.getWOforTask( wonum );
	}

	// ====================================================================
	// Copy support
	// ====================================================================
	protected boolean skipCopyField( MboValueInfo mad ) throws RemoteException, MXException
	{
		boolean b = super.skipCopyField( mad );
		if ( !b )
		{
			b = woUtil.skipCopyField( mad );
		}
		return b;
	}

	public MboRemote copy( MboSetRemote whereToStore, long accessModifier ) throws MXException, RemoteException
	{
		MboRemote theNewOne = super.copy( whereToStore, accessModifier );
		woUtil.duplicateExtraMbos( theNewOne );
		return theNewOne;
	}

	// ====================================================================
	// Faux mbo sets for the fee charge relationships
	// ====================================================================

	/**
	 * Returns the fee charge child sets from the faux lookup, creating them
	 * on first use from their class name and the relationship defined for
	 * this object. All other sets come from the base class.
	 */
	public MboSetRemote getMboSet( String setName ) throws MXException, RemoteException
	{

		initFauxMboSetLookup();
		setName = setName.toUpperCase();

		Object setOrClassName = fauxMboSetLookup.get( setName );

		if ( setOrClassName == null )
		{
			return super.getMboSet( setName );
		}
		else if ( setOrClassName instanceof MboSetRemote )
		{
			return (MboSetRemote) setOrClassName;
		}

		MboSetInfo msi = getMboSetInfo();
		RelationInfo ri = msi.getRelationInfo( setName );

		if ( ri == null )
		{
			return super.getMboSet( setName );
		}

		MboSetRemote msr;

		String className = (String) setOrClassName;
		try
		{
			Class c = Class.forName( className );
			Constructor cn = c.getConstructor( new Class[] { MboRemote.class } );
			msr = (MboSetRemote) cn.newInstance( new Object[] { this } );
		}
		catch ( Exception ex )
		{
			throw new MXSystemException( "system", "FauxFailure", ex );
		}

		msr.setOwner( this );
		msr.setRelationName( setName );
		msr.setRelationship( ( new SqlFormat( this, ri.getSqlExpr() ) ).format() );

		// remember for later
		fauxMboSetLookup.put( setName, msr );
		return msr;
	}

	private void initFauxMboSetLookup()
	{
		if ( fauxMboSetLookup == null )
		{
			fauxMboSetLookup = new HashMap();
			fauxMboSetLookup.put( "PLUSPSHOWPLANFEECHARGE", "psdi.plusp.app.workorder.virtual.PlusPShowPlanFeeChargeSet" );
			fauxMboSetLookup.put( "PLUSPSHOWALLPLANFEECHARGE", "psdi.plusp.app.workorder.virtual.PlusPShowAllPlanFeeChargeSet" );
			fauxMboSetLookup.put( "PLUSPSHOWACTUALFEECHARGE", "psdi.plusp.app.workorder.virtual.PlusPShowActualFeeChargeSet" );
		}
	}

	/**
	 * @return the woUtil
	 */
	public PlusPWorkorderUtil getWOUtil()
	{
		return woUtil;
	}

	public void changeStatus( String newStatus, Date statusDate, String memo, long flags ) throws MXException, RemoteException
	{
		// Status values are compared by internal value, so a site synonym of CAN also deletes the
		// billing records; this runs only after the base change succeeded.
		super.changeStatus( newStatus, statusDate, memo, flags );

		if ( getTranslator().toInternalString( getStatusListName(), newStatus, this ).equals( "CAN" ) )
		{
			deleteToBeBilledAndTr();
		}
	}

	public void deleteToBeBilledAndTr() throws RemoteException, MXException
	{
		woUtil.deleteToBeBilledAndTr( this );
	}
}
