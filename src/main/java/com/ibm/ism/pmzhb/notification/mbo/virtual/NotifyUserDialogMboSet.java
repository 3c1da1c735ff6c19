package com.ibm.ism.pmzhb.notification.mbo.virtual;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.workflow.WorkFlowServiceRemote;

public class NotifyUserDialogMboSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	
 	/**
 	 * The constructor for <i>NotifyUserDialogMboSet</i>
 	 * @param ms - The MboServerInterface that owns this set.
	 * @throws MXException
	 * @throws RemoteException
 	 */
 	public NotifyUserDialogMboSet(MboServerInterface ms) throws MXException, RemoteException
 	{
 		super(ms);
 	}

 	
 	/**
	 * @see psdi.mbo.MboSet#getMboInstance(MboSet)
	 * @return an instance of a NotifyUserDialogMbo.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new NotifyUserDialogMbo(ms);
	}


	/**
	 * The execute() method for NotifyUserDialogMboSet. Uses the information on this
	 * object's first record, the NotifyUserDialogMbo, to create a new COMMTEMPLATE
	 * or use an existing one, and sends the notification.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 * @see MboSet#execute()
	 */
	public void execute() throws MXException, RemoteException
	{
		validate();
		// only one Mbo should be attached to this MboSet, and that Mbo is the NotifyUserDialogMbo
		Mbo param = (Mbo) getMbo(0);
		// Read before save() so the notification is sent about this same owner record.
		MboRemote owner = getOwner(); // owner is the record that we are notifying about
		// create/modify COMMTEMPLATE based on the dialog values
		// send notification
		CommTemplateRemote template = null;
		// Mail goes out when there is a SENDTO role or either email flag is set; otherwise only
		// save() and the warning run.
		boolean sendNotifications = !param.isNull("SENDTO") ||
									param.getBoolean("EMAILOPEN") ||
									param.getBoolean("EMAILCOMPLETE");

		if (sendNotifications)
		{
			// use existing or create a new COMMTEMPLATE record
			MboSetRemote ctSet = param.getMboSet("COMMTEMPLATE");
			// With a TEMPLATEID the first record of the COMMTEMPLATE relationship is used and
			// modified; without one a new template is added.
			if (param.isNull("TEMPLATEID"))
				template = (CommTemplateRemote)ctSet.add();
			else
				template = (CommTemplateRemote)ctSet.getMbo(0);

			// if a SENDTO role is given, add it as a recipient of the template
			if (!param.isNull("SENDTO"))
				includeSendToOfType(true, param.getString("SENDTO"), "ROLE", template);

			// Set the subject and message of the template since that could have changed
			template.setValue("SUBJECT", param.getString("SUBJECT"), MboConstants.NOACCESSCHECK);
			// NOACCESSCHECK lets these values be written even when the template fields are
			// read-only for the user.
			template.setValue("MESSAGE", param.getString("MESSAGE"), MboConstants.NOACCESSCHECK);

			// If a SENDFROM address has not yet been set, get the configured WorkFlow Administrator
			// address and use it to populate the SENDFROM.
			if (template.isNull("SENDFROM"))
			{
				// Filled only when SENDFROM is empty, so an address already on the template is
				// kept.
				String sendFromEmailAddr = MXServer.getMXServer().getConfig().getProperty("mxe.workflow.admin");
				template.setValue("SENDFROM", sendFromEmailAddr, MboConstants.NOACCESSCHECK);
			}
		}

		// Sending only happens inside this branch because that is the only place template gets
		// assigned; outside it, template is still null.
		if (sendNotifications)
		{
			// send the notifications
			template.sendMessage(owner);

			// reset the template set
			template.getThisMboSet().reset();
		}
	
		// Runs whether or not anything was sent, and the informational warning is added after it.
		save();
		MXException tellUser=new MXApplicationException("ctjzh","CTJZH5014I");
		addWarning(tellUser);

	}

	/**
	 * Will find SENDTO associated with the COMMTEMPLATE based on ID (argument) and type (argument).
	 * If includeRole is set and no such SENDTO exists, a new one is added for the role; if includeRole
	 * is not set, all SENDTO's of the given type and ID are removed.
	 * 
	 * @param includeRole
	 * @param sendToID
	 * @param sendToType
	 * @param template
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void includeSendToOfType(boolean includeRole, String sendToID, String sendToType,
									 CommTemplateRemote template) throws RemoteException, MXException
	{
		MboSetRemote sendToSet = template.getMboSet("COMMTMPLT_TO");

		// Checked first so that a role already on the template is not added a second time.
		MboRemote assignRole = findSendToOfType(template, sendToID, sendToType);

		// If the role cannot be found, then we need to add a new one
		if (includeRole && assignRole == null)
		{
			MboRemote sendTo = sendToSet.add();
			sendTo.setValue("SENDTO", true, MboConstants.NOACCESSCHECK);

			String sendToTypeSyn = sendToType;
			sendTo.setValue("TYPE", sendToTypeSyn, MboConstants.NOACCESSCHECK);
			try
			{
				// A role ID that cannot be set is only logged, so the new recipient row stays in
				// the set without a role.
				sendTo.setValue("ROLEID", sendToID, MboConstants.NOACCESSCHECK);
			}
			catch (MXException me)
			{
				// If we fail to find this particular sendToID, just log the error
        			WorkFlowServiceRemote wfserv = (WorkFlowServiceRemote)MXServer.getMXServer().lookup("WORKFLOW");
				MXLogger log = wfserv.getWFLogger();
				if (log.isErrorEnabled())
				{
					log.error("Unable to find " + sendToTypeSyn + " Role called " + sendToID, me);
				}
			}
		}
		else if (!includeRole) // remove the SendTo
		{
			// Searches again after each removal until none is left, because more than one row can
			// match.
			while (assignRole != null)
			{
				sendToSet.remove(assignRole);
				assignRole = findSendToOfType(template, sendToID, sendToType);
			}
		}
	}


	/**
	 * Will find SENDTO associated with the COMMTEMPLATE based on ID (argument) and type (argument).
	 * @param template
	 * @param sendToID
	 * @param sendToType
	 * @return the matching sendto, or null if none is found
	 * @throws RemoteException
	 * @throws MXException
	 */
	private MboRemote findSendToOfType(CommTemplateRemote template,
			String sendToID, String sendToType)
			throws RemoteException, MXException
	{
		MboSetRemote sendToSet = template.getMboSet("COMMTMPLT_TO");
		// The ID column is built from the type, for example type "ROLE" gives column "ROLEID".
		String checkIDattr = getSendToAttr(sendToType);

		// If the role has already been added, then we don't have to add it again
		MboSetEnumeration mse = new MboSetEnumeration(sendToSet);
		while (mse.hasMoreElements())
		{
			MboRemote sendTo = mse.nextMbo();

			String sendToMaxValue = sendTo.getString("TYPE");
			// getString may return an empty string for a null value, and equals then simply fails
			// to match.
			if (sendToMaxValue.equals(sendToType))
			{
				if (sendTo.getString(checkIDattr).equals(sendToID))
					return sendTo;
			}
		}

		return null;
	}

	private String getSendToAttr(String sendToType)
	{
		return sendToType + "ID";
	}

}
