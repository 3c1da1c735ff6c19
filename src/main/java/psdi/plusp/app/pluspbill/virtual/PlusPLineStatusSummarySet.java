/*
 * Builds an unsaved per-status summary of the bill lines belonging to the set's owner. setupMbos
 * adds one row for each of the six line statuses, then walks the owner's PLUSPBILLBATCH_BILLLINE
 * set and adds each line's count and billedprice to the row matching its internal status. Rows are
 * made by getMboInstance as PlusPLineStatusSummary. setupMbos needs an owner, since both the
 * status translation and the bill lines are read through getOwner().
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public class PlusPLineStatusSummarySet extends NonPersistentMboSet implements
		PlusPLineStatusSummarySetRemote {

	public PlusPLineStatusSummarySet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPLineStatusSummary(this);
	}

	/**
	 * Pre Create 6 instances, and set the value to the various options
	 */
	public void setupMbos() throws MXException, RemoteException {
		// Each row starts at itemcount 0 and totalbillprice 0 so updateMbo can add to it;
		// linestatus holds the external default value for the internal status, translated against
		// the owner.
		MboRemote holdLineStatus = this.addAtEnd();
		holdLineStatus.setValue("linestatus", getTranslator().toExternalDefaultValue("PLUSPBILLLINEST", "HOLD", getOwner()));
		holdLineStatus.setValue("itemcount", 0);
		holdLineStatus.setValue("totalbillprice", 0D);

		MboRemote wapprLineStatus = this.addAtEnd();
		wapprLineStatus.setValue("linestatus", getTranslator().toExternalDefaultValue("PLUSPBILLLINEST", "WAPPR", getOwner()));
		wapprLineStatus.setValue("itemcount", 0);
		wapprLineStatus.setValue("totalbillprice", 0D);

		MboRemote approvedLineStatus = this.addAtEnd();
		approvedLineStatus.setValue("linestatus", getTranslator().toExternalDefaultValue("PLUSPBILLLINEST", "APPROVED", getOwner()));
		approvedLineStatus.setValue("itemcount", 0);
		approvedLineStatus.setValue("totalbillprice", 0D);

		MboRemote disputeLineStatus = this.addAtEnd();
		disputeLineStatus.setValue("linestatus", getTranslator().toExternalDefaultValue("PLUSPBILLLINEST", "DISPUTE", getOwner()));
		disputeLineStatus.setValue("itemcount", 0);
		disputeLineStatus.setValue("totalbillprice", 0D);

		MboRemote resolvedLineStatus = this.addAtEnd();
		resolvedLineStatus.setValue("linestatus", getTranslator().toExternalDefaultValue("PLUSPBILLLINEST", "RESOLVED", getOwner()));
		resolvedLineStatus.setValue("itemcount", 0);
		resolvedLineStatus.setValue("totalbillprice", 0D);

		MboRemote removedLineStatus = this.addAtEnd();
		removedLineStatus.setValue("linestatus", getTranslator().toExternalDefaultValue("PLUSPBILLLINEST", "REMOVED", getOwner()));
		removedLineStatus.setValue("itemcount", 0);
		removedLineStatus.setValue("totalbillprice", 0D);

		// now sum up the billables
		MboSetRemote billLines = getOwner().getMboSet("PLUSPBILLBATCH_BILLLINE");
		// Lines are walked with moveFirst and moveNext until null, so an empty set leaves all six
		// rows at zero.
		MboRemote billLineRemote = billLines.moveFirst();
		while (billLineRemote != null) {
			// The stored status is turned back into its internal value through the line's own
			// status list, so matching does not depend on display wording; a status matching none
			// of the six is counted nowhere.
			String rawStatus = getTranslator().toInternalString(((StatefulMboRemote) billLineRemote).getStatusListName(), billLineRemote.getString("status"),
					billLineRemote);
			if (rawStatus.equalsIgnoreCase("hold")) { // HOLD
				updateMbo(billLineRemote, holdLineStatus);
			} else if (rawStatus.equalsIgnoreCase("wappr")) { // WAPPR
				updateMbo(billLineRemote, wapprLineStatus);
			} else if (rawStatus.equalsIgnoreCase("approved")) { // APPROVED
				updateMbo(billLineRemote, approvedLineStatus);
			} else if (rawStatus.equalsIgnoreCase("dispute")) { // DISPUTE
				updateMbo(billLineRemote, disputeLineStatus);
			} else if (rawStatus.equalsIgnoreCase("resolved")) { // RESOLVED
				updateMbo(billLineRemote, resolvedLineStatus);
			} else if (rawStatus.equalsIgnoreCase("removed")) { // REMOVED
				updateMbo(billLineRemote, removedLineStatus);
			}
			billLineRemote = billLines.moveNext();
		}
	}

	/**
	 * Adds one line into a row: a row at itemcount 2 and totalbillprice 150.0, given a line with
	 * billedprice 25.5, becomes itemcount 3 and totalbillprice 175.5.
	 */
	private void updateMbo(MboRemote billLine, MboRemote summaryLine)
			throws RemoteException, MXException {
		// update item count
		summaryLine.setValue("itemcount", summaryLine.getInt("itemcount") + 1);

		// update total bill price
		double billLinePrice = billLine.getDouble("billedprice");
		summaryLine.setValue("totalbillprice", summaryLine
				.getDouble("totalbillprice")
				+ billLinePrice);
	}
}
