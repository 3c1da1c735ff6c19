package psdi.tamit.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.workorder.TamitMoMoAssetChangeStatus;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.PlanMoveModifyAssetBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 *   TamitPlanMoveModifyAssetBean
 *
 *   Implements the ability to plan Moves in the Plan Tab
 *
 * @see      psdi.webclient.beans.workorder.PlanMoveModifyAssetBean
 */
public class TamitPlanMoveModifyAssetBean extends PlanMoveModifyAssetBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

/**
 *   Moves and modifies all assets, then applies the planned asset status changes
 *   @exception   MXException for any system-level errors.
 */
  public int MOVEANDMODIFYALLASSETS() throws MXException, RemoteException
  {
  	// The base move runs first, so the status change is applied after the other asset fields have
  	// moved.
  	super.MOVEANDMODIFYALLASSETS();

  	// Add code to find and move the asset status after the other fields have been moved 
    DataBean appBean = this.app.getAppBean();
    WORemote wo = (WORemote) appBean.getMbo();
    WOSetRemote woSet = (WOSetRemote) wo.getThisMboSet();

    WebClientEvent event = sessionContext.getCurrentEvent();
    // A negative value means no message box has been answered yet, so the status change runs
    // directly and its warnings are shown.
    int msgRet = event.getMessageReturn();    
    if (msgRet < 0)
    {
    	TamitMoMoAssetChangeStatus mcs = new TamitMoMoAssetChangeStatus(wo);
	    mcs.execute();
	    this.clientSession.addMXWarnings(woSet.getWarnings());
	    this.clientSession.handleMXWarnings(false);	    
    }
    else if (msgRet == 8)
    {
      try
      {
      	TamitMoMoAssetChangeStatus mcs = new TamitMoMoAssetChangeStatus(wo);
        mcs.execute();
	  }
	  catch (MXException mxe)
	  {
        Utility.showMessageBox(this.sessionContext.getCurrentEvent(), mxe);
	  }
	  // Setting this to -1 clears the answer, so the next event starts fresh.
	  event.setMessageReturn(-1); // Reset the status now that we've fixed it
    }
    else if (msgRet == 16)
    {
      event.setMessageReturn(-1); // Reset the status now that we've fixed it	
      return EVENT_HANDLED;
    }

  	Utility.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext)); //$NON-NLS-1$
  	  	
    return EVENT_HANDLED;

  } //MOVEANDMODIFYALLASSETS
}
