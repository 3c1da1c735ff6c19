/*
 * Field domain for a job plan's work order class that keeps the job plan's default JOBPLANCLASS
 * row in step with the field value. action picks one of three paths from the current and previous
 * values, and getList supplies the values offered to the user. Any value other than ACTIVITY,
 * WORKORDER, CHANGE or RELEASE is stored on the class row as WORKORDER.
 */
package com.ibm.ism.pmcom.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlan;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class PmComFldType extends SynonymDomain
{

	/**
	 * Runs after the superclass constructor, so the field value already exists; the cast means
	 * this domain works only on a JobPlan record.
	 */
	JobPlan mbo = (JobPlan) this.getMboValue().getMbo();

	public PmComFldType(MboValue mbv) {
		super(mbv);
		setDomainId("PMCOMWOCLASS");
	}

	public void action() throws MXException, RemoteException {
		MboSetRemote jpClassSet = mbo.getMboSet("JOBPLANCLASS");
		String activity = "ACTIVITY";
		String workorder = "WORKORDER";
		String change = "CHANGE";
		String release = "RELEASE";

		MboRemote jpClass;
		int i = 0;

		String curValue = getMboValue().getString();

		// A cleared field deletes the first default class row; with an empty set, nothing is done.
		if (this.getMboValue().isNull()) {
			if (jpClassSet.isEmpty() == false) {
				jpClass = jpClassSet.getMbo(i);
				while (jpClass != null) {
					if (jpClass.getBoolean("isdefault")) {
						jpClass.delete();
						break;
					}

					i++;
					jpClass = jpClassSet.getMbo(i);
				}
				return;
			}
		} else {
			// A change from an earlier value updates the existing default row rather than adding
			// one. For example, CHANGE is stored as CHANGE, and an unlisted value is stored as
			// WORKORDER.
			if (!this.getMboValue().getPreviousValue().isNull()) {
				jpClass = jpClassSet.getMbo(i);
				while (jpClass != null) {
					if (jpClass.getBoolean("isdefault")) {
						if ((curValue.equals(activity) == true)
								|| (curValue.equals(workorder) == true)
								|| (curValue.equals(change) == true)
								|| (curValue.equals(release) == true)) {
							jpClass.setValue("woclass", getMboValue().getString(), MboConstants.NOACCESSCHECK);
						} else {
							jpClass.setValue("woclass", "WORKORDER", MboConstants.NOACCESSCHECK);
						}
						getMboValue().setValue(curValue);
						break;
					}
					i++;
					jpClass = jpClassSet.getMbo(i);
				}
				return;
			} else {
				// This is the first value, so a new class row is added; isdefault is not set here.
				jpClass = jpClassSet.add();
			
			if ((curValue.equals(activity) == true)
					|| (curValue.equals(workorder) == true)
					|| (curValue.equals(change) == true)
					|| (curValue.equals(release) == true)) {
				jpClass.setValue("woclass", getMboValue().getString(), MboConstants.NOACCESSCHECK);
			} else {
				jpClass.setValue("woclass", "WORKORDER", MboConstants.NOACCESSCHECK);
			}
			}
		}
	}

	/**
	 * Lists the PMCOMWOCLASS synonyms except ACTIVITY.
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		
		return mbo.getMboSet("mySet", "SYNONYMDOMAIN",
				"domainid='PMCOMWOCLASS' and maxvalue not in ('ACTIVITY')");
	}
}
