/*
 * Validates and syncs a task ID field on a record owned by a work order. initValue stores the
 * owning WO and, when the record's wonum names an activity task, fills the field from that task.
 * validate then requires a non-null ID to resolve, through the stored owner, to an approved task
 * that accepts charges. action sets wonum to the resolved task or to the owner itself. The field's
 * lookup list is the owner's SHOWTASKS set.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldTaskID extends MboValueAdapter {
  /**
   * Set only in initValue, and only when the owner is a WO; while it is null, validate rejects
   * every non-null ID and action does nothing, so initValue must run first.
   */
  private WO woForTaskDecoding = null;

  public PlusPFldTaskID(MboValue mbv) throws RemoteException, MXException {
    super(mbv);
  }

  public void initValue() throws MXException, RemoteException {
    super.initValue();
    MboRemote owner = getMboValue().getMbo().getOwner();
    if ((owner != null) && (owner instanceof WO)) {
      woForTaskDecoding = (WO) owner;
      // Maps the record's current wonum back to a work order under the owner, so an existing
      // charge shows its task number.
      WORemote woForWonum = woForTaskDecoding.getWOforWonum(getMboValue("wonum").getString());
      if (woForWonum != null) {
        // Only activity-based tasks supply a taskid; a wonum naming a non-task work order leaves
        // the field as initialized.
        if ((woForWonum.getBoolean("istask")) && (woForWonum.isBasedOn("WOACTIVITY"))) {
          getMboValue().setValue(woForWonum.getInt("taskid"), 11L);
        }
      }
    }
  }

  public void validate() throws MXException, RemoteException {
	  String orgId = null; 
	  Object[] params = null;
	  MboValue taskIDField = getMboValue();
	  // A null task ID passes; action then points wonum at the owner itself.
	  if (!taskIDField.isNull()) {
      orgId = getMboValue().getMbo().getUserInfo().getLangCode();
      if (woForTaskDecoding == null) {
    	  // Column title and entered value become the message parameters, each wrapped for text
    	  // direction when bidi is on.
    	  params = new Object[]{taskIDField.getColumnTitle(), taskIDField.getCurrentValue().toString()};
          if(BidiUtils.isBidiEnabled()) {
          	params[0] = BidiUtils.buildAndPush("", "", (String)params[0], orgId);
          	params[1] = BidiUtils.buildAndPush("", "", (String)params[1], orgId);
          }
        throw new MXApplicationException("workorder", "NotValidTaskID", params);
      }
      // A null result means the owner has no task with this ID.
      MboRemote taskWO = woForTaskDecoding.getWOforTask(taskIDField.getString());
      if (taskWO == null) {
    	  params = new Object[]{taskIDField.getColumnTitle(), taskIDField.getCurrentValue().toString()};
          if(BidiUtils.isBidiEnabled()) {
          	params[0] = BidiUtils.buildAndPush("", "", (String)params[0], orgId);
          	params[1] = BidiUtils.buildAndPush("", "", (String)params[1], orgId);
          }
        throw new MXApplicationException("workorder", "NotValidTaskID", params);
      } 
      // Unapproved tasks cannot take actuals, so they are refused with their own message.
      if (!((WORemote) taskWO).isApproved()) {
    	 params = new Object[]{taskIDField.getColumnTitle(), taskIDField.getCurrentValue().toString()};
    	 if(BidiUtils.isBidiEnabled()) {
           	params[0] = BidiUtils.buildAndPush("", "", (String)params[0], orgId);
           	params[1] = BidiUtils.buildAndPush("", "", (String)params[1], orgId);
    	 }
         throw new MXApplicationException("workorder", "NotAllowedTaskIDActual", params);
       }
      if(!((WORemote) taskWO).getBoolean("woacceptscharges")) {
    	  // Unlike the checks above, this message names the task's parent wonum and the task ID,
    	  // and the parent is wrapped using the task set's attribute metadata.
    	  params = new Object[]{((WORemote)taskWO).getString("parent"),taskIDField.getString()};
    	  if(BidiUtils.isBidiEnabled()) {
           	params[0] = BidiUtils.buildAndPush(taskWO.getThisMboSet().getMboSetInfo(), "parent", (String)params[0], orgId);
           	params[1] = BidiUtils.buildAndPush("", "", (String)params[1], orgId);
    	  }
          throw new MXApplicationException("workorder", "TaskAcceptsChargesNo", params);
      }
    }    
  }

  public void action() throws MXException, RemoteException {
    super.action();

    MboValue taskIDField = getMboValue();
    // A null task ID points wonum back at the owning work order itself; without a WO owner there
    // is nothing to resolve, so wonum is left as it is.
    if (woForTaskDecoding == null)
      return;
    if (taskIDField.isNull())
      getMboValue("wonum").setValue(woForTaskDecoding.getString("wonum"), 11L);
    else
      getMboValue("wonum").setValue(woForTaskDecoding.getWOforTask(taskIDField.getString()).getString("wonum"), 11L);
  }

  /**
   * Always true, so a lookup is always offered; getList decides its contents.
   */
  public boolean hasList() {
    return true;
  }

  public MboSetRemote getList() throws MXException, RemoteException {
    // Only owners based on WORKORDER have a SHOWTASKS set to offer; any other owner falls back to
    // the default list.
    MboRemote owner = getMboValue().getMbo().getOwner();
    if ((owner != null) && (owner.isBasedOn("WORKORDER")))
      return owner.getMboSet("SHOWTASKS");
    return super.getList();
  }

  public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
    // Copies the picked task's TASKID; NOACCESSCHECK lets the normal validate and action run,
    // unlike the 11L used for derived values.
    getMboValue().setValue(mbo.getInt("TASKID"), MboConstants.NOACCESSCHECK);
  }
}
