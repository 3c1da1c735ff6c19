/*
 * Remote interface for PlusPLocSystemSet, adding no methods to the location system set interface.
 */
package psdi.plusp.app.location;

import psdi.app.location.LocSystemSetRemote;

public interface PlusPLocSystemSetRemote extends LocSystemSetRemote {

}
