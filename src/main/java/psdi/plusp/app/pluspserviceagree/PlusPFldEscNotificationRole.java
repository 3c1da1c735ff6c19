/*
 * When a new escalation notification is given a role, creates a freeform communication template,
 * links its templateid to the notification and copies its subject and message; existing
 * notifications are left unchanged.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.app.escalation.EscalationNotificationRemote;
import psdi.app.escalation.FldEscNotificatRole;
import psdi.common.commtmplt.CommTemplate;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldEscNotificationRole extends FldEscNotificatRole {

	public PlusPFldEscNotificationRole(MboValue mboValue) {
		super(mboValue);
	}

	@Override
	public void action() throws MXException, RemoteException {
		MboRemote mboRemote = getMboValue().getMbo();
		EscalationNotificationRemote escNotification = (EscalationNotificationRemote) getMboValue().getMbo();
		// The cast has already happened, so only the template creation depends on the record being
		// new.
		if (mboRemote.isNew()) {
			CommTemplate commTemplate = escNotification.createCommTemplate(true);
			commTemplate.setValue("freeform", true, 11L);
			mboRemote.setValue("templateid", commTemplate.getString("templateid"), 11L);
			// templateid gets READONLY and subject and message lose it before their values are
			// written.
			mboRemote.setFieldFlag("templateid", MboConstants.READONLY, true);
			// Both fields must be writable before they receive the template's subject and message
			// below.
			mboRemote.setFieldFlag("subject", MboConstants.READONLY, false);
			mboRemote.setFieldFlag("message", MboConstants.READONLY, false);
			mboRemote.setValue("subject", commTemplate.getString("subject"), 11L);
			mboRemote.setValue("message", commTemplate.getString("message"), 11L);
		}
	}
}
