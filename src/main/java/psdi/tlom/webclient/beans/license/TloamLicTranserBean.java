/*
 * Dialog bean whose execute asks its transfer-from set to move the license. It then fires a
 * structure-changed event on the application's main bean so the main record redisplays, and
 * returns 1.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.virtual.TloamLicTransFromSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class TloamLicTranserBean extends DataBean
{
  // constants and variables
  static final String COPYRIGHT = CopyRight.COPYRIGHT;
  private static final Class CLASS = TloamLicTranserBean.class;

  /**
   * This is our execution entry point
   */
  @Override
  public int execute() throws MXException, RemoteException
  {
		final String METHOD = "execute";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		TloamLicTransFromSetRemote licTransferSet = (TloamLicTransFromSetRemote)super.getMboSetRemote();
		// transfer the license through the transfer set
		licTransferSet.transferLicense();
		
		// Fired only after transferLicense returns, so a failed transfer throws before any redraw.
		app.getAppBean().fireStructureChangedEvent();

		tamitLogHelper.debugExit(CLASS, METHOD, "");
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
  }
  
}
