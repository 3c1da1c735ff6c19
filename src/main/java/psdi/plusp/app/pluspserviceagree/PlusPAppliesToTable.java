/*
 * Base row for applies-to tables owned by a service agreement. On add it records the owner's
 * object name in ownertable and the owner's id value in ownerid. Copying rows skips ownerid, and
 * propagateKeyValue rewrites it when the owner's sanum key changes. Each row's init makes the
 * whole set read-only when the owning agreement reports active, and deletion first calls the
 * owner's isActive(true).
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PlusPAppliesToTable extends Mbo {
	
	/**
	 * Constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public PlusPAppliesToTable(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * add
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		copyForeignKeysFromOwner();
	}
	
	/**
	 * copyForeignKeysFromOwner
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	private void copyForeignKeysFromOwner() throws MXException, RemoteException {
		// add needs an owner that implements PlusPServiceAgreementRemote; any other owner makes
		// the cast below throw ClassCastException.
		this.setValue("ownertable", this.getOwner().getName());
		PlusPServiceAgreementRemote sa = (PlusPServiceAgreementRemote)this.getOwner();
		this.setValue("ownerid",  sa.getString( sa.getIdField() ));
	}
	
	protected boolean skipCopyField( MboValueInfo mbvi ) throws RemoteException, MXException {
		// ownerid is excluded so a copy does not carry over the source row's ownerid.
		if ( mbvi.getName().equalsIgnoreCase("ownerid") )
			return true;
		return super.skipCopyField( mbvi );
	}
	
	/**
	 * propagateKeyValue
	 * @param theKey
	 * @param theAttribute
	 * @throws MXException
	 * @throws RemoteException
	 */ 
	public void propagateKeyValue( String theKey, String theAttribute ) throws MXException, RemoteException {
	    MboRemote owner = getOwner();
		if ( owner != null ) {
			// Only the sanum key from a service agreement owner is handled; any other key or owner
			// leaves the row unchanged.
			if ( owner instanceof PlusPServiceAgreementRemote && theKey.equalsIgnoreCase("sanum") )
			{
				this.setValue("ownerid",  theAttribute, 11L);
				return;
			}
		}
	}
	
	public void init() throws MXException {
		super.init();
		setReadOnlyIfServiceAgreementIsActive();
	}

	private void setReadOnlyIfServiceAgreementIsActive() {
		if( getOwner() instanceof PlusPServiceAgreementRemote ) {
			PlusPServiceAgreementRemote serviceAgreement = (PlusPServiceAgreementRemote) getOwner();
			try {
				if( serviceAgreement.isActive() ) {
					// READONLY is set on the whole set, not only on this row, when the agreement
					// reports active.
					this.getThisMboSet().setFlag(MboConstants.READONLY, true);
				}
			} 
			catch( RemoteException e ) {
				// Failures while reading the owner's state are printed, and the set stays
				// editable.
				e.printStackTrace();
			} 
			catch( MXException e ) {
				e.printStackTrace();
			}
		}
	}
	
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		MboRemote owner = this.getOwner();
		if (owner instanceof PlusPServiceAgreementRemote)
		{
			PlusPServiceAgreementRemote sa = (PlusPServiceAgreementRemote)owner;
			sa.isActive(true);
		}
	}
	
}
