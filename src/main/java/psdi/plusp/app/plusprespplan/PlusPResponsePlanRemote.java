/*
 * Extends the service agreement's remote view with two response plan calls: validating a value
 * against what the plan applies to, and enabling calendar fields.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.MXException;

/**
 * Remote view of a response plan.
 */
public interface PlusPResponsePlanRemote extends PlusPServiceAgreementRemote
{
    void validateAgainstAppliesTo(MboValue value) throws MXException, RemoteException;
    void enableCalendarFields() throws MXException, RemoteException;
}
