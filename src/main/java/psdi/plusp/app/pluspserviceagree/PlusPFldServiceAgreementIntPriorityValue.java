package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.NumericDomain;
import psdi.plusp.app.pluspcustagree.PlusPPriceSchedRemote;
import psdi.plusp.app.sla.PlusPSLARemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Priority value field: a TICKETPRIORITY list for SR, INCIDENT and PROBLEM owners, otherwise a
 * plain integer of at least 1.
 */
public class PlusPFldServiceAgreementIntPriorityValue extends NumericDomain {

	private Collection objectCollection = null;
	/*
	 * Domain used for the priority domain values; the MboValue is kept in a
	 * member variable
	 */
	private MboValue mboValue;
	private String domainId;

	private boolean _hasList;

	public PlusPFldServiceAgreementIntPriorityValue(MboValue mbv) {
		super(mbv);
		mboValue = mbv;
		_hasList = false;
		domainId = "TICKETPRIORITY";
		/*
		 * To get the list of object names relevant for showing priority domain
		 * values in service agreement
		 */
		objectCollection = new ArrayList<String>();
		objectCollection.add("SR");
		objectCollection.add("INCIDENT");
		objectCollection.add("PROBLEM");
	}

	public void validate() throws MXException, RemoteException {

		// _hasList comes from the last hasList call, so validate depends on hasList having run
		// first.
		if (_hasList) {
			super.validate();
		} else {
			if (!getMboValue().isNull()) {
				if (getMboValue().getInt() < 1)
					throw new MXApplicationException("sla",
							"invalidPriorityValue");
			}
		}
	}

	public void action() throws MXException, RemoteException {

		// Without a priority evaluation the value means nothing, so it is cleared.
		if (getMboValue("intPriorityEval").isNull())
			getMboValue().getMbo().setValue("intPriorityValue",
					(String) null, 11L);

	}

	public MboSetRemote smartFill(String val, boolean searchDefault)
			throws MXException, RemoteException {

		MboSetRemote retval = smartFind(val, searchDefault);
		if (retval == null)
			return retval;
		// A single match is applied right away; zero or several matches leave the field as it is.
		if (retval.getMbo(0) != null && retval.getMbo(1) == null)
			setValueFromLookup(retval.getMbo(0));
		return retval;

	}

	/*
	 * Checks whether the field intPriorityValue shows domain values: this is
	 * the case if the owner is an SLA or a price schedule and its object name
	 * is one of SR, INCIDENT or PROBLEM. In that case the domain is set up.
	 */
	public boolean hasList() {
		_hasList = false;
		String objectName = "";
		Object theObject = mboValue.getMbo();
		if (theObject != null) {
			if (theObject instanceof PlusPSLARemote
					|| theObject instanceof PlusPPriceSchedRemote) {

				try {
					objectName = ((MboRemote) theObject).getString("objectName")
							.trim().toUpperCase();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (objectCollection.contains(objectName)) {
						setDomainId(domainId);
						String[] internalVals = { getMboValue().getName() };
						String[] constValues = { "value" };
						setLookupKeyMapInOrder(internalVals, constValues);
						_hasList = true;
					}
				}
			}
		}
		return _hasList;
	}

	/*
	 * Sets the field from the value of the selected domain entry
	 */
	public void setValueFromLookup(MboRemote selected) throws MXException,
			RemoteException {
		// The domain entry's "value" is read as an integer, so the list entries must be numeric.
		getMboValue().getMbo().setValue(getMboValue().getAttributeName(),
				selected.getInt("value"));
	}

	/*
	 * Returns the value list lookup if the field has a domain list
	 */
	public String getLookupName() throws MXException, RemoteException {

		if (_hasList)
			return "VALUELIST";
		else
			return null;
	}
}
