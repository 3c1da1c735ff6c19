/*
 * Extends the service agreement remote view with two calls that each add a given amount to the
 * schedule's running cost or tax total.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.MXException;

/**
 * Remote view of a price schedule.
 */
public interface PlusPPriceSchedRemote extends PlusPServiceAgreementRemote
{
    void incrementTotalCost(double value) throws MXException, RemoteException;
    void incrementTotalTax(double value) throws MXException, RemoteException;
}
