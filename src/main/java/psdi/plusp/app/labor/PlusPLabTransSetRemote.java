package psdi.plusp.app.labor;

import psdi.app.labor.LabTransSetRemote;

/**
 * Remote view of the set of labor transactions.
 */
public interface PlusPLabTransSetRemote extends LabTransSetRemote
{
}
