package psdi.plusp.app.item;

import psdi.app.item.ItemSetRemote;

/**
 * Remote view of the set of items.
 */
public interface PlusPItemSetRemote extends ItemSetRemote
{
}
