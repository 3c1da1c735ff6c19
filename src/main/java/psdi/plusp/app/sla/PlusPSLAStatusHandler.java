/*
 * Guards and applies status changes for the SLA record the handler was built with. canChangeStatus
 * rejects same-value changes and any move back to DRAFT. changeStatus validates criteria and
 * escalations before activation and asks hasEscalation whether an active escalation should change.
 * It then hands that answer to the SLA and writes the status and status date. The prompt in
 * changeEscalation works by throwing a yes/no/cancel exception, so a status change can stop there
 * until the user answers.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.escalation.EscalationRemote;
import psdi.app.sla.SLAStatusHandler;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusPSLAStatusHandler extends SLAStatusHandler {
	/**
	 * Kept so the handler can read fields and translate values; changeStatus also casts it to
	 * PlusPSLA.
	 */
	private StatefulMbo mboOwner = null;
	
	public PlusPSLAStatusHandler(StatefulMbo sm) {
		super(sm);
		mboOwner = sm;
	}
	
	/**
	 * A null on either side skips every check. The same-value check compares the raw strings,
	 * ignoring case, before synonyms are mapped to internal values.
	 */
	public void canChangeStatus(String oldValue, String newValue, long l)
	throws MXException, RemoteException {
		String origStatValue = oldValue;
		String newStatValue = newValue;
		if (newValue == null || oldValue == null) {
			return;
		}
		// check for valid status change
		if (origStatValue.equalsIgnoreCase(newStatValue)) {
			throw new MXApplicationException("pluspservprov", "invalidstatus");
		}

		origStatValue = mboOwner.getTranslator().toInternalString("SLASTATUS", oldValue, mboOwner);
		newStatValue = mboOwner.getTranslator().toInternalString("SLASTATUS", newValue, mboOwner);

			// reverting back to DRAFT not allowed
		if (newStatValue.equalsIgnoreCase("DRAFT") && !origStatValue.equalsIgnoreCase("DRAFT")) {
			// The SLA number fills the message; when bidirectional text is enabled, it is first
			// wrapped for the user's language.
			Object[] params = new Object[] { mboOwner.getString("sanum") };

			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(mboOwner.getName(),
						"sanum", (String) params[0], mboOwner.getUserInfo()
						.getLangCode());
			}
			throw new MXApplicationException("pluspservprov",
					"cannotChangeStatusBackDraft", params);
		}
		return;
	}


public void changeStatus(String oldValue, String newValue, Date statusDate, String memo) throws MXException,
RemoteException {
	PlusPSLA sla = (PlusPSLA)mboOwner;	
	// Despite its name, this holds the internal value of the new status, and that value decides
	// whether the activation checks run.
	String origStatValue = mboOwner.getTranslator().toInternalString("SLASTATUS", newValue, mboOwner);


if (origStatValue.equalsIgnoreCase("ACTIVE")) {
	// activating requires valid SLA criteria and, if escalations exist, a valid escalation
	try {
		sla.validateCriteria();
	}
	catch (MXException e) {
		// Any validation failure is replaced by a generic invalid SQL message, and the original
		// error is dropped.
		throw new MXApplicationException("sla","invalidSQLSla");
	}
	if (!(mboOwner.getMboSet("ESCALATION").isEmpty())){
		try{
			sla.validateEscalation();
		}
		catch (MXException e) {
			throw new MXApplicationException("sla","invalidSQLEsc");
		}
	}
}


// hasEscalation runs first and may throw to prompt the user; in that case neither the SLA nor the
// status fields change.
sla.changeStatus(newValue, hasEscalation(sla));
mboOwner.setValue("status", newValue, 11L);
mboOwner.setValue("statusdate", statusDate, 11L);
}


/**
 * Only the first escalation is checked. When it is inactive, or none exist, the result is false
 * without any prompt.
 */
boolean hasEscalation(PlusPSLA sla)throws MXException, RemoteException {
MboSetRemote eSet = sla.getMboSet("ESCALATION");
if (!(eSet.isEmpty())) {//escalations exist
	EscalationRemote esc = (EscalationRemote)eSet.getMbo(0);
	if (esc.isEscalationActive()) {
		return changeEscalation();
	}
}
return false;
}

private boolean changeEscalation() throws MXException, RemoteException {
String source = "SLAStatusHandler.hasEscalation()";
MXApplicationYesNoCancelException warn = new MXApplicationYesNoCancelException(
		source, "sla", "inactivatestatusone");
int status = MXApplicationYesNoCancelException.getUserInput(source,
		MXServer.getMXServer(), mboOwner.getUserInfo());
// Non-interactive sessions get true whatever input was read.
if (!mboOwner.getUserInfo().isInteractive()) {
	return true;
}
// -1 throws the warning so the user is asked. 4 and 16 return false and 8 returns true, each after
// posting a new input value. Any other value returns true.
switch (status) {
	case -1:
		throw new MXApplicationYesNoCancelException(source,
				"sla", "inactivatestatusone");
	case 4:
		warn.postUserInput(MXServer.getMXServer(),
				4, mboOwner
				.getUserInfo());
		return false;
	case 8:
		warn.postUserInput(MXServer.getMXServer(),
				-1,
				mboOwner.getUserInfo());
		return true;
	case 16:
		warn.postUserInput(MXServer.getMXServer(),
				-1,
				mboOwner.getUserInfo());
		return false;
}
return true;
}

}
