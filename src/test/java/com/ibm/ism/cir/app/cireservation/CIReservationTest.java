/*
 * Exercises the reservation service looked up from the server as CIRESERVATION. It drafts
 * reservations, adds CIs or computer systems by a search and a ranking, moves reservations to
 * RESERVED, and reads the remaining capacity over a time window. Class-level setup adds the GB
 * unit, two computer-system attributes and the type attributes that map reservation fields onto
 * spec attributes, including DISKSPACE of COMPUTERSYSTEM going to a FILESYSTEM child. Each test
 * builds its own classes and CIs through the console and fills their spec rows with spec; refusals
 * are checked by the MXApplicationException error key.
 */
package com.ibm.ism.cir.app.cireservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** CI reservations: the service picks the CI that fits best and meets the search, reserving moves the status and takes the capacity. */
public class CIReservationTest
{
    /**
     * Builds a new set under the system user for the object and where clause; every read-back in
     * these tests goes through it.
     */
    static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    /** the unit, the computer system's specification attributes, and its type's attributes as the content gives them */
    @BeforeClass
    public static void computerSystems() throws Exception
    {
        // Runs once for the class, and all tests share these rows, so later tests use
        // COMPUTERSYSTEM_MEMORYSIZE and GB without adding them.
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add MEASUREUNIT MEASUREUNITID=GB");
        c.run("add ASSETATTRIBUTE ASSETATTRID=COMPUTERSYSTEM_MEMORYSIZE DATATYPE=NUMERIC");
        c.run("add ASSETATTRIBUTE ASSETATTRID=COMPUTERSYSTEM_NUMCPUS DATATYPE=NUMERIC");
        // MEMORYSIZE and its unit field MEMORYUNITID map onto NUMVALUE and MEASUREUNITID of the
        // memory attribute's spec row; the reservation tests show it as capacity that a
        // reservation takes.
        c.run("add CIRESTYPEATTR CIRESTYPE=COMPUTERSYSTEM CIRESATTR=MEMORYSIZE CIRESUOMATTR=MEMORYUNITID ISCAPACITYATTR=1"
                + " TARGETASSETATTRID=COMPUTERSYSTEM_MEMORYSIZE TARGETATTR=NUMVALUE TARGETUOMATTR=MEASUREUNITID");
        c.run("add CIRESTYPEATTR CIRESTYPE=COMPUTERSYSTEM CIRESATTR=NUMCPUS ISCAPACITYATTR=1 TARGETASSETATTRID=COMPUTERSYSTEM_NUMCPUS TARGETATTR=NUMVALUE");
        // This row names no target attribute of its own; it sends DISKSPACE to a FILESYSTEM child
        // reached through RELATION.CONTAINS, and the next row maps that child onto
        // FILESYSTEM_CAPACITY.
        c.run("add CIRESTYPEATTR CIRESTYPE=COMPUTERSYSTEM CIRESATTR=DISKSPACE CIRESUOMATTR=DISKSPACEUNITID ISCAPACITYATTR=1"
                + " CHILDCIRESTYPE=FILESYSTEM CHILDRELATIONNUM=RELATION.CONTAINS TARGETATTR=DISKSPACE TARGETUOMATTR=DISKSPACEUNITID");
        // FILESYSTEM_CAPACITY is not added here; each test that uses it adds the attribute itself.
        c.run("add CIRESTYPEATTR CIRESTYPE=FILESYSTEM CIRESATTR=DISKSPACE CIRESUOMATTR=DISKSPACEUNITID ISCAPACITYATTR=1"
                + " TARGETASSETATTRID=FILESYSTEM_CAPACITY TARGETATTR=NUMVALUE TARGETUOMATTR=MEASUREUNITID");
    }

    /** gives a value to the specification row that the CI's classification made it */
    static void spec(Console c, String cinum, String attribute, String values) throws Exception
    {
        // Looks up the single CISPEC row for the CI and attribute, which the CI's classification
        // created, and sets the given field=value pairs on it by its unique ID; getMbo(0) relies
        // on that row existing.
        c.run("set CISPEC " + set("CISPEC", "cinum = '" + cinum + "' and assetattrid = '" + attribute + "'").getMbo(0).getUniqueIDValue() + " " + values);
    }

    static void reserve(String reservationNum) throws Exception
    {
        // Changes the status and saves the same set, which stores the change.
        MboSetRemote reservations = set("CIRESERVATION", "reservationnum = '" + reservationNum + "'");
        ((CIReservationRemote) reservations.getMbo(0)).changeStatus("RESERVED", null, "go");
        reservations.save();
    }

    /**
     * Two CIs of one class, with 16 and 8 GB. A shared request for 6 GB ranked by least remaining
     * capacity picks the 8 GB one (8-6=2 left against 16-6=10), and after reserving, its remaining
     * capacity in the window is 2.
     */
    @Test
    public void aSharedReservationTakesTheTightestCIAndLeavesTheRest() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16CS CLASSIFICATIONID=R16.COMPUTERSYSTEM");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16CS OBJECTNAME=CI");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16CS ASSETATTRID=COMPUTERSYSTEM_MEMORYSIZE MEASUREUNITID=GB");
        c.run("add CI CINUM=R16BIG CLASSSTRUCTUREID=R16CS");
        c.run("add CI CINUM=R16SMALL CLASSSTRUCTUREID=R16CS");
        spec(c, "R16BIG", "COMPUTERSYSTEM_MEMORYSIZE", "NUMVALUE=16 MEASUREUNITID=GB");
        spec(c, "R16SMALL", "COMPUTERSYSTEM_MEMORYSIZE", "NUMVALUE=8 MEASUREUNITID=GB");
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        // The window starts an hour ahead and lasts 24 hours.
        Date start = new Date(server.getDate().getTime() + 3600000L);
        Date end = new Date(start.getTime() + 24 * 3600000L);

        CIReservationRemote reservation = service.createReservationDraft("R16A", "web tier", null, server.getSystemUserInfo(), start, end);
        // No CI is named, only class R16CS. The four lists line up by index, one entry per
        // attribute: the memory attribute, an empty entry, 6.0 and GB.
        CIResRemote cires = service.addCIToReservation(reservation, null, "web", "R16CS", null, null, null, false,
                Arrays.asList("COMPUTERSYSTEM_MEMORYSIZE"), Arrays.asList(""), Arrays.asList(6.0), Arrays.asList("GB"),
                null, null, null, null, true, CIReservationConstants.FIND_CI_LEAST_REMAINING_CAPACITY_OVERALL, null);
        assertEquals("R16SMALL", cires.getString("CINUM"));

        MboSetRemote reservations = set("CIRESERVATION", "reservationnum = 'R16A'");
        ((CIReservationRemote) reservations.getMbo(0)).changeStatus("RESERVED", null, "go");
        reservations.save();
        // Exactly one status row records RESERVED for the reservation.
        assertEquals(1, set("CIRESSTATUS", "reservationnum = 'R16A' and status = 'RESERVED'").count());
        MboSetRemote left = service.getRemainingCapacity("R16SMALL", server.getSystemUserInfo(), start, end,
                Arrays.asList("COMPUTERSYSTEM_MEMORYSIZE"), Arrays.asList(""), Arrays.asList("GB"));
        assertEquals(2.0, left.getMbo(0).getDouble("NUMVALUE"), 0.001);
        // Counts occurrences of error or failed in the console output; split with limit -1 keeps
        // trailing empty pieces, so the number of pieces minus one is the number of matches,
        // expected 0.
        assertEquals(bytes.toString(), 0, bytes.toString().split("error|failed", -1).length - 1);
    }

    /**
     * R16SOLE has 4 R16MB. An exclusive reservation for 1 leaves 0 in its window, not 3, and all 4
     * an hour after the window ends; a second reservation overlapping the window is refused with
     * AlreadyReserved.
     */
    @Test
    public void anExclusiveReservationKeepsItsCIOnlyInItsWindow() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16CX CLASSIFICATIONID=R16.EXCLUSIVE");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16CX OBJECTNAME=CI");
        c.run("add MEASUREUNIT MEASUREUNITID=R16MB");
        c.run("add ASSETATTRIBUTE ASSETATTRID=R16X_MEMORY DATATYPE=NUMERIC");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16CX ASSETATTRID=R16X_MEMORY MEASUREUNITID=R16MB");
        c.run("add CI CINUM=R16SOLE CLASSSTRUCTUREID=R16CX");
        spec(c, "R16SOLE", "R16X_MEMORY", "NUMVALUE=4 MEASUREUNITID=R16MB");
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        Date start = new Date(server.getDate().getTime() + 3600000L);
        Date end = new Date(start.getTime() + 3600000L);
        // Here R16SOLE is named directly, and the boolean after the two nulls is true where the
        // shared test passes false; that difference drops the remaining capacity to 0 below.
        service.addCIToReservation(service.createReservationDraft("R16X", "batch", null, server.getSystemUserInfo(), start, end),
                null, "batch", "R16CX", "R16SOLE", null, null, true, Arrays.asList("R16X_MEMORY"), Arrays.asList(""), Arrays.asList(1.0),
                Arrays.asList("R16MB"), null, null, null, null, false, 0, null);
        reserve("R16X");

        assertEquals(0.0, service.getRemainingCapacity("R16SOLE", server.getSystemUserInfo(), start, end, Arrays.asList("R16X_MEMORY"),
                Arrays.asList(""), Arrays.asList("R16MB")).getMbo(0).getDouble("NUMVALUE"), 0.001);
        // later starts one hour after end, so the window from later to later plus one hour does
        // not overlap R16X.
        Date later = new Date(end.getTime() + 3600000L);
        assertEquals(4.0, service.getRemainingCapacity("R16SOLE", server.getSystemUserInfo(), later, new Date(later.getTime() + 3600000L),
                Arrays.asList("R16X_MEMORY"), Arrays.asList(""), Arrays.asList("R16MB")).getMbo(0).getDouble("NUMVALUE"), 0.001);
        try
        {
            // R16Y runs from start to later, covering R16X's window; the refusal may come from the
            // add or from reserve, and both sit inside the try.
            service.addCIToReservation(service.createReservationDraft("R16Y", "overlap", null, server.getSystemUserInfo(), start, later),
                    null, "shared", "R16CX", "R16SOLE", null, null, false, null, null, null, null, null, null, null, null, false, 0, null);
            reserve("R16Y");
            fail("an exclusively reserved CI is taken by another reservation");
        }
        catch (MXApplicationException e)
        {
            assertEquals("AlreadyReserved", e.getErrorKey());
        }
    }

    /**
     * R16LNX has 8 KB and LINUX, R16WIN has 4 KB and WINDOWS. The request asks for 2 KB with
     * alnvalue = 'LINUX'; R16WIN would be tighter (4-2=2 against 8-2=6) but fails the OS
     * condition, so R16LNX is picked.
     */
    @Test
    public void aSearchSpecificationLeavesOutTheCIsWhoseSpecificationDoesNotMeetIt() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16CO CLASSIFICATIONID=R16.SEARCHED");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16CO OBJECTNAME=CI");
        c.run("add MEASUREUNIT MEASUREUNITID=R16KB");
        c.run("add ASSETATTRIBUTE ASSETATTRID=R16O_MEMORY DATATYPE=NUMERIC");
        c.run("add ASSETATTRIBUTE ASSETATTRID=R16O_OS DATATYPE=ALN");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16CO ASSETATTRID=R16O_MEMORY MEASUREUNITID=R16KB");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16CO ASSETATTRID=R16O_OS");
        for (String[] ci : new String[][] {{"R16LNX", "8", "LINUX"}, {"R16WIN", "4", "WINDOWS"}})
        {
            c.run("add CI CINUM=" + ci[0] + " CLASSSTRUCTUREID=R16CO");
            spec(c, ci[0], "R16O_MEMORY", "NUMVALUE=" + ci[1] + " MEASUREUNITID=R16KB");
            spec(c, ci[0], "R16O_OS", "ALNVALUE=" + ci[2]);
        }
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        Date start = new Date(server.getDate().getTime() + 3600000L);
        // The second group of lists adds R16O_OS with a where fragment on ALNVALUE, tested against
        // each candidate's spec row.
        CIResRemote cires = service.addCIToReservation(
                service.createReservationDraft("R16O", "database", null, server.getSystemUserInfo(), start, new Date(start.getTime() + 3600000L)),
                null, "db", "R16CO", null, null, null, false, Arrays.asList("R16O_MEMORY"), Arrays.asList(""), Arrays.asList(2.0),
                Arrays.asList("R16KB"), Arrays.asList("R16O_OS"), Arrays.asList(""), Arrays.asList("alnvalue = 'LINUX'"), Arrays.asList(""),
                true, CIReservationConstants.FIND_CI_LEAST_REMAINING_CAPACITY_OVERALL, null);
        assertEquals("R16LNX", cires.getString("CINUM"));
    }

    /**
     * A related record with only CLASS is refused at save with MissingRelatedRecord, and once
     * given a ticket it saves. The same ticket added again fails as TICKETID is set, with
     * DuplicateRelatedSR, and a work order added by the console is kept with CLASS null.
     */
    @Test
    public void aRelatedRecordNamesATicketOrWorkOrderAndATicketOnce() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true)).run("add TICKET TICKETID=R16T1 CLASS=SR");
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        // The draft has null start and end, and only its CIRESRELREC set is used.
        MboSetRemote related = service.createReservationDraft("R16R", "served", null, server.getSystemUserInfo(), null, null).getMboSet("CIRESRELREC");
        MboRemote first = related.add();
        first.setValue("CLASS", "SR");
        try
        {
            related.save();
            fail("a related record without a ticket or work order is kept");
        }
        catch (MXApplicationException e)
        {
            assertEquals("MissingRelatedRecord", e.getErrorKey());
        }
        // The first row is completed and saved again from the same set.
        first.setValue("TICKETID", "R16T1");
        related.save();
        assertEquals(1, set("CIRESRELREC", "reservationnum = 'R16R' and ticketid = 'R16T1'").count());
        try
        {
            // The duplicate is refused when TICKETID is set, before any save is attempted.
            MboRemote second = related.add();
            second.setValue("CLASS", "SR");
            second.setValue("TICKETID", "R16T1");
            fail("a ticket is related twice");
        }
        catch (MXApplicationException e)
        {
            assertEquals("DuplicateRelatedSR", e.getErrorKey());
        }
        // a work order served is kept with no class, as its field clears it
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add WORKORDER WONUM=R16W1 SITEID=BEDFORD");
        // The reset leaves only the add report in the buffer.
        bytes.reset();
        // The related record is added as a child of the reservation, named by its unique ID.
        c.run("add CIRESERVATION " + set("CIRESERVATION", "reservationnum = 'R16R'").getMbo(0).getUniqueIDValue() + " CIRESRELREC WONUM=R16W1 SITEID=BEDFORD");
        // Digits are replaced by # so the assert does not depend on generated IDs.
        assertEquals("added CIRESRELREC # to CIRESERVATION #", bytes.toString().trim().replaceAll("\\d+", "#"));
        assertEquals(1, set("CIRESRELREC", "reservationnum = 'R16R' and wonum = 'R16W1' and class is null").count());
    }

    /**
     * Two computer systems, one with 4 GB and 2 CPUs and one with 16 GB and 8 CPUs. Asking for 3
     * GB and 1 CPU picks the tighter R16CS1, and after reserving, both of its capacity rows show 1
     * left (4-3 memory, 2-1 CPUs).
     */
    @Test
    public void aComputerSystemIsReservedByItsMemoryAndProcessors() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16CSYS CLASSIFICATIONID=R16.SERVER");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16CSYS OBJECTNAME=CI");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16CSYS ASSETATTRID=COMPUTERSYSTEM_MEMORYSIZE MEASUREUNITID=GB");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16CSYS ASSETATTRID=COMPUTERSYSTEM_NUMCPUS");
        for (String[] ci : new String[][] {{"R16CS1", "4", "2"}, {"R16CS2", "16", "8"}})
        {
            c.run("add CI CINUM=" + ci[0] + " CLASSSTRUCTUREID=R16CSYS");
            spec(c, ci[0], "COMPUTERSYSTEM_MEMORYSIZE", "NUMVALUE=" + ci[1] + " MEASUREUNITID=GB");
            spec(c, ci[0], "COMPUTERSYSTEM_NUMCPUS", "NUMVALUE=" + ci[2]);
        }
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        Date start = new Date(server.getDate().getTime() + 3600000L);
        Date end = new Date(start.getTime() + 3600000L);
        // Memory is asked as 3.0 GB and CPUs as 1.0; the 0.0 with a null unit sits where the disk
        // test passes 10.0 and GB.
        CIResRemote cs = service.addComputerSystemToReservation(service.createReservationDraft("R16C", "app", null, server.getSystemUserInfo(), start, end),
                "app server", null, "R16CSYS", null, null, null, null, false, 3.0, "GB", 1.0, 0.0, null, null, null, null, null,
                true, CIReservationConstants.FIND_CI_LEAST_REMAINING_CAPACITY_OVERALL, null);
        assertEquals("R16CS1", cs.getString("CINUM"));
        reserve("R16C");

        MboSetRemote left = service.getRemainingCapacityForComputerSystem("R16CS1", server.getSystemUserInfo(), start, end);
        // Two rows, one for memory and one for CPUs.
        assertEquals(2, left.count());
        for (int i = 0; i < 2; i++)
            assertEquals(left.getMbo(i).getString("ASSETATTRID"), 1.0, left.getMbo(i).getDouble("NUMVALUE"), 0.001);
    }

    /** the disk space turns into a FILESYSTEM child by the type attributes above, which name no direction: the file system is found
     *  among those the computer system contains, whether the computer system is found too or named */
    @Test
    public void aComputerSystemsDiskIsFoundAmongTheFileSystemsItContains() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=FILESYSTEM_CAPACITY DATATYPE=NUMERIC");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16DCS CLASSIFICATIONID=R16.DISKSERVER");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16DFS CLASSIFICATIONID=R16.FILESYSTEM");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16DCS OBJECTNAME=CI");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16DFS OBJECTNAME=CI");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16DCS ASSETATTRID=COMPUTERSYSTEM_MEMORYSIZE MEASUREUNITID=GB");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16DCS ASSETATTRID=COMPUTERSYSTEM_NUMCPUS");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16DFS ASSETATTRID=FILESYSTEM_CAPACITY MEASUREUNITID=GB");
        // R16D1 (4 GB) contains R16D1F and R16D2 (16 GB) contains R16D2F; each file system has 100
        // GB, and the computer system is the relation's source.
        for (String[] ci : new String[][] {{"R16D1", "4"}, {"R16D2", "16"}})
        {
            c.run("add CI CINUM=" + ci[0] + " CLASSSTRUCTUREID=R16DCS");
            spec(c, ci[0], "COMPUTERSYSTEM_MEMORYSIZE", "NUMVALUE=" + ci[1] + " MEASUREUNITID=GB");
            spec(c, ci[0], "COMPUTERSYSTEM_NUMCPUS", "NUMVALUE=2");
            c.run("add CI CINUM=" + ci[0] + "F CLASSSTRUCTUREID=R16DFS");
            spec(c, ci[0] + "F", "FILESYSTEM_CAPACITY", "NUMVALUE=100 MEASUREUNITID=GB");
            c.run("add CIRELATION SOURCECI=" + ci[0] + " TARGETCI=" + ci[0] + "F RELATIONNUM=RELATION.CONTAINS");
        }
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        Date start = new Date(server.getDate().getTime() + 3600000L);
        Date end = new Date(start.getTime() + 3600000L);
        String found = "";
        // The first pass leaves the computer system to be found (null), and the second names
        // R16D2; each uses its own reservation number, R16DA or R16DB.
        for (String named : new String[] {null, "R16D2"})
        {
            // Asks for 3 GB, 1 CPU and 10 GB of disk. Ranked by least remaining capacity, the
            // first pass picks R16D1 (4-3=1 left against 13).
            CIResRemote cs = service.addComputerSystemToReservation(service.createReservationDraft(named == null ? "R16DA" : "R16DB", "disk", null, server.getSystemUserInfo(), start, end),
                    "disk server", null, "R16DCS", named, null, null, null, false, 3.0, "GB", 1.0, 10.0, "GB", null, null, null, null,
                    true, CIReservationConstants.FIND_CI_LEAST_REMAINING_CAPACITY_OVERALL, null);
            // getChildren().get(0) is the file-system child made for the disk request, and its
            // CINUM must be the file system that the chosen computer system contains.
            found += cs.getString("CINUM") + " " + cs.getChildren().get(0).getString("CINUM") + " ";
        }
        assertEquals("R16D1 R16D1F R16D2 R16D2F ", found);
    }

    /** a file system's capacity changed on its own row, value and unit, is its computer system's disk space, by the type attribute
     *  above that names the file system's type as its child's */
    @Test
    public void aFileSystemsCapacityChangedIsItsComputerSystemsDiskSpace() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=FILESYSTEM_CAPACITY DATATYPE=NUMERIC");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16VFS CLASSIFICATIONID=R16.VOLUME");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16VFS ASSETATTRID=FILESYSTEM_CAPACITY MEASUREUNITID=GB");
        c.run("add MEASUREUNIT MEASUREUNITID=R16TB");
        // R16V and R16VF get no classification here; only the CONTAINS relation links them.
        c.run("add CI CINUM=R16V");
        c.run("add CI CINUM=R16VF");
        c.run("add CIRELATION SOURCECI=R16V TARGETCI=R16VF RELATIONNUM=RELATION.CONTAINS");
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        Date start = new Date(server.getDate().getTime() + 3600000L);
        // The CIRES row is added straight to the draft's CIRES set rather than through the
        // service; after its type, DISKSPACE and unit are set, the row has a child.
        CIResRemote cs = (CIResRemote) service.createReservationDraft("R16V", "volume", null, server.getSystemUserInfo(), start,
                new Date(start.getTime() + 3600000L)).getMboSet("CIRES").add();
        cs.setValue("CIRESTYPE", "COMPUTERSYSTEM");
        cs.setValue("DISKSPACE", 10.0);
        cs.setValue("DISKSPACEUNITID", "GB");
        // The child's first capacity spec row is changed to 2 R16TB, and the parent's DISKSPACE
        // and unit must read back as 2.00 R16TB.
        MboRemote capacity = cs.getChildren().get(0).getMboSet("CIRESCAPACITYSPEC").getMbo(0);
        capacity.setValue("NUMVALUE", 2.0);
        capacity.setValue("MEASUREUNITID", "R16TB");
        assertEquals("2.00 R16TB", cs.getString("DISKSPACE") + " " + cs.getString("DISKSPACEUNITID"));
    }

    /**
     * R16LONG is reserved shared in hours 1 to 2 (R16E1) and exclusively in hours 3 to 4 (R16E2).
     * Extending R16E1 to 2.5 hours saves, while extending it to 3.5 hours overlaps R16E2 and is
     * refused with AlreadyReserved.
     */
    @Test
    public void aReservedReservationIsExtendedOnlyUpToAnotherOnesExclusiveWindow() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true)).run("add CI CINUM=R16LONG");
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        // Times are in milliseconds: hour is 3,600,000 and now is the server's current time.
        long hour = 3600000L, now = server.getDate().getTime();
        // The CI is named directly with no class and no search lists.
        service.addCIToReservation(service.createReservationDraft("R16E1", "first", null, server.getSystemUserInfo(), new Date(now + hour), new Date(now + 2 * hour)),
                null, "first", null, "R16LONG", null, null, false, null, null, null, null, null, null, null, null, false, 0, null);
        reserve("R16E1");
        service.addCIToReservation(service.createReservationDraft("R16E2", "second", null, server.getSystemUserInfo(), new Date(now + 3 * hour), new Date(now + 4 * hour)),
                null, "second", null, "R16LONG", null, null, true, null, null, null, null, null, null, null, null, false, 0, null);
        reserve("R16E2");

        MboSetRemote first = set("CIRESERVATION", "reservationnum = 'R16E1'");
        // 5 * hour / 2 is 2.5 hours after now, before R16E2 starts at 3 hours.
        first.getMbo(0).setValue("ENDTIME", new Date(now + 5 * hour / 2));
        first.save();
        try
        {
            // 7 * hour / 2 is 3.5 hours after now, inside R16E2's window.
            first.getMbo(0).setValue("ENDTIME", new Date(now + 7 * hour / 2));
            first.save();
            fail("a reservation is extended into an exclusive reservation of its CI");
        }
        catch (MXApplicationException e)
        {
            assertEquals("AlreadyReserved", e.getErrorKey());
        }
    }

    /** a computer system asked for with no disk is ranked by what was asked, the file systems it contains aside */
    @Test
    public void aComputerSystemWithNoDiskAskedIsRankedAmongThoseWithFileSystems() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=FILESYSTEM_CAPACITY DATATYPE=NUMERIC");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16NCS CLASSIFICATIONID=R16.NODISK");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=R16NFS CLASSIFICATIONID=R16.NODISKFS");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16NCS OBJECTNAME=CI");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=R16NFS OBJECTNAME=CI");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16NCS ASSETATTRID=COMPUTERSYSTEM_MEMORYSIZE MEASUREUNITID=GB");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16NCS ASSETATTRID=COMPUTERSYSTEM_NUMCPUS");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=R16NFS ASSETATTRID=FILESYSTEM_CAPACITY MEASUREUNITID=GB");
        // R16N1 has 16 GB and R16N2 has 4 GB, each containing a 100 GB file system; asking for 3
        // GB, 1 CPU and no disk picks R16N2 (4-3=1 left against 13).
        for (String[] ci : new String[][] {{"R16N1", "16"}, {"R16N2", "4"}})
        {
            c.run("add CI CINUM=" + ci[0] + " CLASSSTRUCTUREID=R16NCS");
            spec(c, ci[0], "COMPUTERSYSTEM_MEMORYSIZE", "NUMVALUE=" + ci[1] + " MEASUREUNITID=GB");
            spec(c, ci[0], "COMPUTERSYSTEM_NUMCPUS", "NUMVALUE=2");
            c.run("add CI CINUM=" + ci[0] + "F CLASSSTRUCTUREID=R16NFS");
            spec(c, ci[0] + "F", "FILESYSTEM_CAPACITY", "NUMVALUE=100 MEASUREUNITID=GB");
            c.run("add CIRELATION SOURCECI=" + ci[0] + " TARGETCI=" + ci[0] + "F RELATIONNUM=RELATION.CONTAINS");
        }
        CIReservationServiceRemote service = (CIReservationServiceRemote) server.lookup("CIRESERVATION");
        Date start = new Date(server.getDate().getTime() + 3600000L);
        // The disk arguments are 0.0 and null, as in the memory-and-processors test.
        CIResRemote cs = service.addComputerSystemToReservation(service.createReservationDraft("R16N", "no disk", null, server.getSystemUserInfo(), start,
                new Date(start.getTime() + 3600000L)), "no disk", null, "R16NCS", null, null, null, null, false, 3.0, "GB", 1.0, 0.0, null, null, null,
                null, null, true, CIReservationConstants.FIND_CI_LEAST_REMAINING_CAPACITY_OVERALL, null);
        assertEquals("R16N2", cs.getString("CINUM"));
    }
}
