package psdi.webclient.beans.fwm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * A special implementation of the results items bean.
 * Need to overwrite the where clause of it's MboSet in order for the items to appear properly
 */
public class ResultsItemsBean extends DataBean
{
	private static final String WPITEM_ITEMNUM = "itemnum";
	private static final String WPITEM_QTY = "itemqty";
	private static final String WPITEM_LOCATION = "location";
	
	private DataBean queryBean = null;
	private int count = 0;

	protected void initialize() throws MXException, RemoteException
	{
		DataBean parent = getQueryBean();
		count = 0;
		if (parent != null)
		{
			if (!parent.isEmpty())
			{
				String whereClause = parent.getCompleteWhere();
				// The parent's where clause is embedded twice, so rows belong to matching work
				// orders or to tasks whose parent matches.
				whereClause = " wonum in (select wonum from workorder where (" + whereClause + ") or (istask = 1 and parent in (select wonum from workorder where " + whereClause +")))";
				mboSetRemote.setWhere(whereClause);
				// Rows must be sorted by itemnum then location, because the merge loop only
				// combines neighbouring rows.
				mboSetRemote.setOrderBy("itemnum, location");
				
				// Loop through results items and collapse ones with same itemnum/location
				String curItem = null;
				String curLoc = null;
				long curQty = 0;
				String lastItem = null;
				String lastLoc = null;
				long newQty = 0;
				int i = 0;
				while(true)
				{
					MboRemote mbo = mboSetRemote.getMbo(i);
					if (mbo == null)
					{
						break;
					}
					curItem = mbo.getString(WPITEM_ITEMNUM);
					curQty = mbo.getLong(WPITEM_QTY);
					curLoc = mbo.getString(WPITEM_LOCATION);
					// A null itemnum or location from getString would throw here; lastItem starts
					// null, so the first row always takes the else branch.
					if (curItem.equals(lastItem) && curLoc.equals(lastLoc))
					{
						// Same item/loc found - update Qty total and remove the previous row.
						newQty += curQty;
						// The running total goes onto the later row before the earlier one is
						// removed, so the last row of each run holds the sum, e.g. quantities 2, 3
						// and 5 leave one row with 10.
						mbo.setValue(WPITEM_QTY, newQty, 11L);
						// Removing row i-1 shifts the current row down to i-1; the i++ below then
						// points at the next unread row.
						mboSetRemote.remove(--i);
					}
					else
					{
						// Update fields to indicate current item/loc values
						lastItem = curItem;
						lastLoc = curLoc;
						newQty = curQty;
						// Counts distinct itemnum/location pairs, which is what count() returns
						// instead of the set size.
						count++;
					}
					i++;
				}
			}
			else
			{
				// An empty parent must give an empty list, not every row.
				mboSetRemote.setWhere("1=2");	// matches no rows
			}
		}
		super.initialize();
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// if the query bean exists, listen for structureChangedEvents and redraw
		// whenever the query bean sends the event.
		DataBean parent = getQueryBean();
		if (parent != null)
		{
			// Runs on every call, so the listener may be added more than once.
			parent.addListener(this);
		}
		return super.getMboSetRemote();
	}
	
	public void structureChangedEvent(DataBean speaker)
	{
		resetRemote = true;
		fireStructureChangedEvent(speaker);
		tableDataInvalid = true;
		// Marks the bean for refetch so a new query in the parent rebuilds the collapsed list.
		tableStateFlags.setFlag(2048L, true);
	}
	
	public int count() throws MXException, RemoteException
	{
		return count;
	}
	
	/**
	 * The result is cached after the first lookup and not looked up again.
	 */
	private DataBean getQueryBean()
	{
		if (queryBean == null)
		{
			// Use the results bean, or the app bean if there is none.
			queryBean = app.getResultsBean();
			if (queryBean == null)
			{
				queryBean = app.getAppBean();
			}
		}
		return queryBean;
	}
}
