package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Remote view of a service agreement: a price schedule, an SLA or a response plan.
 */
public interface PlusPServiceAgreementRemote extends StatefulMboRemote
{
    boolean isActive() throws MXException, RemoteException;
    boolean isActive(boolean failOnActive) throws MXException, RemoteException;
    String getIdField() throws RemoteException;
    void enableFields(String state) throws MXException, RemoteException;
    void addAssets(MboSetRemote assetSet) throws MXException, RemoteException;
    void addLocations(MboSetRemote locationSet) throws MXException, RemoteException;
    void clearClassification() throws MXException, RemoteException;
}
