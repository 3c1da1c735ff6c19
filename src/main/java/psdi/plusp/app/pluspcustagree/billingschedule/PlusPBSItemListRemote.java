package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Remote interface of a billing schedule item list line, covering asset and location coordination.
 */
public interface PlusPBSItemListRemote extends MboRemote
{
    /**
     * Decides how the location reacts to a change. For Location.
     */
    public String[] determineLocationAction(MboValue mv, String actionVal, String defaultVal) throws MXException,
        RemoteException;

    /**
     * Decides how the asset reacts to a location change. For AssetNum.
     */
    public String[] determineAssetNumAction(MboValue mv, String actionVal, String defaultVal) throws MXException,
        RemoteException;

    /**
     * Applies the action determined by determineLocationAction and determineAssetNumAction.
     */
    public void coordinateAssetLocChange(MboValue mv, String actionVal, String defaultVal) throws RemoteException,
        MXException;

    /**
     * Verifies that if a location is applied to an item, then its primary customer must be active.
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public void modifyLocation() throws RemoteException, MXException;

    /**
     * Adds line-specific fields to the sales order built by the base class.
     */
    public MboRemote createSalesOrder(MboRemote priceBook) throws RemoteException, MXException;

    public MboRemote createGBTrans(MboRemote gbTrans) throws MXException, RemoteException;

}
