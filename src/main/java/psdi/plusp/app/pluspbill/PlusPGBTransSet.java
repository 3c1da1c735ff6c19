/*
 * Holds a set of billing transaction records, making each row a PlusPGBTrans, and tells registered
 * listeners when a record is added, removed or reported as modified. Listeners are called in no
 * fixed order, after the base set has done its work. The set also blocks new rows under a ticket
 * or sales order that has already been billed, and carries a flag that callers can set and read.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetListenable;
import psdi.mbo.MboSetListener;
import psdi.plusp.app.pluspso.PlusPSalesOrderRemote;
import psdi.plusp.app.ticket.PlusPTicketRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPGBTransSet extends MboSet implements PlusPGBTransSetRemote, MboSetListenable {

  public PlusPGBTransSet(MboServerInterface msi) throws MXException, RemoteException {
    super(msi);
  }

  protected psdi.mbo.Mbo getMboInstance(MboSet set) throws MXException, RemoteException {
    return new PlusPGBTrans(set);
  }

  /**
   * A HashSet, so registering the same listener twice keeps one entry and that listener is
   * notified once.
   */
  Set listeners = new HashSet();

  @Override
  public void addListener(MboSetListener sl) {
    listeners.add(sl);
  }

  @Override
  public void removeListener(MboSetListener sl) {
    listeners.remove(sl);
  }

  @Override
  public void reportModifiedMbo(psdi.mbo.MboRemote mbo) throws MXException, RemoteException {
    for(Iterator i = listeners.iterator();i.hasNext();) {
      MboSetListener sl = (MboSetListener)i.next();
      sl.modifiedMbo(mbo);
    }
  }

  @Override
  public MboRemote addAtIndex(long uniqueid, int pos) throws MXException, RemoteException {
    // The add happens first, so listeners get the new record and the set's current position after
    // the add.
    MboRemote mbo = super.addAtIndex(uniqueid, pos);
    for(Iterator i = listeners.iterator();i.hasNext();) {
      MboSetListener sl = (MboSetListener)i.next();
      sl.addedMbo(mbo, this.getCurrentPosition());
    }
    return mbo;
  }

  @Override
  public void remove(MboRemote mbo) throws MXException, RemoteException {
    // Listeners are told only after the base removal returns; if it throws, no listener is called.
    super.remove(mbo);
    for(Iterator i = listeners.iterator();i.hasNext();) {
      MboSetListener sl = (MboSetListener)i.next();
      sl.removedMbo(mbo, this.getCurrentPosition());
    }
  }

  /**
   * Only stored and returned here; it stays false until a caller sets it.
   */
  private boolean alreadyCallRemovePS = false;
  @Override
  public void setAlreadyCallRemovePS(
      boolean alreadyCallRemovePS) throws RemoteException{
    this.alreadyCallRemovePS = alreadyCallRemovePS;
  }

  public boolean isAlreadyCallRemovePS() {
    return alreadyCallRemovePS;
  }

  @Override
  public void canAdd() throws MXException {
    super.canAdd();
    MboRemote owner = getOwner();
    if (owner != null){
      try {
        if (owner.isBasedOn("TICKET")){
        	PlusPTicketRemote ticket = (PlusPTicketRemote) owner;
      	  if (ticket.hasBeenBilled()){
        		throw new MXApplicationException("pluspservprov", "ticketAlreadyBilled");    
        	}
        } else if (owner instanceof PlusPSalesOrderRemote){
        	PlusPSalesOrderRemote so = (PlusPSalesOrderRemote) owner;
      	  if (so.hasBeenBilled()){
        		throw new MXApplicationException("pluspservprov", "salesOrderAlreadyBilled");    
        	}
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

}
