package psdi.tamit.app.item;

import java.rmi.RemoteException;

import psdi.app.item.FldItemRotating;
import psdi.app.item.Item;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Keeps the tloamrefreshcycle read-only flag in step with the rotating checkbox whenever it
 * changes.
 */
public class TLOAMFldItemRotating extends FldItemRotating {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	public TLOAMFldItemRotating(MboValue mbv) throws MXException{
		super(mbv);
	}
	@Override
	public void action() throws MXException, RemoteException {
	      super.action();
	      MboRemote m = getMboValue().getMbo();
	      Item impl = (Item)m;
	      // refresh cycle is editable only for rotating items
	      if (getMboValue().getBoolean())
	      {
	        // READONLY is set to false, so the refresh cycle can be edited while rotating is
	        // checked.
	        impl.setFieldFlag("tloamrefreshcycle", MboConstants.READONLY, false);
	      }
	      else {
	        impl.setFieldFlag("tloamrefreshcycle", MboConstants.READONLY, true);
	      }
	}

}
