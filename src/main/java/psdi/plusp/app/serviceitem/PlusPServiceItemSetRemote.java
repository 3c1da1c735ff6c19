package psdi.plusp.app.serviceitem;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of service items.
 */
public interface PlusPServiceItemSetRemote extends MboSetRemote
{
}
