package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Status history entry whose fields are copied from the owning bill line when it is added.
 */
public class PlusPLineStatusHistory extends Mbo implements PlusPLineStatusHistoryRemote {

	public PlusPLineStatusHistory(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		// Always add!
		super.add();
		
		MboRemote parent = getOwner();
		// With no owner the record stays empty apart from the defaults set by the superclass.
		if( parent != null ) {
			// Every copied value is written with this same access flag.
			long setValNoValidation = 11L;
			// Prepare the values to be set
			Date now = MXServer.getMXServer().getDate();
			String statusStr = parent.getString( "status" );
			String billBatchNumStr = parent.getString( "billbatchnum" );
			int lineNum = parent.getInt( "linenum" );
			String orgId = parent.getString("orgid");

			// Set the values into this object
			setValue( "CHANGEDATE", now, setValNoValidation );
			setValue( "STATUS", statusStr, setValNoValidation );
			setValue( "BILLBATCHNUM", billBatchNumStr, setValNoValidation );
			setValue( "LINENUM", lineNum, setValNoValidation );
			setValue( "ORGID", orgId, setValNoValidation );

			// Set the current user id
			String currUserId = getUserInfo().getPersonId();
			setValue( "CHANGEBY", currUserId, setValNoValidation );
			
			// See if the parent's parent is the desired object from which 
			// we can get the status
			MboRemote grandparent = parent.getOwner();
			// The owner's owner is reused only if it is the bill batch with the same batch number;
			// otherwise the batch is fetched by batch number and organization.
			if( (grandparent == null) 
					|| !grandparent.isBasedOn( "PLUSPBILLBATCH" ) 
					|| !(grandparent.getString( "billbatchnum" ).equals( parent.getString( "billbatchnum" ) )) ) {
				// If not, load the desired object
				grandparent = parent.getMboSet( "$PLUSPBILLBATCH",
						"PLUSPBILLBATCH",
						"billbatchnum = :billbatchnum and orgid = :orgid" ).getMbo( 0 );
			}
			
			// Batch status stays unset when no matching batch exists.
			if( grandparent != null ) {
				// Get the status and set it...
				String grandStatus = grandparent.getString( "status" );
				setValue( "BATCHSTATUS", grandStatus, setValNoValidation );
			}
			
			// All these values are always readonly
			setFieldFlag( alwaysReadOnly, MboConstants.READONLY, true );			
		}
	}

	/**
	 * The list of fields that are always readonly.
	 */
	private static final String[] alwaysReadOnly = new String[] {
		"LINENUM",
		"STATUS",
		"ORGID"
	};
}
