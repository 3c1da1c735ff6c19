/*
 * Remote type of one defaults row, adding nothing to NonPersistentMboRemote.
 */
package psdi.tloam.app.swcatalog.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface TloamItemDfltRemote extends NonPersistentMboRemote
{

}
