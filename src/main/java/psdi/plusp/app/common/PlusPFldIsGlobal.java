package psdi.plusp.app.common;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.assetcatalog.PlusPClassSpec;
import psdi.plusp.app.assetcatalog.PlusPClassStructure;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusPFldIsGlobal extends MboValueAdapter {

	public PlusPFldIsGlobal(MboValue mboValue) {
		super(mboValue);
	}

	/**
	 * verifies, that the parent classstructure is a global classifiation, if
	 * this classification is global. If the classification is changed from
	 * global to not-global, it will avoid to allow this change, if there are
	 * already global subclasses.
	 */
	public void validate() throws MXException, RemoteException {
		super.validate();
		Mbo thisMbo = getMboValue().getMbo();
		// Validation applies only to classification structures; the global flag on other objects
		// is not checked here.
		if (thisMbo.isBasedOn("CLASSSTRUCTURE")) {
			// A global class needs a global parent; a class with no parent passes.
			if (getMboValue().getBoolean()) {
				MboRemote parent = ((PlusPClassStructure) thisMbo).getDirectParent();
				if (parent != null && !parent.getBoolean("pluspisglobal")) {
					throw new MXApplicationException("pluspclas", "parentMustBeGlobal");
				}
			} else {
				// Turning global off is refused while any child class is still global.
				MboSetRemote children = thisMbo.getMboSet("CHILDREN");
				MboSetEnumeration childs = new MboSetEnumeration(children);
				if (!children.isEmpty()) {
					while (childs.hasMoreElements()) {
						if (childs.nextMbo().getBoolean("pluspisglobal")) {
							throw new MXApplicationException("pluspclas", "globalClassExists");
						}
					}
				}
			}
		}
	}

	/**
	 * clears the customer field and the customer associations if the
	 * classification is marked as global. also, adjusts the read-only state
	 * of the customer.
	 * 
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		// A global classification carries no customers, so associations and the customer field are
		// cleared.
		if (getMboValue().getBoolean()) {
			getMboValue().getMbo().getMboSet("PLUSPCUSTASSOC").deleteAll();
			getMboValue("pluspcustomer").setValueNull(11L);
		}
		Mbo thisMbo = getMboValue().getMbo();
		if (thisMbo.isBasedOn("CLASSSTRUCTURE")) {
			((PlusPClassStructure) thisMbo).adjustCustomerReadOnly();
		} else if (thisMbo.isBasedOn("CLASSSPEC")) {
			((PlusPClassSpec) thisMbo).adjustCustomerReadOnly();
		}
	}

	/**
	 * Shows the user a yes/no/cancel dialog.
	 * 
	 * @param mbo
	 *            the mbo
	 * @param msg
	 *            the msg string
	 * @param exceptionMsg
	 *            the msg key for exceptions
	 * @param restoreVal
	 *            the next value of the isGlobal field
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void askQuestion(Mbo mbo, String msg, String exceptionMsg, boolean restoreVal)
			throws RemoteException, MXException {
		// Non-interactive users always get 2, so no question is asked and nothing is restored. -1
		// raises the dialog; 4 sets the flag to restoreVal.
		int value = MXApplicationYesNoCancelException.getUserInput(msg, MXServer.getMXServer(), mbo.getUserInfo());
		if (!mbo.getUserInfo().isInteractive()) {
			value = 2;
		}
		switch (value) {
		case -1:
			throw new MXApplicationYesNoCancelException(msg, "pluspclas", exceptionMsg);
		case 4:
			getMboValue().setValue(restoreVal, 11L);
			break;
		default:
			break;
		}
	}
}
