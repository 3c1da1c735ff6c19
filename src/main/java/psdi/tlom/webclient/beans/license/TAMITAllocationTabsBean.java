/*
 * A tab table bean inside the allocation dialog. After a capacity edit, a row delete toggle or a
 * row add, it fires a structure change on the grandparent bean, refreshes that bean's table and
 * queues a session refresh, so the totals shown there are redrawn.
 */
package psdi.tlom.webclient.beans.license;

import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class TAMITAllocationTabsBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITAllocationTabsBean()
	{}

	public synchronized void setValue(int nRow, String attribute, String value, long accessModifier) throws MXException
	{
		super.setValue(nRow, attribute, value, accessModifier);
		// Edits to any attribute other than capacity do not trigger the refresh.
		if (attribute.equalsIgnoreCase("capacity"))
			refreshAll();
	}

	public int toggledeleterow() throws MXException
	{
		final int ret = super.toggledeleterow();
		refreshAll();
		return ret;
	}

	public int addrow() throws MXException
	{
		final int ret = super.addrow();
		refreshAll();
		return ret;
	}

	protected void refreshAll()
	{
		getParent().getParent().fireStructureChangedEvent();
		getParent().getParent().refreshTable();
		sessionContext.queueRefreshEvent();
	}
}
