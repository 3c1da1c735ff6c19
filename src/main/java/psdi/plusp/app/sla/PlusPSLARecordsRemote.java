/*
 * Remote interface that adds measurement recalculation to an SLA record.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLARecordsRemote;
import psdi.util.MXException;

public abstract interface PlusPSLARecordsRemote extends SLARecordsRemote
{
public void calculateMeasurements()throws MXException, RemoteException;
}
