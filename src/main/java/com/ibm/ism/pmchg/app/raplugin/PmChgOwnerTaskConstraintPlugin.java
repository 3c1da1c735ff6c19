package com.ibm.ism.pmchg.app.raplugin;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext;
import com.ibm.tivoli.maximo.skd.model.pmchg.raplugin.PersonGroupTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimestampSafeUtils;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.CalculatedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.FixedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;

import ilog.views.gantt.IlvDuration;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;

/**
 * This class defines the time windows for owner tasks.
 */
public class PmChgOwnerTaskConstraintPlugin extends PmChgWorkorderConstraintPlugin {
    /** COPYRIGHT.*/
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
                    + "5725-E24\n" //$NON-NLS-1$
                    + "(C)Copyright IBM Corporation 2007, 2012.\n" //$NON-NLS-1$
                    + "All Rights Reserved.\n" //$NON-NLS-1$
                    + "US Government Users Restricted Rights - Use, duplication \n" //$NON-NLS-1$
                    + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

    /** Class used for logging. */
    private static final Class CLASS = PmChgOwnerTaskConstraintPlugin.class;
    /** catagoryLabel. */
    private String catagoryLabel = null;
    /** groupCatagoryLabel. */
    private String groupCatagoryLabel = null;
    /** workshiftLabel. */
    private String workshiftLabel = null;
    /** workshiftName. */
    private String workshiftName = null;
    /** ownerToPersonMboMap. */
    private HashMap<String, MboRemote> ownerToPersonMboMap = new HashMap<String, MboRemote>();
    /** ownerGroupToPersonGroupMboMap. */
    private HashMap<String, MboRemote> ownerGroupToPersonGroupMboMap = new HashMap<String, MboRemote>();
    /** ownerGroupToPersonSetMboMap. */
    private HashMap<String, MboSetRemote> ownerGroupToPersonSetMboMap = new HashMap<String, MboSetRemote>();
    private HashMap<String, ShiftCalendar> personToShiftCalendarMap = new HashMap<String, ShiftCalendar>();
    /** personToWOSetMboMap. */
    private HashMap<String, MboSetRemote> personToWOSetMboMap = new HashMap<String, MboSetRemote>();
    /** categoryId. */
    private String categoryId = null;

    /**
     * @see com.ibm.ism.pmchg.app.raplugin.PmChgWorkorderConstraintPlugin#setCategoryId(java.lang.String)
     */
    @Override
    public void setCategoryId(final String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Resets the cached labels and lookup maps.
     *
     * @param context ConstraintModelContext - the figure context
     * @throws MXException the MXException
     * @throws RemoteException the RemoteException
     */
    @Override
    public void initCategoryService(final ConstraintModelContext context) throws MXException, RemoteException {
        // Every cache is reset so that labels and records from an earlier run are not reused. The
        // labels are tied to the user's language code at the time they are first built.
        this.catagoryLabel = null;
        this.groupCatagoryLabel = null;
        this.workshiftLabel = null;
        this.workshiftName = null;
        this.ownerToPersonMboMap.clear();
        this.ownerGroupToPersonGroupMboMap.clear();
        this.ownerGroupToPersonSetMboMap.clear();
        for (final ShiftCalendar shiftCal : this.personToShiftCalendarMap.values()) {
            if (shiftCal.workperiodSet != null) {
                shiftCal.workperiodSet.close();
            }
        }
        this.personToShiftCalendarMap.clear();
        for (final MboSetRemote woSet : this.personToWOSetMboMap.values()) {
            woSet.close();
        }
        this.personToWOSetMboMap.clear();
    }

    /**
     * Creates the owner (or owner group) time window set category for the given workorder.
     *
     * @param workorderMbo MboRemote - the workorder
     * @param context ConstraintModelContext - the figure context
     * @return TimeWindowSet
     * @throws MXException the MXException
     * @throws RemoteException the RemoteException
     */
    @Override
    public TimeWindowSet createPopulatedCategory(final MboRemote workorderMbo, final ConstraintModelContext context)
    throws MXException, RemoteException {
        final String METHOD = "createPopulatedCategory"; //$NON-NLS-1$
        if (PmChgLogHelper.isDebugEnabled()) {
            PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        }
        CalculatedTimeWindowSet ownerTaskTimeWindows = null;
        if (!workorderMbo.isNull("owner")) { // the workorder has a task owner //$NON-NLS-1$
            final boolean implTask = workorderMbo.getBoolean("pmchgisimptask"); //$NON-NLS-1$
            final String owner = workorderMbo.getString("owner"); //$NON-NLS-1$
            // The person record is cached per owner. Owners with no matching person are not
            // cached, so their lookup is run again on each call.
            MboRemote person = this.ownerToPersonMboMap.get(owner);
            if (person == null) {
                final MboSetRemote personSet = workorderMbo.getMboSet("OWNERPERSON"); //$NON-NLS-1$
                final int personSetCount = personSet.count();
                if (PmChgLogHelper.isDebugEnabled()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "owner=" + owner); //$NON-NLS-1$
                    PmChgLogHelper.debugNote(CLASS, METHOD, "personSetCount=" + personSetCount); //$NON-NLS-1$
                }
                if (personSetCount > 0) {
                    person = personSet.getMbo(0);
                    this.ownerToPersonMboMap.put(owner, person);
                }
            }
            if (person != null) {
                // get the other workorders assigned to this owner/resource. for implementation tasks, these will create time windows later on
                int otherWorkorderCount = 0;
                MboSetRemote otherWorkorders = null;
                if (implTask) {
                    otherWorkorders = getOtherOwnerWorkorders(context.getRefObjectName(), workorderMbo, owner);
                    otherWorkorderCount = otherWorkorders.count();
                    if (PmChgLogHelper.isDebugEnabled()) {
                        PmChgLogHelper.debugNote(CLASS, METHOD, "otherWorkorderCount=" + otherWorkorderCount); //$NON-NLS-1$
                    }
                }
                // look for a shift calendar for this person
                ShiftCalendar shiftCal = this.personToShiftCalendarMap.get(owner);
                if (shiftCal == null) {
                    shiftCal = fetchShiftCalendar(person, context);
                    this.personToShiftCalendarMap.put(owner, shiftCal);
                }
                // A person with no primary PERSONCAL record still gets a cached ShiftCalendar,
                // with personcal left null. The null check here, not a missing map entry, is what
                // means "no shift calendar", so a second lookup for that owner skips the query.
                final boolean hasShiftCalendar = shiftCal.personcal != null;
                // The owner set is created only when something can be added to it. If
                // hasShiftCalendar is true, the set is always non-null before addChild below.
                // Other workorders are counted only for implementation tasks.
                if (otherWorkorderCount > 0 || hasShiftCalendar) {
                    // create a time window to represent the person's category
                    ownerTaskTimeWindows = new CalculatedTimeWindowSet(this.categoryId, owner, getCatagoryLabel(context), true);
                    ownerTaskTimeWindows.setZeroDurationTWsAllowed(true);
                }
                int itemCount = 0;
                if (hasShiftCalendar) {
                    final TimeWindowSet wpTW = createWorkperiodTimeWindowSet(context, shiftCal);
                    ownerTaskTimeWindows.addChild(wpTW);
                    itemCount++;
                }
                // add a time window for each other workorder for this resource
                for (int i = 0; i < otherWorkorderCount; i++) {
                    final MboRemote otherWo = otherWorkorders.getMbo(i);
                    // Only workorders on the same site are used, and the current workorder is
                    // skipped, so it is never blocked by its own booking.
                    if (doesSiteMatch(otherWo, workorderMbo) && !doesWonumMatch(otherWo, workorderMbo)) {
                        if (createOtherWorkorderTimeWindowSet(context, otherWo, ownerTaskTimeWindows)) {
                            itemCount++;
                        }
                    }
                }
                // If the shift calendar is missing and no other workorder produced a time window,
                // the partly built set is dropped. The empty category created at the end is
                // returned instead.
                if (itemCount > 0) {
                    ownerTaskTimeWindows.setIconImageString("pmchg/tr_person.gif"); //$NON-NLS-1$
                    context.setTimeWindowProperties(person, ownerTaskTimeWindows);
                } else {
                    ownerTaskTimeWindows = null;
                }
            }
        } else if (!workorderMbo.isNull("ownergroup")) { // the workorder has a task owner group
            final boolean implTask = workorderMbo.getBoolean("pmchgisimptask"); //$NON-NLS-1$
            final String ownerGroup = workorderMbo.getString("ownergroup"); //$NON-NLS-1$
            // Groups with no matching record are not cached, so the lookup is repeated for them.
            MboRemote personGroup = this.ownerGroupToPersonGroupMboMap.get(ownerGroup);
            if (personGroup == null) {
                final MboSetRemote personGroupSet = workorderMbo.getMboSet("PMCHGRAVWO2PGROUP"); //$NON-NLS-1$
                final int personGroupSetCount = personGroupSet.count();
                if (PmChgLogHelper.isDebugEnabled()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "ownerGroup=" + ownerGroup); //$NON-NLS-1$
                    PmChgLogHelper.debugNote(CLASS, METHOD, "personGroupSetCount=" + personGroupSetCount); //$NON-NLS-1$
                }
                if (personGroupSetCount > 0) {
                    personGroup = personGroupSet.getMbo(0);
                    this.ownerGroupToPersonGroupMboMap.put(ownerGroup, personGroup);
                }
            }
            if (personGroup != null) {
                MboSetRemote personSet = this.ownerGroupToPersonSetMboMap.get(ownerGroup);
                if (personSet == null) {
                    personSet = personGroup.getMboSet("ALLPEOPLEINPERSONGROUP"); //$NON-NLS-1$
                    this.ownerGroupToPersonSetMboMap.put(ownerGroup, personSet);
                }
                final int personSetCount = personSet.count();
                if (PmChgLogHelper.isDebugEnabled()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "personSetCount=" + personSetCount); //$NON-NLS-1$
                }
                for (int i = 0; i < personSetCount; i++) {
                    final MboRemote person = personSet.getMbo(i);
                    // The group set is created lazily, on the first person. A group with no
                    // members leaves it null, so the empty default is returned.
                    if (ownerTaskTimeWindows == null) {
                        // create a time window to represent the person group's category
                        ownerTaskTimeWindows = new PersonGroupTimeWindowSet(this.categoryId, ownerGroup, getGroupCatagoryLabel(context));
                        ownerTaskTimeWindows.setIconImageString("pmchg/tr_personGroup.gif"); //$NON-NLS-1$
                        context.setTimeWindowProperties(personGroup, ownerTaskTimeWindows);
                    }
                    String desc = person.getString("displayname"); //$NON-NLS-1$
                    // If the display name is blank or only spaces, the person id is used as the
                    // label.
                    if (desc == null || desc.trim().length() == 0) {
                        desc = person.getString("personid"); //$NON-NLS-1$
                    }
                    final CalculatedTimeWindowSet personTimeWindows = new CalculatedTimeWindowSet(context.generateTimeWindowSetId(person), person
                            .getString("personid"), desc, true); //$NON-NLS-1$
                    personTimeWindows.setZeroDurationTWsAllowed(true);
                    personTimeWindows.setIconImageString("pmchg/tr_person.gif"); //$NON-NLS-1$
                    context.setTimeWindowProperties(person, personTimeWindows);
                    ownerTaskTimeWindows.addChild(personTimeWindows);
                    // The shift calendar cache is keyed by person id, shared with the single-owner
                    // branch. A person reached both as an owner and as a group member is therefore
                    // queried only once per init.
                    ShiftCalendar shiftCal = this.personToShiftCalendarMap.get(person.getString("personid")); //$NON-NLS-1$
                    if (shiftCal == null) {
                        shiftCal = fetchShiftCalendar(person, context);
                        this.personToShiftCalendarMap.put(person.getString("personid"), shiftCal); //$NON-NLS-1$
                    }
                    final boolean hasShiftCalendar = shiftCal.personcal != null;
                    // get the other workorders assigned to this owner/resource. for implementation tasks, these will create time windows later on
                    int otherWorkorderCount = 0;
                    MboSetRemote otherWorkorders = null;
                    if (implTask) {
                        // Other workorders are looked up by each member's person id, the same way
                        // as for a single owner.
                        otherWorkorders = getOtherOwnerWorkorders(context.getRefObjectName(), workorderMbo, person.getString("personid")); //$NON-NLS-1$
                        otherWorkorderCount = otherWorkorders.count();
                        if (PmChgLogHelper.isDebugEnabled()) {
                            PmChgLogHelper.debugNote(CLASS, METHOD, "otherWorkorderCount=" + otherWorkorderCount); //$NON-NLS-1$
                        }
                    }
                    if (hasShiftCalendar) {
                        final TimeWindowSet wpTW = createWorkperiodTimeWindowSet(context, shiftCal);
                        personTimeWindows.addChild(wpTW);
                    }
                    // add a time window for each other workorder for this resource
                    for (int j = 0; j < otherWorkorderCount; j++) {
                        final MboRemote otherWo = otherWorkorders.getMbo(j);
                        if (doesSiteMatch(otherWo, workorderMbo) && !doesWonumMatch(otherWo, workorderMbo)) {
                            if (createOtherWorkorderTimeWindowSet(context, otherWo, personTimeWindows)) {
                            }
                        }
                    }
                }
            }
        }
        // A non-null category is always returned, even when the workorder has no owner, no owner
        // group, or no matching person.
        if (ownerTaskTimeWindows == null) {
            ownerTaskTimeWindows = new CalculatedTimeWindowSet(this.categoryId, "", getCatagoryLabel(context), true); //$NON-NLS-1$
        }
        if (PmChgLogHelper.isDebugEnabled()) {
            PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        }
        return ownerTaskTimeWindows;
    }

    /**
     * createEmptyCategory.
     * 
     * @param context ConstraintModelContext - context used to create the time window set category.
     * @return TimeWindowSet
     * @throws MXException the excption
     * @throws RemoteException the excption
     */
    @Override
    public TimeWindowSet createEmptyCategory(final ConstraintModelContext context) throws MXException, RemoteException {
        // Create the empty category
        final CalculatedTimeWindowSet ownerTaskTimeWindows = new CalculatedTimeWindowSet(this.categoryId, "", getCatagoryLabel(context), true); //$NON-NLS-1$

        return ownerTaskTimeWindows;
    }

    /**
     * @param context the figure context.
     * @return String - the label for the time window set
     * @throws MXException the MXException
     * @throws RemoteException the RemoteException
     */
    private String getCatagoryLabel(final ConstraintModelContext context) throws MXException, RemoteException {
        // The label is resolved once, in the language of the first context that asks for it, and
        // then cached until initCategoryService resets it.
        if (this.catagoryLabel == null) {
            this.catagoryLabel = MXServer.getMXServer().getMessage("pmchg", "RAV_OwnerTasksTWSetLabel", //$NON-NLS-1$ //$NON-NLS-2$
                    context.getSKDActionContext().getUserInfo().getLangCode());
        }
        return this.catagoryLabel;
    }

    /**
     * @param context the figure context.
     * @return String - the label for the time window set
     * @throws MXException the MXException
     * @throws RemoteException the RemoteException
     */
    private String getGroupCatagoryLabel(final ConstraintModelContext context) throws MXException, RemoteException {
        if (this.groupCatagoryLabel == null) {
            this.groupCatagoryLabel = MXServer.getMXServer().getMessage("pmchg", "RAV_OwnerGroupTasksTWSetLabel", //$NON-NLS-1$ //$NON-NLS-2$
                    context.getSKDActionContext().getUserInfo().getLangCode());
        }
        return this.groupCatagoryLabel;
    }

    /**
     * @param context the figure context.
     * @return String - the label for the workshift time window set
     * @throws MXException the MXException
     * @throws RemoteException the RemoteException
     */
    private String getWorkshiftLabel(final ConstraintModelContext context) throws MXException, RemoteException {
        if (this.workshiftLabel == null) {
            this.workshiftLabel = MXServer.getMXServer().getMessage("pmchg", "RAV_WorkShiftTWSetLabel", //$NON-NLS-1$ //$NON-NLS-2$
                    context.getSKDActionContext().getUserInfo().getLangCode());
        }
        return this.workshiftLabel;
    }

    /**
     * @param context the figure context.
     * @return String - the name for the workshift time window.
     * @throws MXException the MXException
     * @throws RemoteException the RemoteException
     */
    private String getWorkshiftName(final ConstraintModelContext context) throws MXException, RemoteException {
        if (this.workshiftName == null) {
            this.workshiftName = MXServer.getMXServer().getMessage("pmchg", "RAV_WorkShiftTWSetName", //$NON-NLS-1$ //$NON-NLS-2$
                    context.getSKDActionContext().getUserInfo().getLangCode());
        }
        return this.workshiftName;
    }

    /**
     * @param objName String - the MBO name of the class to query (it might be a subclass)
     * @param woMbo MboRemote - the workorder
     * @param owner String - the name of the owner/assigned resource
     * @return MboSetRemote - an mbo set containing the other workorders assigned to the given owner/resource
     * @throws MXException the MXException
     * @throws RemoteException the RemoteException
     */
    private MboSetRemote getOtherOwnerWorkorders(final String objName, final MboRemote woMbo, final String owner) throws MXException,
    RemoteException {
        final String METHOD = "getOtherOwnerWorkorders"; //$NON-NLS-1$
        // The other-workorder set is cached per owner. Later calls with a different objName still
        // get the set built for the first objName, until initCategoryService clears the cache.
        MboSetRemote taskMboSet = this.personToWOSetMboMap.get(owner);
        if (taskMboSet == null) {
            final SqlFormat sqf = new SqlFormat(woMbo.getUserInfo(),
            "istask=1 and pmchgisimptask=1 and status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue<>'COMP' and maxvalue<>'CAN' and maxvalue<>'CLOSE') and owner=:1"); //$NON-NLS-1$  
            // The owner is bound through the parameter marker, not put into the SQL text directly.
            sqf.setObject(1, "PERSON", "PERSONID", owner);
            final String whereClause = sqf.format();
            if (PmChgLogHelper.isDebugEnabled()) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause); //$NON-NLS-1$
            }
            taskMboSet = MXServer.getMXServer().getMboSet(objName, woMbo.getUserInfo());
            taskMboSet.setWhere(whereClause);
            this.personToWOSetMboMap.put(owner, taskMboSet);
        }
        return taskMboSet;
    }

    /**
     * @param context ConstraintModelContext - the figure context
     * @param shiftCal ShiftCalendar - the person's shift calendar
     * @return TimeWindowSet
     * @throws MXException the MXException
     * @throws RemoteException the RemoteException
     */
    private TimeWindowSet createWorkperiodTimeWindowSet(final ConstraintModelContext context, final ShiftCalendar shiftCal) throws MXException,
    RemoteException {
        final String METHOD = "createWorkperiodTimeWindowSet"; //$NON-NLS-1$
        if (PmChgLogHelper.isDebugEnabled()) {
            PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        }
        final MboRemote personcal = shiftCal.personcal;
        String calnum = personcal.getString("calnum"); //$NON-NLS-1$
        String shiftnum = personcal.getString("shiftnum"); //$NON-NLS-1$
        // With bidi enabled, calnum and shiftnum are converted before they are formatted into the
        // shift name.
        if (BidiUtils.isBidiEnabled()) {
            // For bidi, ensure calnum and shiftnum get digit-shapped and byte-reversed appropriately.
            calnum = BidiUtils.buildAndPush(personcal.getName(), "calnum", calnum, personcal.getUserInfo().getLangCode());
            shiftnum = BidiUtils.buildAndPush(personcal.getName(), "shiftnum", shiftnum, personcal.getUserInfo().getLangCode());
        }
        // The localized name pattern takes calnum as argument {0} and shiftnum as argument {1}.
        final String name = MessageFormat.format(getWorkshiftName(context), calnum, shiftnum);
        final FixedTimeWindowSet wpTW = new FixedTimeWindowSet("ID_WORK_SHIFT", name, getWorkshiftLabel(context), false); //$NON-NLS-1$
        wpTW.setIconImageString("pmchg/tr_calendar.gif"); //$NON-NLS-1$
        final MboRemote calendar = shiftCal.calendar;
        if (calendar != null) {
            context.setTimeWindowProperties(calendar, wpTW);
        }
        final MboSetRemote wpSet = shiftCal.workperiodSet;
        final int wpSetCount = wpSet.count();
        for (int i = 0; i < wpSetCount; i++) {
            final MboRemote wp = wpSet.getMbo(i);
            final Date workDay = wp.getDate("workdate"); //$NON-NLS-1$
            final Date startHour = wp.getDate("starttime"); //$NON-NLS-1$
            final float duration = wp.getFloat("workhours"); //$NON-NLS-1$
            Date startTime = getAbsoluteTime(workDay, startHour, context.getSKDActionContext().getUserInfo());
            // The start time is rebuilt from a Calendar and so is a plain Date. It is rewrapped as
            // a Timestamp when the work date was one, so the start and end values have the same
            // type as the source dates.
            if (workDay instanceof Timestamp) {
                startTime = new Timestamp(startTime.getTime());
            }
            // Work hours are fractional, so they are scaled to milliseconds before truncation: 7.5
            // hours becomes 7.5 * 3,600,000 = 27,000,000 ms. The cast to long drops any fraction
            // of a millisecond.
            final Date endTime = TimestampSafeUtils.addDuration(startTime, new IlvDuration((long) (duration * (60 * 60 * 1000))));
            wpTW.addTimeWindow(startTime, endTime);
        }
        if (PmChgLogHelper.isDebugEnabled()) {
            PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
        }
        return wpTW;
    }

    /**
     * @param workDay Date - the date component
     * @param workHour Date - the time component
     * @param user UserInfo
     * @return Date - the resulting absolute time
     */
    private Date getAbsoluteTime(final Date workDay, final Date workHour, final UserInfo user) {
        // Both calendars use the user's time zone, so the date and the time of day are read and
        // combined in the same zone. A zone mismatch here would shift every work period by the
        // zone offset.
        final Calendar workDayCal = createCalendar(user);
        workDayCal.setTime(workDay);
        final Calendar workHourCal = createCalendar(user);
        workHourCal.setTime(workHour);
        // AM_PM and HOUR are copied before HOUR_OF_DAY, so HOUR_OF_DAY is the last hour field set
        // and decides the result. For example, a work date of the 5th plus a start hour of 14:30
        // gives 14:30 on the 5th in the user's time zone.
        copyCalendarField(Calendar.AM_PM, workHourCal, workDayCal);
        copyCalendarField(Calendar.HOUR, workHourCal, workDayCal);
        copyCalendarField(Calendar.HOUR_OF_DAY, workHourCal, workDayCal);
        copyCalendarField(Calendar.MINUTE, workHourCal, workDayCal);
        copyCalendarField(Calendar.SECOND, workHourCal, workDayCal);
        copyCalendarField(Calendar.MILLISECOND, workHourCal, workDayCal);
        return workDayCal.getTime();
    }

    /**
     * @param field int - the calendar field to copy
     * @param from Calendar - the calendar to copy from
     * @param to Calendar - the calendar to copy to
     */
    protected void copyCalendarField(final int field, final Calendar from, final Calendar to) {
        to.set(field, from.get(field));
    }

    /**
     * @param user UserInfo
     * @return Calendar - a new calendar instance
     */
    protected Calendar createCalendar(final UserInfo user) {
        return new GregorianCalendar(user.getTimeZone(), user.getLocale());
    }

    /**
     * @param person MboRemote - the person
     * @param context ConstraintModelContext - the figure context
     * @return ShiftCalendar - the person's shift calendar
     * @throws MXException the MXException
     * @throws RemoteException the RemoteException
     */
    private ShiftCalendar fetchShiftCalendar(final MboRemote person, final ConstraintModelContext context) throws MXException, RemoteException {
        final String METHOD = "fetchShiftCalendar"; //$NON-NLS-1$
        final ShiftCalendar shiftCal = new ShiftCalendar();
        final MboSetRemote personcalSet = person.getMboSet("PERSONCAL"); //$NON-NLS-1$
        final int personcalSetCount = personcalSet.count();
        // Only the first PERSONCAL record flagged isprimary is used, and the loop stops at the
        // break. Records that are not primary are ignored.
        for (int i = 0; i < personcalSetCount; i++) {
            final MboRemote personcal = personcalSet.getMbo(i);
            if (!personcal.getBoolean("isprimary")) { //$NON-NLS-1$
                continue;
            }
            shiftCal.personcal = personcal;
            final MboSetRemote calendarSet = personcal.getMboSet("CALENDAR"); //$NON-NLS-1$
            final int calCount = calendarSet.count();
            if (calCount > 0) {
                final MboRemote calendar = calendarSet.getMbo(0);
                shiftCal.calendar = calendar;
            }
            final SqlFormat sqf = new SqlFormat(personcal.getUserInfo(),
            "calnum=:1 and shiftnum=:2 and orgid=:3 and workdate>=:4 and workhours>0"); //$NON-NLS-1$  
            sqf.setObject(1, "CALENDAR", "CALNUM", personcal.getString("calnum"));
            sqf.setObject(2, "SHIFT", "SHIFTNUM", personcal.getString("shiftnum"));
            sqf.setObject(3, "ORGANIZATION", "ORGID", personcal.getString("orgid"));
            // The work period set is only given its where clause here. It is read when
            // createWorkperiodTimeWindowSet calls count().
            sqf.setDate(4, context.getConstraintExpireDate());
            final String whereClause = sqf.format();

            if (PmChgLogHelper.isDebugEnabled()) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause); //$NON-NLS-1$
            }
            final MboSetRemote wpSet = MXServer.getMXServer().getMboSet("WORKPERIOD", personcal.getUserInfo()); //$NON-NLS-1$
            wpSet.setWhere(whereClause);
            shiftCal.workperiodSet = wpSet;
            break;
        }
        return shiftCal;
    }

    /**
     * This class represents a shift calendar and the corresponding work periods for a resource.
     * 
     */
    static class ShiftCalendar {
        /** personcal. */
        MboRemote personcal = null;
        /** calendar. */
        MboRemote calendar = null;
        /** workperiodSet. */
        public MboSetRemote workperiodSet = null;
    }
}
