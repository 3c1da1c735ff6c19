package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Prices the labor, material, service and tool lines of work orders, tickets and sales orders from
 * the price schedule of a customer agreement. A line's price (PLUSPLINEPRICE) is its cost with the
 * schedule's markup; a schedule that does not charge for the kind of line prices it at 0, and with
 * no schedule the price is the cost.
 * <ul>
 * <li>Labor: the best matching craft price of the schedule (PLUSPCRAFTPRIC, ordered by
 * CraftPriceComparator) gives the price per hour; else the markup of the craft (PLUSPCRAFTMU), else
 * the schedule's markup for internal or outside labor, on the line cost.</li>
 * <li>Materials, services and tools: the markup row of the line's commodity or group (PLUSPMATMU,
 * PLUSPSERVMU, PLUSPTOOLSMU), else the schedule's own markup, is taken on the line cost, or on the
 * list price of the schedule's price book when the row or schedule says so (its NP flag).</li>
 * </ul>
 * A markup is a percentage: 10 adds a tenth, -100 prices at 0.
 */
public class PluspPriceCalculator
{
    private static final String LINE_PRICE = "plusplineprice";

    public static void recalculateLaborPrice(MboRemote line, MboRemote priceSched) throws MXException, RemoteException
    {
        double cost = line.getDouble("linecost");
        if (priceSched == null)
        {
            setPrice(line, cost);
            return;
        }
        if (priceSched.getBoolean("nochargelabor"))
        {
            setPrice(line, 0.0);
            return;
        }
        MboRemote rate = getCraftPrice(line, priceSched);
        if (rate != null)
        {
            setPrice(line, rate.getDouble("unitprice") * getLaborHours(line));
            return;
        }
        MboRemote craftMarkup = findRow(priceSched.getMboSet("PLUSPCRAFTMU"), "craft", line.getString("craft"), null, null);
        double markup;
        if (craftMarkup != null)
            markup = craftMarkup.getDouble("markup");
        else
            markup = priceSched.getDouble(isOutside(line) ? "muexternallabor" : "muinternallabor");
        setPrice(line, withMarkup(cost, markup));
    }

    public static void recalculateMaterialPrice(MboRemote line, MboRemote priceSched) throws MXException, RemoteException
    {
        recalculate(line, priceSched, "nochargematerial", "PLUSPMATMU", "commoditygroup", "commodity", "calcmaterials", "calcmatmunp", "itempricebook");
    }

    public static void recalculateServicePrice(MboRemote line, MboRemote priceSched) throws MXException, RemoteException
    {
        recalculate(line, priceSched, "nochargeservice", "PLUSPSERVMU", "servicegroup", "service", "calcservices", "calcservmunp", "servicepricebook");
    }

    public static void recalculateToolPrice(MboRemote line, MboRemote priceSched) throws MXException, RemoteException
    {
        recalculate(line, priceSched, "nochargetool", "PLUSPTOOLSMU", "commoditygroup", "commodity", "calctools", "calctoolmunp", "toolpricebook");
    }

    /**
     * The list price of the line's item, for the line's quantity of one: the list price of the
     * item in the approved price books of the line's organization in effect on the date (today
     * when null), or 0 when no book lists it.
     */
    public static double getItemListPrice(MboRemote line, Date priceDate) throws MXException, RemoteException
    {
        if (line.isNull("itemnum"))
            return 0.0;
        Date when = priceDate != null ? priceDate : MXServer.getMXServer().getDate();
        SqlFormat where = new SqlFormat(line, "itemnum = :itemnum and orgid = :orgid");
        MboSetRemote lines = line.getMboSet("$PLUSPLISTPRICE", "PLUSPPBLINE", where.format());
        MboRemote bookLine;
        for (int i = 0; (bookLine = lines.getMbo(i)) != null; i++)
        {
            MboRemote book = getCurrentPriceBook(line, bookLine.getString("pricebook"), when);
            if (book != null && book.getInt("revision") == bookLine.getInt("revision"))
                return bookLine.getDouble("listprice");
        }
        return 0.0;
    }

    /**
     * The revision of a price book of the record's organization that is in effect on a date: an
     * approved (or since expired) revision whose dates hold the date, the latest if several do;
     * null when none does.
     */
    public static MboRemote getCurrentPriceBook(MboRemote mbo, String priceBook, Date effectiveDate) throws MXException, RemoteException
    {
        if (priceBook == null || priceBook.length() == 0)
            return null;
        SqlFormat where = new SqlFormat(mbo, "pricebook = :1 and orgid = :orgid");
        where.setObject(1, "PLUSPPRICEBOOK", "PRICEBOOK", priceBook);
        MboSetRemote books = mbo.getMboSet("$PLUSPCURRENTPB_" + priceBook, "PLUSPPRICEBOOK", where.format());
        books.reset();
        Date when = effectiveDate != null ? effectiveDate : MXServer.getMXServer().getDate();
        MboRemote current = null;
        MboRemote book;
        for (int i = 0; (book = books.getMbo(i)) != null; i++)
        {
            String status = book.getTranslator().toInternalString("PLUSPPBSTATUS", book.getString("status"), book);
            if (!"APPR".equals(status) && !"EXPIRED".equals(status))
                continue;
            if (!book.isNull("startdate") && book.getDate("startdate").after(when))
                continue;
            if (!book.isNull("enddate") && !book.getDate("enddate").after(when))
                continue;
            if (current == null || book.getInt("revision") > current.getInt("revision"))
                current = book;
        }
        return current;
    }

    private static void recalculate(MboRemote line, MboRemote priceSched, String noCharge, String markups, String groupField,
        String codeField, String markupField, String onListField, String priceBookField) throws MXException, RemoteException
    {
        double cost = line.getDouble("linecost");
        if (priceSched == null)
        {
            setPrice(line, cost);
            return;
        }
        if (priceSched.getBoolean(noCharge))
        {
            setPrice(line, 0.0);
            return;
        }
        String group = hasAttribute(line, "commoditygroup") ? line.getString("commoditygroup") : null;
        String code = hasAttribute(line, "commodity") ? line.getString("commodity") : null;
        MboRemote row = findRow(priceSched.getMboSet(markups), groupField, group, codeField, code);
        double markup;
        boolean onList;
        if (row != null)
        {
            markup = row.getDouble(markupField);
            onList = row.getBoolean("calcmunp");
        }
        else
        {
            markup = priceSched.getDouble(markupField);
            onList = priceSched.getBoolean(onListField);
        }
        double base = cost;
        if (onList)
        {
            MboRemote book = getCurrentPriceBook(line, priceSched.getString(priceBookField), null);
            if (book != null && !line.isNull("itemnum"))
            {
                MboSetRemote bookLines = book.getMboSet("PLUSPPBLINE");
                MboRemote bookLine;
                for (int i = 0; (bookLine = bookLines.getMbo(i)) != null; i++)
                    if (bookLine.getString("itemnum").equals(line.getString("itemnum")))
                    {
                        base = bookLine.getDouble("listprice") * getQuantity(line);
                        break;
                    }
            }
        }
        setPrice(line, withMarkup(base, markup));
    }

    /** The craft price that fits the line best: the one with most of its keys filled and equal to the line's. */
    private static MboRemote getCraftPrice(MboRemote line, MboRemote priceSched) throws MXException, RemoteException
    {
        List<MboRemote> fitting = new ArrayList<MboRemote>();
        MboSetRemote prices = priceSched.getMboSet("PLUSPCRAFTPRIC");
        MboRemote price;
        for (int i = 0; (price = prices.getMbo(i)) != null; i++)
        {
            if (price.toBeDeleted())
                continue;
            if (fits(price, line, "craft") && fits(price, line, "skilllevel") && fits(price, line, "transtype"))
                fitting.add(price);
        }
        if (fitting.isEmpty())
            return null;
        Collections.sort(fitting, new CraftPriceComparator());
        return fitting.get(0);
    }

    /** A key of a price row fits a line when it is empty or equal to the line's. */
    private static boolean fits(MboRemote price, MboRemote line, String key) throws MXException, RemoteException
    {
        if (price.isNull(key))
            return true;
        return hasAttribute(line, key) && price.getString(key).equalsIgnoreCase(line.getString(key));
    }

    /**
     * The markup row of a commodity: one naming the code first, then one naming only the group, then
     * one naming neither.
     */
    private static MboRemote findRow(MboSetRemote rows, String groupField, String group, String codeField, String code) throws MXException, RemoteException
    {
        MboRemote groupOnly = null;
        MboRemote any = null;
        MboRemote row;
        for (int i = 0; (row = rows.getMbo(i)) != null; i++)
        {
            if (row.toBeDeleted())
                continue;
            boolean noGroup = row.isNull(groupField);
            boolean noCode = codeField == null || row.isNull(codeField);
            if (!noCode && code != null && row.getString(codeField).equals(code))
                return row;
            if (noCode && !noGroup && group != null && row.getString(groupField).equals(group))
                groupOnly = groupOnly == null ? row : groupOnly;
            if (noCode && noGroup)
                any = any == null ? row : any;
        }
        return groupOnly != null ? groupOnly : any;
    }

    private static double getLaborHours(MboRemote line) throws MXException, RemoteException
    {
        if (hasAttribute(line, "regularhrs"))
            return line.getDouble("regularhrs") + (hasAttribute(line, "premiumpayhours") ? line.getDouble("premiumpayhours") : 0.0);
        return hasAttribute(line, "laborhrs") ? line.getDouble("laborhrs") : 0.0;
    }

    private static double getQuantity(MboRemote line) throws MXException, RemoteException
    {
        for (String field : new String[] {"quantity", "itemqty", "toolqty"})
            if (hasAttribute(line, field))
                return Math.abs(line.getDouble(field));
        return 1.0;
    }

    private static boolean isOutside(MboRemote line) throws MXException, RemoteException
    {
        return hasAttribute(line, "outside") && line.getBoolean("outside");
    }

    private static boolean hasAttribute(MboRemote line, String attribute) throws RemoteException
    {
        return line.getThisMboSet().getMboSetInfo().getMboValueInfo(attribute.toUpperCase()) != null;
    }

    private static double withMarkup(double base, double markup)
    {
        return base * (1.0 + markup / 100.0);
    }

    /** the line's price, which it is billed at (PLUSPBILLPRICE) unless its bill price was adjusted (PLUSPPRICEADJ), as a fee is */
    private static void setPrice(MboRemote line, double price) throws MXException, RemoteException
    {
        line.setValue(LINE_PRICE, price, 11L);
        if (hasAttribute(line, "pluspbillprice") && !(hasAttribute(line, "plusppriceadj") && line.getBoolean("plusppriceadj")))
            line.setValue("pluspbillprice", price, 11L);
    }
}
