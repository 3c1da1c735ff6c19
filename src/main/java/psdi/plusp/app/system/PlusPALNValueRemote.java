/*
 * Remote interface of PlusPALNValue; adds nothing to ALNValueRemote.
 */
package psdi.plusp.app.system;

import psdi.app.system.ALNValueRemote;

public interface PlusPALNValueRemote extends ALNValueRemote {

}
