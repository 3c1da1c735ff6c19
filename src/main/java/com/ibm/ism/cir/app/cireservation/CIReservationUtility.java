package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import psdi.app.ci.CIRelationSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Shared helpers for CI reservations: date-keyed grouping, null-aware attribute comparison, window
 * overlap tests, set locking, locale-aware number parsing and CIRELATION queries.
 */
public class CIReservationUtility implements CIReservationConstants {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
            + "5724-W78\n"
            + "(C) Copyright Sample Vendor 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

    
    public static final String RESERVATION_LOGGER_NAME = "maximo.application.reservation";

    /** The logger for this class */
    public static final MXLogger RESERVATIONLOGGER = MXLoggerFactory.getLogger(RESERVATION_LOGGER_NAME);
    
    
    /**
     * This method adds a MboRemote to the given TreeMap under the given Date key.
     * If the given key is null, a Date far in the future (Long.MAX_VALUE) is used as the key.
     * If the given Date exists in the TreeMap, the given MboRemote is added
     * to the ArrayList already in the Map.  Otherwise, a new ArrayList is
     * created and the vaue added to it is put in the TreeMap under the
     * given Date.
     * <br>If this method is invoked with a null sortedMap or null mboToAdd,
     * an MXApplicationException is signaled.
     * @param sortedMap The TreeMap.
     * @param time The Date key.  If null, a Date far in the future is used.
     * @param mboToAdd The MboRemote to add to the TreeMap.
     * @throws MXException
     * @throws RemoteException
     * @see TreeMap
     */
    public static  void addMboToSortedTree(TreeMap<Date, ArrayList<MboRemote>> sortedMap, Date time, MboRemote mboToAdd) throws MXException, RemoteException
    {
        if(RESERVATIONLOGGER.isDebugEnabled())
        {
            RESERVATIONLOGGER.debug("Entering CIReservationUtility.addMboToSortedTree() with Date: " + time);
        }

        if ((sortedMap == null) || (mboToAdd == null))
        {
            throw new MXApplicationException("reservation", "NullParameter");
        }

        // A null time becomes Long.MAX_VALUE, so undated entries sort after every real date in the
        // TreeMap; all of them share that one key and collect in a single list.
        Date key = null;
        if (time == null)
        {
            //use far in the future as a way to sort these key to the back of the List
           key = new Date(java.lang.Long.MAX_VALUE);
        }
        else
        {
            key = time;
        }


        // Entries with equal dates collect in one list in insertion order, so a caller iterating
        // the map sees each date once with all of its Mbos.
        if (sortedMap.containsKey(key)) {
            ArrayList<MboRemote> existingList  = sortedMap.get(key);
            existingList.add(mboToAdd);
        } else {
            ArrayList<MboRemote> ciResList  = new ArrayList<MboRemote>();
            ciResList.add(mboToAdd);
            sortedMap.put(key, ciResList);
        }
    }
	
    /**
     * This method compares 2 Strings, taking into account null strings.  If value is null and the attribute
     * on the given mboOfInterest is also null, this method returns true.  If the value is not null, a
     * normal String.equals() comparison is made.  Otherwise this method returns false.
     * <br>If this method is invoked with a null mboOfInterest or a null attribute parameters, an MXApplicationException
     * is signaled.
     * @param mboOfInterest The MboRemote of whom the given attribute's value will be the right hand side.
     * @param attribute The attribute that will be the right hand side of the comparison.
     * @param value The value that will be the left hand side of the comparison.
     * @throws MXException
     * @throws RemoteException
     * @return true if value equals attribute value, else false.
     */
    public static boolean compareMboValue(MboRemote mboOfInterest, String attribute, String value) throws MXException, RemoteException
    {
        boolean compares = false;

        if ((mboOfInterest == null) || (attribute == null))
        {
            throw new MXApplicationException("reservation", "NullParameter");
        }


        // A null value matches only a null attribute; an attribute that merely holds an empty
        // string counts as not null here and gives false.
        if (value == null)
        {
            if (mboOfInterest.isNull(attribute))
            {
                compares = true;
            }
            else
            {
                compares = false;
            }
        }
        else
        {
            // The attribute's string value is compared exactly and case-sensitively.
            compares = value.equals(mboOfInterest.getString(attribute));
        }
        if (RESERVATIONLOGGER.isDebugEnabled()) {
            RESERVATIONLOGGER.debug("CIReservationUtility.compareMboValue(): Comparison of Input: " + value + " to Attribute value: " + mboOfInterest.getString(attribute) + " is " + compares);
        }
        return compares;
    }
    
    
    
    
    /**
     * This method returns whether the two Date ranges (window) overlap.  If one of the end dates
     * is null, it is considered to overlap the other window for its date range and anything after
     * it.
     * <br>If this method is invoked with a null firstStartTime or a null secondStartTime parameter, an
     * MXApplicationException is signaled.
     * @param firstStartTime The first window's start time.
     * @param firstEndTime The first window's end time.
     * @param secondStartTime The second window's start time.
     * @param secondEndTime The second window's end time.
     * @return true if the two windows overlap, otherwise false.
     * @throws MXException
     * @throws RemoteException
     */
    public static boolean windowsOverlap(Date firstStartTime, Date firstEndTime, Date secondStartTime, Date secondEndTime) throws MXException, RemoteException
    {
        if(RESERVATIONLOGGER.isDebugEnabled())
        {
            RESERVATIONLOGGER.debug("Entering CIReservationUtility.windowsOverlap() with firstStartTime: " + firstStartTime + " firstEndTime: " + firstEndTime + " secondStartTime: " + secondStartTime + " secondEndTime: " + secondEndTime);
        }

        boolean overlap = false;

        if ((firstStartTime == null) || (secondStartTime == null))
        {
            throw new MXApplicationException("reservation", "NullParameter");
        }

        // Only the start times need to be non-null; a null end means the window is open-ended.
        long firstStart = firstStartTime.getTime();
        long secondStart = secondStartTime.getTime();
        // same start, both open-ended or same end always overlap
        if ( (firstStart == secondStart) || ((firstEndTime == null) && (secondEndTime == null))
              || ((firstEndTime != null) && firstEndTime.equals(secondEndTime)))

        {
            // Equal starts overlap whatever the ends are, and two open-ended windows overlap
            // because both run forever from their starts.
            return true;
        }

        //now determine the later start time and then see if it's after the end time of the window with the earliest start time
        Date earlierEndDate = null;
        long laterStart = 0;
        // Equal starts have already returned above, so exactly one window starts first here; only
        // its end matters, because the later window begins after that start.
        if  (firstStart < secondStart) {
             earlierEndDate = firstEndTime;
             laterStart = secondStart;
        }
        else
        {
            earlierEndDate = secondEndTime;
            laterStart = firstStart;
        }
        long earlierEnd = 0;
        if (earlierEndDate == null)
        {
            //since the laterStart is greater than the earlierStart due to the sorting done above, then it must
            //mean that the earlierEndDate is open-ended (accepts everything after the start)
            overlap = true;
        }
        else
        {
            earlierEnd = earlierEndDate.getTime();
            // The end is exclusive, so touching windows do not overlap. For example, 09:00-10:00
            // and 10:00-11:00 give laterStart == earlierEnd and return false, while a second
            // window starting at 09:59 overlaps.
            if (laterStart < earlierEnd)
            {
                overlap = true;
            }
        }

        if (RESERVATIONLOGGER.isDebugEnabled()) {
           RESERVATIONLOGGER.debug("CIReservationUtility.windowsOverlap() returning " + overlap);
        }
        return overlap;
    }
    
    
    /**
     * This method will lock all MboRemote in the given MboSetRemote to avoid
     * accidental accidental alteration.
     * @param theSet The MboSetRemote to lock.
     */
    public static synchronized void setLock(MboSetRemote theSet, boolean lockValue) throws MXException, RemoteException {
        if (theSet != null)
        {
            if (RESERVATIONLOGGER.isDebugEnabled()) {
                RESERVATIONLOGGER.debug("Entering CIReservationUtility.setLock() for MboSet: " + theSet.getName());
            }
            int i = 0;
            // Walks the set until getMbo returns null, which covers every loaded row regardless of
            // count; NOUPDATE is set to lockValue on each row.
            MboRemote currMbo = theSet.getMbo(i++);
            while (currMbo != null) {
                currMbo.setFlag(MboConstants.NOUPDATE, lockValue);
                currMbo = theSet.getMbo(i++);
            }
        }
    }


    /**
     * This method parses the input String using a NumberFormat that uses the
     * given Locale to find the appropriate format for the input.  The given MboRemote
     * is used to find the Locale.  If the
     * given MboValue is null, null is returned.
     * @param mbv The MboValue containing the String.
     * @return A Number parsed from the given String.
     * @throws MXException
     * @throws RemoteException
     */
    public static Number parseStringAsNumber(MboValue mbv) throws MXException, RemoteException
    {
        Number num = null;

        // Throws if mbv is null; only a null field value returns null.
        if (mbv.isNull())
        {
            return num;
        }
        // Parses with the client's locale, so the grouping and decimal separators follow that
        // user's settings.
        return parseStringAsNumber(mbv.getString(), mbv.getMbo().getClientLocale());
    }


    /**
     * This method parses the given String using a NumberFormat of the given Locale.
     * @param val The String to parse.
     * @param locale The Locale to use in parsing.
     * @return a Number parsed from the String val.
     * @throws MXException
     * @throws RemoteException
     */
    public static Number parseStringAsNumber(String val, Locale locale) throws MXException, RemoteException
    {
        if (RESERVATIONLOGGER.isDebugEnabled()) {
            RESERVATIONLOGGER.debug("Entering CIReservationUtility.parseStringAsNumber() with Val: " + val + " Locale: " + locale);
        }
        Number num = null;
        // The minus sign depends on the locale, so it is read from DecimalFormatSymbols instead of
        // assuming '-'.
        DecimalFormatSymbols df = new DecimalFormatSymbols(locale);
        Character minusSign = new Character(df.getMinusSign());

        // The minus sign should never be part of a reservation transaction so we
        // error out.
        if ((minusSign != null) && (val.startsWith(minusSign.toString()))) {
            throw new MXApplicationException("reservation", "NegativeAmount");
        }
        // NumberFormat.parse reads the longest valid prefix and ignores trailing text, so "12abc"
        // parses as 12; only input with no numeric prefix reaches the InvalidNumber error.
        NumberFormat fmt = NumberFormat.getInstance(locale);
        try {
            num = fmt.parse(val);
        } catch (ParseException pe)
        {
            throw new MXApplicationException("reservation", "InvalidNumber");
        }
       return num;
    }

    /**
     * This method retrieves CIRELATION set of the given CIRelation MboSet according to the given
     * relationnum, sourceCI and targetCI.  Since each input variable
     * constructs a where clause condition, the set retrieved is also the set
     * that matches all of the where clause conditions.
     *
     * @param sourceCI The relation's source CI num
     * @param targetCI The relation's target CI num
     * @param relationnum The relation's subtype num.
     * @return CIRelationSetRemote
     * @throws MXException
     * @throws RemoteException
     */
    private static CIRelationSetRemote getCIRelations(String sourceCI, String targetCI, String
            relationnum, UserInfo userInfo) throws RemoteException, MXException
     {
        if (RESERVATIONLOGGER.isDebugEnabled()) {
            RESERVATIONLOGGER.debug("Entering CIReservationUtility.getCIRelations with sourceCI: " + sourceCI + " targetCI: " + targetCI + " relationnum: " + relationnum  + " UserInfo: " + userInfo);
        }
        CIRelationSetRemote retSet = null;
        retSet = (CIRelationSetRemote) MXServer.getMXServer().getMboSet("CIRELATION", userInfo);
        // Each non-empty argument adds a QBE condition and empty ones are skipped, so passing all
        // empty arguments fetches every CIRELATION row.
        if (!isEmpty(relationnum))
        {
            retSet.setQbe("RELATIONNUM", relationnum);
        }

        if (!isEmpty(sourceCI))
        {
            retSet.setQbe("SOURCECI", sourceCI);
        }
        if (!isEmpty(targetCI))
        {
            retSet.setQbe("TARGETCI", targetCI);
        }
        // reset() applies the QBE conditions built above; without it the set would not reflect
        // them.
        retSet.reset();
        return retSet;
    }

    /**
     * This method retrieves CIRELATION set according to the given
     * relationnum and cinum.  The cinum matches either the source or the
     * target CI of the relation.
     *
     * @param cinum The relation's  CI num
     * @param relationnum The relation's subtype num.
     * @return CIRelationSetRemote
     * @throws MXException
     * @throws RemoteException
     */
    private static CIRelationSetRemote getCIRelationsForCI(String cinum, String
            relationnum, UserInfo userInfo) throws RemoteException, MXException
     {
        if (RESERVATIONLOGGER.isDebugEnabled()) {
            RESERVATIONLOGGER.debug("Entering CIReservationUtility.getCIRelationsForCI() with cinum: " + cinum + " relationnum: " + relationnum + " UserInfo: " + userInfo);
        }
        CIRelationSetRemote retSet = null;
        retSet = (CIRelationSetRemote) MXServer.getMXServer().getMboSet("CIRELATION", userInfo);
        if (!isEmpty(relationnum))
        {
            retSet.setQbe("RELATIONNUM", relationnum);
        }

        if (!isEmpty(cinum))
        {
            // One cinum has to match either end of the relation, which QBE cannot express as OR,
            // so a bound user where clause is used instead. Both placeholders bind the same value.
            String sqlCondition = "sourceci=:1 or targetci=:2";
            SqlFormat fmt = new SqlFormat(userInfo, sqlCondition);
            fmt.setObject(1, "CIRELATION", "SOURCECI", cinum);
            fmt.setObject(2, "CIRELATION", "TARGETCI", cinum);
            if (RESERVATIONLOGGER.isDebugEnabled()) {
                RESERVATIONLOGGER.debug("CIReservationUtility.getCIRelationsForCI() condition is: " + fmt.format());
            }
            // The OR condition is combined with any RELATIONNUM QBE set above, so both filters
            // apply.
            retSet.setUserWhere(fmt.format());
        }

        retSet.reset();
        return retSet;
    }

    /**
     * This is convenience method to check for null or zero-length input strings.
     * This method returns true if the input is null or zero-length String,
     * otherwise it returns false.
     * @param str String to check.
     * @return true if input is null or zero length, otherwise
     * false.
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as non-empty.
        if (str != null && str.length() > 0) {
            return false;
        }
        return true;
    }


	
}
