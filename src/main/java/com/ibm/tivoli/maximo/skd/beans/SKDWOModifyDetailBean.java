/*
 * Runs the dialog that edits planning fields on one or more selected work orders, such as
 * priority, supervisor, lead, crew, person group and target dates. getMboSetRemote parses the
 * selection and loads the source record. When exactly one record is selected, it also seeds a new
 * dialog row with that record's values and keeps copies of them in the orig fields. execute then
 * writes the dialog values to each selected work order and saves each one on its own. With several
 * records, every non-blank value is applied; with one, only the values that differ from the copies
 * are applied.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDWOModifyDetailBean extends DataBean {
	/**
	 * Raw selection request parameter with its outer delimiter characters removed; its
	 * comma-separated ids fill selectedRecords.
	 */
	String selection = "";
	String[] selectedRecords = null;
	MboRemote mbo = null;
	/**
	 * Values captured from the single selected record, used in execute to skip fields the user
	 * left unchanged.
	 */
	String origPriority;
	String origSupervisor;
	String origLead;
	String origCrew;
	String origPersonGroup = "";
	String origAmCrew;
	String origSite;
	String origOrg;
	Date origTargstart;
	Date origTargfinish = null;

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		MboSetRemote workDetailSet = super.getMboSetRemote();

		long uniqueid = -1L;
		String objectname = "";
		selection = this.clientSession.getRequestParameter("selection");
		// Assumes a bracketed list such as "[101,102]", which becomes the ids "101" and "102".
		selection = selection.substring(1, selection.length() - 1);
		selectedRecords = selection.split(",");

		if (!WebClientRuntime.isNull(this.clientSession.getRequestParameter("uniqueid")))
			uniqueid = Long.parseLong(this.clientSession.getRequestParameter("uniqueid"));
		if (!WebClientRuntime.isNull(this.clientSession.getRequestParameter("objectname"))) {
			objectname = this.clientSession.getRequestParameter("objectname");
		}
		MboSetRemote womsr = null;
		womsr = MXServer.getMXServer().getMboSet(objectname,
				this.clientSession.getUserInfo());
		if (womsr != null)
			this.mbo = womsr.getMboForUniqueId(uniqueid);

		// Only a single selection is prefilled; with several selections the dialog starts empty,
		// and blank fields leave the targets unchanged.
		if (selectedRecords.length == 1) {
			workDetailSet.add();
			origPriority = mbo.getString("wopriority");

			origSupervisor = mbo.getString("supervisor");
			origLead = mbo.getString("lead");
			origCrew = mbo.getString("crewid");
			origTargstart = mbo.getDate("targstartdate");
			origTargfinish = mbo.getDate("targcompdate");
			origPersonGroup = mbo.getString("persongroup");
			origAmCrew = mbo.getString("amcrew");
			origSite = mbo.getString("siteid");
			origOrg = mbo.getString("orgid");
			workDetailSet.getMbo(0).setValue("siteid", origSite);
			workDetailSet.getMbo(0).setValue("orgid", origOrg);
			workDetailSet.getMbo(0).setValue("supervisor", origSupervisor);
			workDetailSet.getMbo(0).setValue("lead", origLead);
			workDetailSet.getMbo(0).setValue("targstartdate", origTargstart);
			workDetailSet.getMbo(0).setValue("targcompdate", origTargfinish);
			workDetailSet.getMbo(0).setValue("crewid", origCrew);
			workDetailSet.getMbo(0).setValue("amcrew", origAmCrew);
			workDetailSet.getMbo(0).setValue("wopriority", origPriority);
			workDetailSet.getMbo(0).setValue("persongroup", origPersonGroup);
		}
		// The lookup set is closed here, but mbo keeps a reference to the row already read.
		if (womsr != null)
			womsr.close();

		return workDetailSet;
	}

	public int execute() throws MXException, RemoteException {
		String updatedPriority = getString("wopriority");

		String updatedSupervisor = getString("supervisor");
		String updatedLead = getString("lead");
		Date updatedTargstart = getDate("targstartdate");
		Date updatedTargfinish = getDate("targcompdate");
		String updatedCrew = getString("crewid");
		String updatedAmCrew = getString("amcrew");
		String updatePersongGroup = getString("personGroup");

		MboRemote woMbo = null;
		MboSetRemote woSet = MXServer.getMXServer().getMboSet(
				"WORKORDER", getMbo().getUserInfo());
		// Each work order is saved separately; an MXException becomes a warning on the app set and
		// the loop goes on.
		for (int i = 0; i < selectedRecords.length; i++) {
			try {
				long id = Long.parseLong(selectedRecords[i].trim());
				woMbo = woSet.getMboForUniqueId(id);
				// In bulk mode a non-blank value overwrites every selected record, even one that
				// already holds that value.
				if (selectedRecords.length > 1) {
					if (!updatedPriority.equals(""))
						woMbo.setValue("wopriority", updatedPriority);
					if (!updatedSupervisor.equals(""))
						woMbo.setValue("supervisor", updatedSupervisor);
					if (!updatePersongGroup.equals(""))
						woMbo.setValue("persongroup", updatePersongGroup);
					if (!updatedLead.equals(""))
						woMbo.setValue("lead", updatedLead);
					// A cleared date is null and is skipped, so these dialogs cannot blank out a
					// target date.
					if ((updatedTargstart != null) && (!updatedTargstart.equals("")))
						woMbo.setValue("targstartdate", updatedTargstart);
					if ((updatedTargfinish != null) && (!updatedTargfinish.equals("")))
						woMbo.setValue("targcompdate", updatedTargfinish);
					if (!updatedCrew.equals(""))
						woMbo.setValue("crewid", updatedCrew);
					if (!updatedAmCrew.equals(""))
						woMbo.setValue("amcrew", updatedAmCrew);
				} else {
					// In single mode a field is written only when it differs from the value
					// captured when the dialog opened.
					if ((!updatedPriority.equals("")) && (!updatedPriority.equals(this.origPriority)))
						woMbo.setValue("wopriority", updatedPriority);
					if ((!updatedSupervisor.equals(""))
							&& (!updatedSupervisor.equals(this.origSupervisor)))
						woMbo.setValue("supervisor", updatedSupervisor);
					if ((!updatePersongGroup.equals(""))
							&& (!updatePersongGroup.equals(this.origPersonGroup)))
						woMbo.setValue("persongroup", updatePersongGroup);
					if ((!updatedLead.equals("")) && (!updatedLead.equals(this.origLead)))
						woMbo.setValue("lead", updatedLead);
					if ((updatedTargstart != null)
							&& (!updatedTargstart.equals("") && (!updatedTargstart
									.equals(this.origTargstart))))
						woMbo.setValue("targstartdate", updatedTargstart);
					if ((updatedTargfinish != null)
							&& (!updatedTargfinish.equals("") && (!updatedTargfinish
									.equals(this.origTargfinish))))
						woMbo.setValue("targcompdate", updatedTargfinish);
					if ((!updatedCrew.equals("")) && (!updatedCrew.equals(this.origCrew)))
						woMbo.setValue("crewid", updatedCrew);
					if ((!updatedAmCrew.equals(""))
							&& (!updatedAmCrew.equals(this.origAmCrew))) {
						woMbo.setValue("amcrew", updatedAmCrew);
					}
				}

				// Saving through the record's own set commits only the changes made in this pass
				// of the loop.
				woMbo.getThisMboSet().save();
			} catch (MXException e) {
				this.app.getAppBean().getMboSet().addWarning(e);
			}
		}
		woSet.close();
		return 1;
	}

}
