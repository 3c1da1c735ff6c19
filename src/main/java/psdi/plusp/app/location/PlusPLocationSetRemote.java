/*
 * Remote interface for PlusPLocationSet, adding no methods to the location set interface.
 */
package psdi.plusp.app.location;

import psdi.app.location.LocationSetRemote;

public interface PlusPLocationSetRemote extends LocationSetRemote {

}
