/*
 * Controls the bill line table of a bill batch: it hides the table's push buttons when the parent
 * bill has a billing schedule, gates the line status action by application and batch status, and
 * creates bill lines as a long operation. Both the status and the line creation paths read the app
 * bean's main record and cast it to a bill batch type.
 */
package psdi.plusp.webclient.beans.pluspbill;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.pluspbill.PlusPBillBatchRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.ButtonGroup;
import psdi.webclient.controls.Pushbutton;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BaseInstance;

public class PlusPLineTableBean extends DataBean
{

    public PlusPLineTableBean()
    {
    }

    @Override
	public void initialize() throws MXException, RemoteException
    {
        super.initialize();
        MboRemote bill = getParent().getMbo();
        if(bill != null)
        {
            // bissub is true when billingschedule is null, so the buttons show only for bills
            // without a billing schedule.
            boolean bissub = bill.isNull("billingschedule");
            showButtons(bissub);
        }
    }

    private void showButtons(boolean visible)
    {
        // Only direct children of the table's creator are searched, and only push buttons directly
        // inside a button group change; buttons nested deeper keep their visibility.
        Iterator children = creator.getChildren().iterator();
        do
        {
            if(!children.hasNext())
                break;
            BaseInstance child = (BaseInstance)children.next();
            if(child instanceof ButtonGroup)
            {
                Iterator children_btn = child.getChildren().iterator();
                while(children_btn.hasNext()) 
                {
                    BaseInstance buttons = (BaseInstance)children_btn.next();
                    if(buttons instanceof Pushbutton)
                        ((Pushbutton)buttons).setVisibility(visible);
                }
            }
        } while(true);
    }

    public int LINESTATUS() throws MXException, RemoteException
    {
    	MboRemote currentBill = getMbo();
    	
    	if (currentBill.toBeSaved())
    	{
    		throw(new MXApplicationException("pluspservprov", "cantChangeStatus"));
    	}
    	
        String appid = app.getId();
        StatefulMboRemote billbatch = (StatefulMboRemote)app.getAppBean().getMbo();
        String internalParentBillStatus = billbatch.getInternalStatus();
        
        billbatch.sigOptionAccessAuthorized("STATUS");
        
        // In plusppbill a line status can change only while the batch is PREBILL; in pluspbill the
        // batch must be INPROGRESS or REVIEWED, and under REVIEWED only a DISPUTE line passes. Any
        // other application id skips both checks.
        if("plusppbill".equalsIgnoreCase(appid))
        {
            if(!"PREBILL".equals(internalParentBillStatus))
            {
                // The error shows the parent bean record's status as displayed, wrapped for
                // bidirectional text when that is enabled.
                Object objargs[] = {
                    parent.getString("status")
                };
                
                if (BidiUtils.isBidiEnabled()) {
					objargs[0] = BidiUtils.buildAndPush("", "",
							(String) objargs[0], billbatch.getUserInfo()
									.getLangCode());
				}
                
                throw new MXApplicationException("pluspservprov", "cantChangeLineStatus", objargs);
            }
        } else
        if("pluspbill".equalsIgnoreCase(appid))
        {
        	StatefulMboRemote lineMbo = (StatefulMboRemote)getMbo();
        	
        	// Example: a REVIEWED batch with a DISPUTE line passes this and the next check; a
        	// REVIEWED batch with any other line fails here; an INPROGRESS batch skips this test.
        	if( ("REVIEWED".equals(internalParentBillStatus))
        		&& (!"DISPUTE".equals(lineMbo.getInternalStatus())))
        	{
        		throw new MXApplicationException("pluspservprov", "preBillBatchIsAPPROVED");
        	}
        	
            if(!"INPROGRESS".equals(internalParentBillStatus)
                && !"REVIEWED".equals(internalParentBillStatus))
            {
                Object objargs[] = {
                    parent.getString("status")
                };

                if (BidiUtils.isBidiEnabled()) {
					objargs[0] = BidiUtils.buildAndPush("", "",
							(String) objargs[0], billbatch.getUserInfo()
									.getLangCode());
				}

                throw new MXApplicationException("pluspservprov", "cantChangeLineStatus", objargs);
            }
        }
        
        // Clearing all selections and then toggling the current row leaves that row as the only
        // one selected.
        unselectAll();
        toggleselectrow();
        
        return 2;
    }

	public synchronized int copyRecordsToBillLines() throws MXException, RemoteException
	{
	    return selectObjectsToBill(null);
 	}
	
	public synchronized int selectWOs() throws MXException, RemoteException
	{
		return selectObjectsToBill("WORKORDER");
	}
	
	public synchronized int selectTickets() throws MXException, RemoteException
	{
		return selectObjectsToBill("TICKET");
	}
	
	public synchronized int selectSalesOrders() throws MXException, RemoteException
	{
		return selectObjectsToBill("PLUSPSALESORDER");
	}
	
	/**
	 * Creates bill lines in a long operation.
	 * 
	 * @param objecType -> the object type to copy; null copies all types
	 * @return 1
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected synchronized int selectObjectsToBill(String objecType) throws MXException, RemoteException	{
		PlusPBillBatchRemote thismbo = (PlusPBillBatchRemote)app.getAppBean().getMbo();
	
        // Without a batch the action ends quietly with 1; a batch with unsaved changes must be
        // saved before lines are created.
        if(thismbo == null) 
            return 1;
        else if(thismbo.toBeSaved()) 
            throw new MXApplicationException("inventory", "savecontinue");
        else
        {
            // The first pass starts the long operation and returns; the rerun inside it creates
            // the lines and shows the result message.
            if(!clientSession.hasLongOpStarted())
            {
                clientSession.runLongOp(this, clientSession.getCurrentEvent());
                return 1;
            }
            boolean lines_found = false;
            // A null objecType creates lines of every type through createBillLines(); otherwise
            // only the named type is created.
            if (objecType == null)
            {
            	lines_found = thismbo.createBillLines();
            }
            else
            {
            	lines_found = thismbo.createBillLines(objecType);
            }
            if(lines_found) 
            		clientSession.showMessageBox(clientSession.getCurrentEvent(), "pluspservprov", "billLinesCopied", (Object[]) null);
            	else
            		clientSession.showMessageBox(clientSession.getCurrentEvent(), "pluspservprov", "billLinesNotFound", (Object[]) null);
            refreshTable();
            reloadTable();
            // Besides reloading this table, the app bean is told its data changed so its other
            // sections show the new lines.
            app.getAppBean().fireDataChangedEvent();
            return 1;
        }
    }

}
