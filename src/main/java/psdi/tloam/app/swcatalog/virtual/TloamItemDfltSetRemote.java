/*
 * Remote type of the defaults set read by applyItemDefaults; it declares no methods.
 */
package psdi.tloam.app.swcatalog.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface TloamItemDfltSetRemote extends NonPersistentMboSetRemote
{

}
