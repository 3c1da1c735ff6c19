package psdi.plusp.app.sla;

import psdi.app.sla.SLARemote;

/**
 * Remote view of an SLA of the service provider.
 */
public interface PlusPSLARemote extends SLARemote
{
}
