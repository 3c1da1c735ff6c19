/*
 * Opens the customer association dialogs from a list and from a record. pluspacust works on the
 * results list: with no rows selected it asks about all of them and then selects them. It then
 * loads the primary or not-primary dialog and ties the dialog's set to the results set.
 * pluspcustassoc makes the same choice for the record behind the original event by queueing the
 * matching dialog event. execute saves with interactive mode turned off.
 */
package psdi.plusp.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusPAssocCustActionBean extends DataBean
{

	public PlusPAssocCustActionBean()
	{
	}

	public int pluspacust()
		throws RemoteException, MXException
	{
		MboSetRemote mboset = app.getResultsBean().getMboSet();
		// Only an empty selection goes through the question; with rows selected the dialog opens
		// at once.
		if(app.getResultsBean().getSelection().size() == 0)
			switch(clientSession.getCurrentEvent().getMessageReturn())
			{
			case -1: 
				// The question carries the row count, so 12 rows give 12 as its parameter. The
				// answer comes back as the message return of the next pass.
				Object params[] = {
					new Integer(mboset.count())
				};
				if(BidiUtils.isBidiEnabled())
					params[0] = BidiUtils.buildAndPush("", "", params[0].toString(), mboset.getUserInfo().getLangCode());
				throw new MXApplicationYesNoCancelException("pluspaffectsAllCustomer", "pluspservprov", "customerAssocAffectAll", params);

			// With this answer the dialog is not loaded.
			case 4: // '\004'
				return 1;

			default:
				// Other answers select every row, except in sets based on ASSET or CI, which are
				// left as they are.
				if(!mboset.getMboSetInfo().isBasedOn("ASSET") && !mboset.getMboSetInfo().isBasedOn("CI"))
				{
					MboSetEnumeration enumeration = new MboSetEnumeration(mboset);
					while(enumeration.hasMoreElements()) 
						enumeration.nextMbo().select();
				}
				break;
			}
		String dialogId = "pluspacustdialog";
		PlusPCustomerUtil customerUtil = new PlusPCustomerUtil(app.getResultsBean().getZombie());
		// The not-primary variant is chosen by appending to the id, giving
		// pluspacustdialognotprimary.
		if(customerUtil.isNotPrimaryAssociation())
			dialogId += "notprimary";
		clientSession.loadDialog(dialogId);
		DataBean dataBean = app.getDataBean(dialogId);
		// The dialog's set is owned by the results set's zombie, so it works against the list
		// rather than one record.
		if(dataBean != null)
			dataBean.getMboSet().setOwner(mboset.getZombie());
		return 1;
	}

	public synchronized int execute()
		throws MXException, RemoteException
	{
		boolean flag = clientSession.getUserInfo().isInteractive();
		// Interactive mode stays off while super.execute and the results save run. The finally
		// block restores the earlier value even when either one throws.
		clientSession.getUserInfo().setInteractive(false);
		try
		{
			int i = super.execute();
			app.getResultsBean().save();
			app.getAppBean().fireStructureChangedEvent();
			return i;
		}
		finally
		{
			clientSession.getUserInfo().setInteractive(flag);
		}
	}

	public int pluspcustassoc()
		throws RemoteException, MXException
	{
		WebClientEvent event = creatingEvent.getWebClientSession().getOriginalEvent();
		MboRemote mbo = event.getSourceComponentInstance().getDataBean().getMbo();
		if(mbo != null)
		{
			MboValueInfo mboValueInfo = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo("pluspcustomer");
			// A record still unsaved while pluspcustomer is required stops the action before
			// validation.
			if(mboValueInfo != null && mboValueInfo.isRequired() && mbo.toBeSaved())
				throw new MXApplicationException("jspmessages", "cancelactionsave");
			mbo.validate();
			PlusPCustomerUtil customerUtil = new PlusPCustomerUtil(mbo);
			if(customerUtil.isNotPrimaryAssociation())
				clientSession.queueEvent(new WebClientEvent("pluspcustassocnotprimary", event.getTargetId(), event.getValue(), event.getWebClientSession(), event.getSourceComponentInstance()));
			else
				clientSession.queueEvent(new WebClientEvent("pluspcustassocprimary", event.getTargetId(), event.getValue(), event.getWebClientSession(), event.getSourceComponentInstance()));
		}
		return 2;
	}
}
