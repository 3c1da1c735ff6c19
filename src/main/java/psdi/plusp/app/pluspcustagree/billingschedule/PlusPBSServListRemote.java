/*
 * Remote interface exposing the sales-order and transaction builders of a service-list line.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * MBO for Billing Schedule Serv List
 */
public interface PlusPBSServListRemote extends MboRemote
{
    public MboRemote createSalesOrder(MboRemote priceBook) throws RemoteException, MXException;
    public MboRemote createGBTrans(MboRemote gbTrans) throws MXException, RemoteException;
}
