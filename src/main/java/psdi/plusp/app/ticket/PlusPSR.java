/*
 * Carries the PlusP ticket extensions for service requests through a PlusPTicketUtil helper bound
 * to this record, like the incident and problem types. Beyond the shared delegation, it adds
 * customer-aware handling for requests created from a solution. getMboSet narrows the CLASSSPEC
 * set to class specs whose customer match evaluates to GLOBAL. save checks the classification
 * against the SR's primary customer and then either filters the ticket specifications by customer
 * or clears the classification before the inherited save runs. validateSRCustomer supports save by
 * checking the classification's customer associations.
 */
package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.SR;
import psdi.app.ticket.TicketSpecSet;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.assetcatalog.PlusPAssetCatalogServiceRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.server.MXServer;
import psdi.util.CombineWhereClauses;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusPSR extends SR implements PlusPTicketRemote
{
    private PlusPTicketUtil ticketUtil = new PlusPTicketUtil( this );

    static final String MSG_ASSOCIATE_WITH_BILL_BATCH = "srAssociateWithBillBatch";
    static final String MSG_ALREADY_BILLED = "srAlreadyBilled";

    public PlusPSR( MboSet ms ) throws MXException, RemoteException
    {
        super( ms );
    }

    @Override
    public void init() throws MXException
    {
        super.init();
        ticketUtil.init();
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        super.add();
        // The inherited add runs first, then the helper; init, delete and undelete keep the same
        // order.
        ticketUtil.add();
    }

    @Override
    public void delete( long accessModifier ) throws MXException, RemoteException
    {
        super.delete( accessModifier );
        ticketUtil.delete( accessModifier );
    }

    @Override
    public void undelete() throws MXException, RemoteException
    {
        super.undelete();
        ticketUtil.undelete();
    }

    @Override
    public boolean warnAssociatedWithBillBatch() throws RemoteException, MXException
    {
        return ticketUtil.warnAssociatedWithBillBatch( MSG_ASSOCIATE_WITH_BILL_BATCH );
    }

    @Override
    public void resetAddressUserInput() throws RemoteException
    {
        ticketUtil.resetAddressUserInput();
    }

    @Override
    public void setStreetAddress() throws MXException, RemoteException
    {
        ticketUtil.setStreetAddress();
    }

    @Override
    public boolean isClosed() throws RemoteException, MXException
    {
        return ticketUtil.isClosed();
    }

    @Override
    public void calculateTotals() throws MXException, RemoteException
    {
        PlusPTicketUtil.calculateTotals( this, true, true );
    }

    @Override
    public boolean removePS() throws RemoteException, MXException
    {
        return ticketUtil.removePS( MSG_ALREADY_BILLED );
    }

    @Override
    public void recalculatePrices( MboRemote currentLine ) throws RemoteException, MXException
    {
        ticketUtil.recalculatePrices( currentLine );
    }

    @Override
    public void propagateKeyValue( String attributeName, String keyValue ) throws MXException, RemoteException
    {
        // Skips propagation entirely when the helper disallows it.
        if( ticketUtil.allowPropagateKeyValue() )
        {
            super.propagateKeyValue( attributeName, keyValue );
        }
    }

    @Override
    public MboRemote duplicate() throws MXException, RemoteException
    {
        MboRemote newMbo = super.duplicate();

        // Duplicates the additional related records.
        ticketUtil.duplicateExtraMbos( newMbo );

        return newMbo;
    }

    @Override
    protected boolean skipCopyField( MboValueInfo mvi ) throws RemoteException, MXException
    {
        // The helper decides only for fields the inherited rule would otherwise copy.
        boolean skip = super.skipCopyField( mvi );

        if( !skip )
        {
            skip = ticketUtil.skipCopyField( mvi );
        }

        return skip;
    }

    @Override
    public MboSetRemote getMboSet( String name ) throws MXException, RemoteException
    {
        // The base set is always fetched; the filter below only narrows it in the solution case.
        MboSetRemote fca = super.getMboSet( name );

        // For an SR created from a solution, keep only the class specs that match globally
        if( getOwner() != null && 
            "CLASSSPEC".equals( name ) &&
            "SOLUTION".equals( getString( "origrecordclass" )) &&
            getOwner().isBasedOn( "SOLUTION" ) )
        {
            // The asset catalog service evaluates each class spec with no customer argument, and
            // the result is translated to its internal PLUSPCUSTATTR value before the comparison.
            PlusPAssetCatalogServiceRemote service = (PlusPAssetCatalogServiceRemote) MXServer.getMXServer().lookup( "ASSETCATALOG" );
            MboSetEnumeration e = new MboSetEnumeration( fca );
            boolean firstTime = true;
            // Builds a list such as classspecid in (10,12) from the GLOBAL specs, with commas only
            // between entries; with one match it reads classspecid in (10).
            StringBuilder wc = new StringBuilder( "classspecid in (" );
            
            while( e.hasMoreElements() )
            {
                MboRemote catalogItem = e.nextMbo();
                String customerMatch = service.evaluateCustomerMatch( catalogItem, null );
                customerMatch = getTranslator().toInternalString( "PLUSPCUSTATTR", customerMatch );

                if( "GLOBAL".equals( customerMatch ) )
                {
                    if( !firstTime )
                    {
                        wc.append( "," );
                    }
                    // SqlFormat binds :classspecid from the current catalog item, so the id is
                    // formatted from that record rather than concatenated raw.
                    wc.append( new SqlFormat( catalogItem, ":classspecid" ).format() );
                    firstTime = false;
                }
            }
            wc.append( ")" );

            // firstTime stays true when no spec is GLOBAL; the where clause is then left unchanged
            // and the full set is returned.
            if( !firstTime )
            {
                // The IN list is added to the set's existing where clause, and reset makes the set
                // refetch with the combined filter.
                CombineWhereClauses where = new CombineWhereClauses( fca.getWhere() );
                where.addWhere( wc.toString() );
                fca.setWhere( where.getWhereClause() );
                fca.reset();
            }
        }

        return fca;
    }

    @Override
    public boolean hasBeenBilled() throws RemoteException, MXException
    {
        return ticketUtil.hasBeenBilled();
    }

    /**
     * For a service request created from a solution, clears a classification that
     * is neither global nor associated with the SR's customer; otherwise filters
     * the ticket specifications by customer.
     */
    @Override
    protected void save() throws MXException, RemoteException
    {
        MboRemote mbo;
        MboSetRemote msr;
        
        // Runs only when the pluspSolution.newSR bulletin is posted for this user and a
        // classification is set; otherwise save goes straight to the inherited logic.
        if( MXServer.getBulletinBoard().isPosted( "pluspSolution.newSR", getUserInfo() ) &&
            ( getString( "classstructureid" ) != null ) &&
            !getString( "classstructureid" ).trim().equals( "" ) )
        {
            // Customer filter
            String fld;
            String customer = "";
            String parent = "";

            fld = PlusPAgreementFinder.getFieldPrefix( this ) + "customer";

            // The prefixed customer attribute may not exist on this set; without it, or when it is
            // null, customer and parent stay empty.
            if( getThisMboSet().getMboSetInfo().getAttribute( fld ) != null )
            {
                if( !isNull( fld ))
                {
                    mbo = null;
                    try
                    {
                        // The primary customer comes from the PLUSPPRIMARYCUST relationship; if
                        // that throws, a direct PLUSPCUSTOMER query keyed by the prefixed customer
                        // value is used instead.
                        mbo = getMboSet( "PLUSPPRIMARYCUST" ).getMbo( 0 );
                    }
                    catch( MXException e )
                    {
                        msr = getMboSet( "$primaryCustSR", "PLUSPCUSTOMER", "customer=:" + fld );

                        if( mbo == null )
                        {
                            mbo = msr.getMbo( 0 );
                        }
                    }
                    
                    if( mbo != null )
                    {
                        customer = mbo.getString( "customer" );
                        parent = mbo.getString( "parent" );
                    }
                }
            }
     
            // An empty classification lookup leaves the record unchanged.
            msr = getMboSet( "$classStructSR", "CLASSSTRUCTURE", "classstructureid=:classstructureid" );
            if( msr != null && !msr.isEmpty() )
            {
                mbo = msr.getMbo( 0 );
                // This reads as global OR (customer known AND associated): a global classification
                // passes even with no customer, while a non-global one needs a matching
                // association. Passing leads to filtering TICKETSPEC by customer; failing clears
                // classstructureid.
                if( mbo.getBoolean( "pluspisglobal" ) || !customer.trim().equals( "" ) && validateSRCustomer( mbo, customer, parent ) )
                {
                    TicketSpecSet tktspecMbo = (TicketSpecSet) getMboSet( "TICKETSPEC" );
                    PlusPAssetCatalogServiceRemote service = (PlusPAssetCatalogServiceRemote) MXServer.getMXServer().lookup( "ASSETCATALOG" );
                    service.plusPFilterByCustomer( tktspecMbo, this );
                }
                else
                {
                    this.setValueNull( "classstructureid", MboConstants.NOACCESSCHECK );
                }
            }
        }
        // The inherited save always runs, after any filtering or clearing above.
        super.save();
    }
    
    /**
     * Returns true on the first PLUSPCUSTASSOC row whose customer equals the SR's customer or its
     * parent, so an association to a parent customer accepts the child. Returns false when no row
     * matches or the set is empty.
     */
    private boolean validateSRCustomer (MboRemote classStruct, String customer, String parent) throws RemoteException, MXException
    {
        MboSetRemote classCustassocSet;
        MboRemote classCustassocMbo;
        MboSetEnumeration customerAssocEnum;
        
        classCustassocSet = classStruct.getMboSet( "PLUSPCUSTASSOC" );
        customerAssocEnum = new MboSetEnumeration( classCustassocSet );
        while (customerAssocEnum.hasMoreElements())
        {
            classCustassocMbo = customerAssocEnum.nextMbo();
            String customerClass = classCustassocMbo.getString( "customer" );
            if (customer.equals(customerClass) || parent.equals(customerClass))
                return true;      
        }
        return false;         
    }
}
