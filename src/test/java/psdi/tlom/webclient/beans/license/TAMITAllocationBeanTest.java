package psdi.tlom.webclient.beans.license;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** A work order's licence allocation dialog opens only on an approved, started or waiting work order; an allocation typed on its tab
 *  and confirmed is saved with the work order: the licence's allocation, and its issue among the work order's actual licence lines
 *  (the work order of the line's reservation, which the approval made). */
public class TAMITAllocationBeanTest
{
    @Test
    public void allocationsTypedOnApprovedWorkOrdersAreIssuedToThem() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TLOAMLICENSE LICENSENUM=lic-wal ORGID=eaglena CAPACITY=10");
        String licence = id(bytes);
        c.run("add TLOAMLICENSE " + licence + " TLOAMLICSW TLOAMSOFTWAREID=42");
        c.run("status TLOAMLICENSE " + licence + " ACTIVE");
        String said = "";
        // a work order waiting for material (WMATL) reserves its licences as an approved one and takes allocations
        for (String[] wo : new String[][] {{"walt1", "100", "2", "desk7", "APPR"}, {"walt2", "90", "3", "desk8", "WMATL"}})
        {
            c.run("add TLOAMWO WONUM=" + wo[0] + " SITEID=bedford ORGID=eaglena");
            String id = id(bytes);
            c.run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE LICENSENUM=lic-wal LINECOST=" + wo[1] + " REQUESTEDCAP=" + wo[2]);
            c.run("event TLOAMWO filterrows WONUM=" + wo[0].toUpperCase());
            bytes.reset();
            c.run("event TLOAMWO alloc"); // the dialog the registry places: refused while the work order waits for approval
            c.run("status TLOAMWO " + id + " " + wo[4]);
            for (String event : new String[] {" alloc", ":allocff addrow", ":allocff setvalue ALLOCATETO=" + wo[3], ":allocff setvalue CAPACITY=" + wo[2], ":alloc allocok", " SAVE"})
                c.run("event TLOAMWO" + event);
            c.run("list TLOAMWO " + id + " TLOAMSHOWACTUALLICENSE");
            c.run("list TLOAMLICENSE " + licence + " TLOAMLICINTDIST wonum = '" + wo[0].toUpperCase() + "'");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("warning \\S+|(LICENSENUM|TRANSTYPE|LINECOST|WONUM|CAPACITY|ALLOCATETO)=\\S+").matcher(bytes.toString());
            while (m.find())
                said += m.group() + " ";
            said += "| ";
        }
        assertEquals("warning license#cannotAllocateWOStatus LICENSENUM=LIC-WAL TRANSTYPE=LICISSUE LINECOST=100.00 WONUM=WALT1 LICENSENUM=LIC-WAL CAPACITY=2.00 ALLOCATETO=desk7 WONUM=WALT1 | "
                + "warning license#cannotAllocateWOStatus LICENSENUM=LIC-WAL TRANSTYPE=LICISSUE LINECOST=90.00 WONUM=WALT2 LICENSENUM=LIC-WAL CAPACITY=3.00 ALLOCATETO=desk8 WONUM=WALT2 | ", said);
    }

    /** a row added on a tab stays the row typed into after the tab's addrow and capacity refresh its grandparent */
    @Test
    public void eachRowAddedOnATabKeepsWhatIsTypedIntoIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TLOAMLICENSE LICENSENUM=lic-tab ORGID=eaglena CAPACITY=10");
        String licence = id(bytes);
        c.run("add TLOAMLICENSE " + licence + " TLOAMLICSW TLOAMSOFTWAREID=42");
        c.run("status TLOAMLICENSE " + licence + " ACTIVE");
        c.run("add TLOAMWO WONUM=wtab1 SITEID=bedford ORGID=eaglena");
        String wo = id(bytes);
        c.run("add TLOAMWO " + wo + " TLOAMSHOWPLANLICENSE LICENSENUM=lic-tab LINECOST=90 REQUESTEDCAP=3");
        c.run("status TLOAMWO " + wo + " APPR");
        for (String event : new String[] {" filterrows WONUM=WTAB1", " alloc", ":allocff addrow", ":allocff setvalue ALLOCATETO=deskA", ":allocff setvalue CAPACITY=1",
            ":allocff addrow", ":allocff setvalue ALLOCATETO=deskB", ":allocff setvalue CAPACITY=2", ":alloc allocok", " SAVE"})
            c.run("event TLOAMWO" + event);
        bytes.reset();
        c.run("list TLOAMLICENSE " + licence + " TLOAMLICINTDIST");
        c.run("list TLOAMWO " + wo + " TLOAMSHOWACTUALLICENSE");
        String said = "";
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("(CAPACITY|ALLOCATETO)=\\S+|LICISSUE").matcher(bytes.toString()); m.find(); )
            said += m.group() + " ";
        assertEquals("CAPACITY=1.00 ALLOCATETO=deskA CAPACITY=2.00 ALLOCATETO=deskB LICISSUE LICISSUE ", said);
    }

    /** a licence's counts follow a work order's reservation (APPR), its allocations and its completion; a second
     *  work order's allocation past the capacity left is asked about first */
    @Test
    public void aLicencesCountsFollowAWorkOrdersReservationAndAllocations() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TLOAMLICENSE LICENSENUM=lic-cnt ORGID=eaglena CAPACITY=3");
        String licence = id(bytes);
        c.run("add TLOAMLICENSE " + licence + " TLOAMLICSW TLOAMSOFTWAREID=42");
        c.run("status TLOAMLICENSE " + licence + " ACTIVE");
        for (String[] wo : new String[][] {{"wcnt1", "2", "1"}, {"wcnt2", "1", "3"}})
        {
            c.run("add TLOAMWO WONUM=" + wo[0] + " SITEID=bedford ORGID=eaglena");
            String id = id(bytes);
            c.run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE LICENSENUM=lic-cnt LINECOST=100 REQUESTEDCAP=" + wo[1]);
            c.run("status TLOAMWO " + id + " APPR");
            c.run("list TLOAMLICENSE licensenum = 'LIC-CNT'");
            for (String event : new String[] {" filterrows WONUM=" + wo[0].toUpperCase(), " alloc", ":allocff addrow", ":allocff setvalue ALLOCATETO=desk" + wo[0],
                ":allocff setvalue CAPACITY=" + wo[2], ":alloc allocok"})
                c.run("event TLOAMWO" + event);
            if (bytes.toString().contains("license#totalIntCapGreaterLicCap")) // the question, answered ok: issued above the capacity
                c.run("answer ok");
            c.run("event TLOAMWO SAVE");
            c.run("list TLOAMLICENSE licensenum = 'LIC-CNT'");
            c.run("status TLOAMWO " + id + " COMP");
            c.run("list TLOAMLICENSE licensenum = 'LIC-CNT'");
        }
        String said = "";
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("(ALLOCATED|RESERVED|AVAILABLE)CAPACITY=\\S+|license#totalIntCapGreaterLicCap").matcher(bytes.toString()); m.find(); )
            said += m.group().replaceAll("CAPACITY=", " ") + " ";
        assertEquals("ALLOCATED 0.00 RESERVED 2.00 AVAILABLE 1.00 ALLOCATED 1.00 RESERVED 1.00 AVAILABLE 1.00 ALLOCATED 1.00 RESERVED 0.00 AVAILABLE 2.00 "
                + "ALLOCATED 1.00 RESERVED 1.00 AVAILABLE 1.00 license#totalIntCapGreaterLicCap ALLOCATED 4.00 RESERVED 0.00 AVAILABLE -1.00 ALLOCATED 4.00 RESERVED 0.00 AVAILABLE -1.00 ", said);
    }

    /** typed into the start: a reservation's capacity typed under the work order's plan line counts at once, as typed under the licence */
    @Test
    public void aReservationTypedUnderThePlanLineCountsAtOnce() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add TLOAMLICENSE LICENSENUM=lic-typ ORGID=eaglena CAPACITY=3");
        String licence = id(bytes);
        c.run("add TLOAMLICENSE " + licence + " TLOAMLICSW TLOAMSOFTWAREID=42");
        c.run("status TLOAMLICENSE " + licence + " ACTIVE");
        c.run("add TLOAMWO WONUM=wtyp SITEID=bedford ORGID=eaglena");
        String wo = id(bytes);
        c.run("add TLOAMWO " + wo + " TLOAMSHOWPLANLICENSE LICENSENUM=lic-typ LINECOST=100 REQUESTEDCAP=2");
        String line = id(bytes);
        c.run("status TLOAMWO " + wo + " APPR");
        c.run("list TAMITLICRESERV licensenum = 'LIC-TYP'");
        String reservation = bytes.toString().replaceAll("(?s).*\\n(\\d+)  LICENSENUM=LIC-TYP.*", "$1");
        bytes.reset();
        for (String capacity : new String[] {"1", "3"})
        {
            c.run("set TLOAMWPLICENSE " + line + " TAMITLICRESERV " + reservation + " CAPACITY=" + capacity);
            c.run("list TLOAMLICENSE licensenum = 'LIC-TYP'");
        }
        c.run("status TLOAMWO " + wo + " COMP");
        c.run("list TLOAMLICENSE licensenum = 'LIC-TYP'");
        String said = "";
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("(RESERVED|AVAILABLE)CAPACITY=\\S+").matcher(bytes.toString()); m.find(); )
            said += m.group().replaceAll("CAPACITY=", " ") + " ";
        assertEquals("RESERVED 1.00 AVAILABLE 2.00 RESERVED 3.00 AVAILABLE 0.00 RESERVED 0.00 AVAILABLE 3.00 ", said);
    }

    /** the id of the record the start added last */
    private static String id(ByteArrayOutputStream bytes)
    {
        return bytes.toString().replaceAll("(?s).*added \\w+ (\\d+).*", "$1");
    }
}
