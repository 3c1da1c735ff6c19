/*
 * Remote interface for PlusPLocation, declaring nothing beyond the standard location interface.
 */
package psdi.plusp.app.location;

import psdi.app.location.LocationRemote;

public interface PlusPLocationRemote extends LocationRemote {
	
}
