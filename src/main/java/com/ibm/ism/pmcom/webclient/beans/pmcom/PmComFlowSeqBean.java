/*
 * Lets the user pick an ordered sequence of domain values for the main application record.
 * cancelDialog undoes any change to PMCOMFLOWSEQDOM made in the dialog. selectSequence saves and
 * reloads the record and walks its PMCOMFLOWSEQREL rows in SEQUENCE order. It looks up each row's
 * VALUE in a synonym or ALN domain table and stores the found values as a comma-separated
 * PMCOMFLOWSEQ. It then saves, refreshes the table and closes the dialog.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmComFlowSeqBean extends MultiselectDataBean {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class<PmComFlowSeqBean> CLASS = PmComFlowSeqBean.class;

	/**
	 * The superclass cancel runs first. If the current string of PMCOMFLOWSEQDOM differs from its
	 * initial string, the initial one is written back. The superclass return value is passed
	 * through.
	 */
	public int cancelDialog() throws MXException, java.rmi.RemoteException {
		final String METHOD = "cancelDialog";
		int returnValue = super.cancelDialog();
		Mbo mbo = (Mbo) app.getAppBean().getMbo();
		MboValue mboValue = mbo.getMboValue("PMCOMFLOWSEQDOM");
		MaxType currentType = mboValue.getCurrentValue();
		MaxType initialType = mboValue.getInitialValue();
		String currentValue = currentType.asString();
		String initialValue = initialType.asString();
		LogHelper.debugNote(CLASS, METHOD, "currentValue: " + currentValue);
		LogHelper.debugNote(CLASS, METHOD, "initialValue: " + initialValue);
		if (!currentValue.equals(initialValue)) {
			mboValue.setValue(initialValue);
			LogHelper.debugNote(CLASS, METHOD, "resetting old value");
		}
		return returnValue;
	}

	public int selectSequence() throws MXException, java.rmi.RemoteException {

		final String METHOD = "selectSequence";
		LogHelper.debugEntry(CLASS, METHOD, "");
		LogHelper.debugNote(CLASS, METHOD, "saving the Mbo");
		// Saving and resetting the app bean reloads its set. Row 0 then becomes current, so the
		// record read below is the first row of the saved data.
		app.getAppBean().save();
		app.getAppBean().reset();
		app.getAppBean().setCurrentRow(0);
		Mbo mbo = (Mbo) app.getAppBean().getMbo();

		MboSetRemote seqSet = mbo.getMboSet("PMCOMFLOWSEQREL");
		// Ascending SEQUENCE order makes the joined string follow the sequence numbers.
		seqSet.setOrderBy("SEQUENCE asc");
		int i = 0;
		LogHelper.debugNote(CLASS, METHOD, "Sequence count "+seqSet.count());
		
		String commaSepSeq = "";
		if (seqSet.count()!=0) {
			
			String domainName = null;
			String domainType = null;
			MboSetRemote domainSet = null;
			// The first row's domaintype is translated to its internal DOMTYPE value. SYNONYM
			// selects synonymdomain and any other value selects alndomain. With no row, domainName
			// stays null.
			domainSet = mbo.getMboSet("PMCOMFLOWSEQDOM");
			if (domainSet != null) {
				MboRemote domainMbo = null;
				if ((domainMbo = domainSet.getMbo(0)) != null) {
					domainType = domainMbo.getString("domaintype");
					String internalDomaintype = ((Mbo) domainMbo).getTranslator().toInternalString("DOMTYPE", domainType);
					if (internalDomaintype != null && internalDomaintype.equalsIgnoreCase("SYNONYM"))
						domainName = "synonymdomain";
					else
						domainName = "alndomain";

				}
			}

			StringBuffer sequence = new StringBuffer();
			MboRemote seq = null;

			// getMbo returns null past the last row, which ends the loop. Rows marked for deletion
			// and rows with a blank VALUE add nothing.
			while ((seq = seqSet.getMbo(i)) != null) {
				if (!seq.toBeDeleted()) {
					String valueId = seq.getString("VALUE");

					if (valueId != null && !valueId.equals("")) {
						try {
							String domain = mbo.getString("pmcomflowseqdom");
							SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "domainid=:1 and valueid=:2");

							sqf.setObject(1, domainName, "domainid", domain);
							sqf.setObject(2, domainName, "valueid", valueId);
							// setWhere and reset make the set run the query with this filter.
							MboSetRemote mboSet = mbo.getMboSet((domainName), domainName, sqf.format());
							mboSet.setWhere(sqf.format());
							mboSet.reset();
							if (!mboSet.isEmpty()) {
								// Only the first match is used, and each value is followed by a
								// comma. For example, rows resolving to A and B build "A,B,",
								// which the trim below turns into "A,B".
								String domainValue = mboSet.getMbo(0).getString("value");
								if (domainValue != null && !domainValue.equals("")) {
									sequence.append(domainValue);
									sequence.append(",");
								}
							}
						} catch (Exception e) {
							sequence = null;
							LogHelper.logException(CLASS, METHOD, e);
						}
					}
				}
				i++;
			}

			if (sequence != null && sequence.length() > 0) {
				commaSepSeq = sequence.toString();
				commaSepSeq = commaSepSeq.substring(0, commaSepSeq.length() - 1);
				mbo.setValue("PMCOMFLOWSEQ", commaSepSeq);
			} else {
				// When nothing resolved, the field is cleared and every sequence row is deleted.
				mbo.setValueNull("PMCOMFLOWSEQ");
				seqSet.deleteAll();
			}
			
			LogHelper.debugNote(CLASS, METHOD, "seq" +commaSepSeq);
			// Marking the record modified lets the app-set save below include it, after the
			// sequence rows are saved.
			mbo.setModified(true);
			seqSet.save();
			app.getAppBean().getMboSet().save();
		}
		else {
			mbo.setValueNull("PMCOMFLOWSEQ");
		}
		app.getAppBean().refreshTable();
		// Sending dialogcancel for the current page closes the dialog after the table refresh.
		WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
		return 1;

	}

}
