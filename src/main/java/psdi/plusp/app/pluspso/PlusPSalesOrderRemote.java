/*
 * The remote interface of a sales order, used by the field classes through a cast of their owning
 * record. The asset and location fields use one pattern: ask with determineLocationAction or
 * determineAssetNumAction, apply the answer, then call modifyAsset or modifyLocation. In their
 * actions they call coordinateAssetLocChange unless APPLYASSETLOC is posted. The interface also
 * declares the status checks, the billing and fee methods, and the service address methods.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.pluspbill.PlusPGBTransRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public interface PlusPSalesOrderRemote
    extends StatefulMboRemote
{

void ownership()
    throws RemoteException, MXException;


/**
 * PlusPFldOwnerGroup passes null for the first three arguments and only the new group.
 */
void insertOwnerHistory(String oldOwnerGroup, Date ownerSwitchDate, String changeBy, String newOwnerGroup)
throws RemoteException, MXException;




public void canDelete()
    throws MXException, RemoteException;


public void editHistory()
    throws MXException, RemoteException;

public void applyAssetLoc()
        throws MXException, RemoteException;

/**
 * Callers pass in their previous answer and read back a pair: element 0 is the decision ("CHANGE"
 * makes the caller write the new location) and element 1 is the new location.
 */
public String[] determineLocationAction(MboValue mbv, String changeLocation, String newLocation)
	throws MXException, RemoteException;

/**
 * Same contract as determineLocationAction, but for the asset number. PlusPFldLocation expects it
 * to be able to throw MXApplicationYesNoCancelException.
 */
public String[] determineAssetNumAction(MboValue mbv, String changeAssetNum, String newAssetNum)
	throws MXException, RemoteException;

/**
 * Receives the decision and value stored by the asset or location field.
 */
public void coordinateAssetLocChange(MboValue mbv, String changeAction, String newValue)
	throws RemoteException, MXException;

public void copyFieldsToPlusPGBTrans(PlusPGBTransRemote babbletrans)
	throws MXException, RemoteException;

public boolean isWAppr()
	throws RemoteException, MXException;

public boolean isAppr()
	throws RemoteException, MXException;

public boolean isComp()
	throws RemoteException, MXException;

public void modifyAsset()
	throws RemoteException, MXException;

/**
 * Can throw MXApplicationYesNoCancelException; PlusPFldLocation catches it to mark that the
 * location question is pending.
 */
public void modifyLocation()
	throws RemoteException, MXException;

/**
 * Called at the end of every location validation that did not throw.
 */
public void resetAddressUserInput()
	throws RemoteException;

public void setStreetAddress()
	throws MXException, RemoteException;
	
void setModifySOFlags(boolean updateMLPriceSched)
	throws RemoteException, MXException;
	
public boolean removePS()
	throws RemoteException, MXException;

public void incrActFeePrice(double lineCost)
	throws MXException, RemoteException;

public boolean warnAddRemoveFeesForSOwithCompStatus()
	throws MXException, RemoteException;

public void validateActions()
	throws RemoteException, MXApplicationException, MXException;

/**
 * PlusPSalesOrderSet.canAdd uses this to refuse new rows under an order that has been billed.
 */
public boolean hasBeenBilled()
	throws RemoteException, MXException;

public MboRemote getServiceAddress()
	throws MXException, RemoteException;

public boolean hasServiceAddress()
	throws MXException, RemoteException;

public void copyDataFromServiceAddress(MboRemote serviceAddress)    
	throws RemoteException, MXException;	

public static final String DISPLAYNAME = "Sales Order";  
public static final String ADDEDBYBILLSCHED = "ADDEDBYBILLSCHED";
/**
 * The bulletin board key that makes the asset and location field actions skip
 * coordinateAssetLocChange.
 */
public static final String APPLYASSETLOC = "PLUSPSO.ApplyingAssetLoc";

}
