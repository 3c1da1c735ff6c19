/*
 * Remote interface of PlusPNUMValue; adds nothing to NUMValueRemote.
 */
package psdi.plusp.app.system;

import psdi.app.system.NUMValueRemote;

public interface PlusPNUMValueRemote extends NUMValueRemote {

}
