/*
 * Builds the preview list for a date selector record. It reads the record's start and end dates,
 * pushes the end forward by one day so the last day counts, and asks the preview set to expand the
 * selector's pattern across that span.
 */
package com.ibm.ism.pmchg.app.changewindow.virtual;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.common.dateselector.virtual.DateSelector;
import psdi.common.dateselector.virtual.DateSelectorPreviewSet;
import psdi.common.dateselector.virtual.FldPreview;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/***********************************
 * Field class for the virtual PREVIEW attribute
 */
@SuppressWarnings("serial")
public class PmChgFldPreview extends FldPreview {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PmChgFldPreview(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
        // Where clause for the named relationship that yields the preview set.
        String relationship = "previewdate = :preview";
        DateSelector ds = (DateSelector) getMboValue().getMbo();
        Date startDate = ds.getDate("STARTDATE");
        Date endDate = ds.getDate("ENDDATE");
        // A null end date is passed to getPreviewDates unchanged, with no day added.
        if (endDate != null) {
            // The user's time zone and locale drive the arithmetic, so adding a day keeps the
            // wall-clock time. For example, an end at midnight moves to midnight of the following
            // day.
            GregorianCalendar cal = new GregorianCalendar(ds.getUserInfo().getTimeZone(), ds.getUserInfo().getLocale());
            cal.setTime(endDate);
            // Add one day to the end date so that it is inclusive
            cal.add(5, 1);
            endDate = cal.getTime();
        }
        MboSetRemote ms = ds.getMboSet("$DATESELECTORPREVIEW", "DATESELPREVIEW", relationship);
        // The set is reset before getPreviewDates computes dates from the start, end and pattern.
        ms.reset();
        String pattern = ds.createPattern();
        return ((DateSelectorPreviewSet) ms).getPreviewDates(startDate, endDate, pattern);
	}
	
}
