package psdi.plusp.app.ticket;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.plusp.app.pluspbill.PlusPGBTransRemote;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * The billing logic of the service provider's tickets (service requests, incidents and problems),
 * as PlusPWorkorderUtil holds it for work orders: the ticket's price totals, the prices of its
 * actual lines from its price schedule, its bill batch and its service address.
 */
public class PlusPTicketUtil implements MboConstants, Serializable
{
    /** The actual lines of a ticket, in the order of the totals rows: labor, material, service, tool. */
    static final String[] LINES = {"LABTRANS", "MATUSETRANS", "SERVRECTRANS", "TOOLTRANS"};

    /** The price totals of each kind of line, in the same order. */
    static final String[] ACTUAL_PRICES = {"ACTLABPRICE", "ACTMATPRICE", "ACTSRVPRICE", "ACTTOOLPRICE"};

    /** The agreement fields that a copy of a ticket does not take: it has to be applied again. */
    static final Set<String> SKIP_COPY = new HashSet<String>(Arrays.asList("PLUSPAGREEMENT", "PLUSPPRICESCHED", "PLUSPREVNUM",
        "PLUSPTOTALBILLPR", "PLUSPBILLAPPROVED", "PLUSPRESPONSEPLAN", "SLAAPPLIED"));

    private transient StatefulMbo ticket;
    private int addressUserInput = -1;

    public PlusPTicketUtil(StatefulMbo ticket)
    {
        this.ticket = ticket;
    }

    public void init() throws MXException
    {
        try
        {
            new PlusPCustomerUtil(ticket).setCustomerFieldFlag();
        }
        catch (RemoteException e)
        {
            throw new MXApplicationException("system", "remoteexception", e);
        }
    }

    /** A new ticket starts with price totals of 0. */
    public void add() throws MXException, RemoteException
    {
        MboRemote totals = ticket.getMboSet("PLUSPTKPRICETOTALS").addAtEnd(NOACCESSCHECK);
        for (String price : ACTUAL_PRICES)
            totals.setValue(price, 0.0, 11L);
        new PlusPCustomerUtil(ticket).setCustomerFieldFlag();
    }

    public void delete(long accessModifier) throws MXException, RemoteException
    {
        ticket.getMboSet("PLUSPTKPRICETOTALS").deleteAll(NOACCESSCHECK);
    }

    public void undelete() throws MXException, RemoteException
    {
        ticket.getMboSet("PLUSPTKPRICETOTALS").undeleteAll();
    }

    /**
     * Asks the user, once, whether a ticket already in a bill batch may change; true goes on. A
     * ticket changed from its bill line or batch, or already approved for billing, is not asked
     * about.
     */
    public boolean warnAssociatedWithBillBatch(String warnKey) throws RemoteException, MXException
    {
        MboRemote owner = ticket.getOwner();
        if (owner != null && (owner.isBasedOn("PLUSPBILLLINE") || owner.isBasedOn("PLUSPBILLBATCH")))
            return true;
        if (ticket.getBoolean("PLUSPBILLAPPROVED") || ticket.getMboSet("PLUSPBILLBATCH").isEmpty())
            return true;
        int userInput = MXApplicationYesNoCancelException.getUserInput("warnAssociatedWithBillBatch", MXServer.getMXServer(), ticket.getUserInfo());
        switch (userInput)
        {
            case -1:
                MboRemote batch = ticket.getMboSet("PLUSPBILLBATCH").getMbo(0);
                throw new MXApplicationYesNoCancelException("warnAssociatedWithBillBatch", "pluspservprov", warnKey,
                    new String[] {batch.getString("billbatchnum"), batch.getString("status")});
            case MXApplicationYesNoCancelException.YES:
                return true;
            default:
                return false;
        }
    }

    /** Forgets the user's answer to the question of keeping or copying the service address. */
    public void resetAddressUserInput()
    {
        addressUserInput = -1;
    }

    /** The street address from its parts, for example "12 N Main St #4". */
    public void setStreetAddress() throws MXException, RemoteException
    {
        String prefix = getPrefix();
        StringBuilder address = new StringBuilder();
        for (String part : new String[] {"staddrnumber", "staddrdirprfx", "staddrstreet", "staddrsttype", "staddrdirsfx"})
            if (!ticket.isNull(prefix + part))
                address.append(' ').append(ticket.getString(prefix + part));
        if (!ticket.isNull(prefix + "staddrunitnum"))
            address.append(ticket.isNull(prefix + "staddrdirsfx") ? " #" : ", #").append(ticket.getString(prefix + "staddrunitnum"));
        ticket.setValue(prefix + "streetaddress", address.toString().trim(), NOACCESSCHECK);
    }

    /** A ticket is closed in its status CLOSED. */
    public boolean isClosed() throws RemoteException, MXException
    {
        return "CLOSED".equals(ticket.getInternalStatus());
    }

    /** Whether the ticket is in a bill batch that has been billed. */
    public boolean hasBeenBilled() throws RemoteException, MXException
    {
        StatefulMboRemote batch = (StatefulMboRemote) ticket.getMboSet("PLUSPBILLBATCH").getMbo(0);
        return batch != null && "BILLED".equals(batch.getInternalStatus());
    }

    public boolean allowPropagateKeyValue() throws RemoteException, MXException
    {
        MboRemote owner = ticket.getOwner();
        return owner == null || !owner.isBasedOn("PLUSPGBTRANS");
    }

    /** A copy of a ticket starts with price totals of its own. */
    public void duplicateExtraMbos(MboRemote newTicket) throws MXException, RemoteException
    {
        MboSetRemote totals = newTicket.getMboSet("PLUSPTKPRICETOTALS");
        if (totals.isEmpty())
        {
            MboRemote row = totals.addAtEnd(NOACCESSCHECK);
            for (String price : ACTUAL_PRICES)
                row.setValue(price, 0.0, 11L);
        }
    }

    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        return SKIP_COPY.contains(mvi.getName().toUpperCase());
    }

    /**
     * Takes the price schedule off the ticket, when the ticket is not billed: the user is asked
     * first, then the fees the schedule added are deleted and the others unlinked at a bill price
     * of 0 (as a work order's), the agreement fields are cleared and the lines priced at their cost.
     */
    public boolean removePS(String alreadyBilledKey) throws RemoteException, MXException
    {
        if (hasBeenBilled())
            throw new MXApplicationException("pluspservprov", alreadyBilledKey);
        int userInput = MXApplicationYesNoCancelException.getUserInput("removePS", MXServer.getMXServer(), ticket.getUserInfo());
        if (!ticket.getUserInfo().isInteractive())
            userInput = MXApplicationYesNoCancelException.YES;
        switch (userInput)
        {
            case -1:
                throw new MXApplicationYesNoCancelException("removePS", "pluspservprov", "removePS");
            case MXApplicationYesNoCancelException.YES:
                MboSetRemote fees = ticket.getMboSet("PLUSPGBTRANS");
                MboRemote fee;
                for (int i = 0; (fee = fees.getMbo(i)) != null; i++)
                {
                    if (fee.getBoolean("addedbyprsched"))
                        fee.delete(MboConstants.NOACCESSCHECK);
                    else
                    {
                        ((PlusPGBTransRemote) fee).deselectPS();
                        fee.setValue("billprice", 0, MboConstants.NOACCESSCHECK);
                    }
                }
                recalculatePrices(null);
                calculateTotals(ticket, false, true);
                return true;
            default:
                return false;
        }
    }

    /**
     * Prices the actual lines from a price schedule (none: at their cost) and gives them, and the
     * ticket, its agreement.
     */
    public void recalculatePrices(MboRemote priceSched) throws RemoteException, MXException
    {
        setAgreementValues(ticket, priceSched);
        for (int kind = 0; kind < LINES.length; kind++)
        {
            MboSetRemote lines = ticket.getMboSet(LINES[kind]);
            MboRemote line;
            for (int i = 0; (line = lines.getMbo(i)) != null; i++)
            {
                if (kind == 0)
                    PluspPriceCalculator.recalculateLaborPrice(line, priceSched);
                else if (kind == 1)
                    PluspPriceCalculator.recalculateMaterialPrice(line, priceSched);
                else if (kind == 2)
                    PluspPriceCalculator.recalculateServicePrice(line, priceSched);
                else
                    PluspPriceCalculator.recalculateToolPrice(line, priceSched);
                setAgreementValues(line, priceSched);
            }
        }
    }

    private static void setAgreementValues(MboRemote mbo, MboRemote priceSched) throws MXException, RemoteException
    {
        if (priceSched != null)
        {
            mbo.setValue("pluspagreement", priceSched.getString("agreement"), 11L);
            mbo.setValue("plusppricesched", priceSched.getString("priceschedule"), 11L);
            mbo.setValue("plusprevnum", priceSched.getInt("revisionnum"), 11L);
        }
        else
        {
            mbo.setValueNull("pluspagreement", 11L);
            mbo.setValueNull("plusppricesched", 11L);
            mbo.setValueNull("plusprevnum", 11L);
        }
    }

    /**
     * The totals of a ticket (PLUSPWOTOTALS, made anew on each call and never saved: a row for labor, materials, services, tools,
     * fees and one for all, as a work order's): the cost, price and taxes of its actual lines and fees and what they bill; a ticket
     * bills its labor and its fees (as its price totals add them up, PlusPAgreementFinder.updateOwnerPriceSum), and its bill price
     * (PLUSPTOTALBILLPR) is theirs. With recalculate the lines are first priced again from the ticket's price schedule; with
     * updatePriceTotals the ticket's price totals take the lines' actual prices.
     */
    public static void calculateTotals(MboRemote ticket, boolean recalculate, boolean updatePriceTotals) throws MXException, RemoteException
    {
        if (recalculate && ticket instanceof PlusPTicketRemote)
            ((PlusPTicketRemote) ticket).recalculatePrices(ticket.getMboSet("PLUSPPRICESCHED").getMbo(0));
        MboSetRemote totals = ticket.getMboSet("PLUSPWOTOTALS");
        totals.reset();
        totals.clear();
        String[] labels = {ticket.getMessage("pluspservprov", "Labor"), ticket.getMessage("pluspservprov", "Material"),
            ticket.getMessage("pluspservprov", "Service"), ticket.getMessage("pluspservprov", "Tool"),
            ticket.getMessage("pluspservprov", "FeesAndCharges"), ticket.getMessage("plusptotals", "labelTotal")};
        double[] all = new double[4];
        double[] prices = new double[LINES.length];
        for (int kind = 0; kind < labels.length; kind++)
        {
            // cost, price, taxes and bill price of the row
            double[] row = kind == labels.length - 1 ? all : new double[4];
            if (kind < LINES.length)
                addLines(row, ticket.getMboSet(LINES[kind]), "linecost", "plusp", kind == 0);
            else if (kind == LINES.length)
                addLines(row, ticket.getMboSet("PLUSPGBTRANS"), null, "", true);
            if (kind < LINES.length)
                prices[kind] = row[1];
            if (row != all)
                for (int i = 0; i < all.length; i++)
                    all[i] += row[i];
            MboRemote total = totals.addAtEnd(NOACCESSCHECK);
            total.setValue("resource", labels[kind], 11L);
            total.setValue("actualcost", row[0], 11L);
            total.setValue("actualprice", row[1], 11L);
            total.setValue("totaltranstax", row[2], 11L);
            total.setValue("billprice", row[3], 11L);
        }
        ticket.setValue("plusptotalbillpr", all[3], 11L);
        if (updatePriceTotals)
        {
            MboSetRemote priceTotals = ticket.getMboSet("PLUSPTKPRICETOTALS");
            MboRemote row = priceTotals.getMbo(0);
            if (row == null)
                row = priceTotals.addAtEnd(NOACCESSCHECK);
            for (int kind = 0; kind < LINES.length; kind++)
                row.setValue(ACTUAL_PRICES[kind], prices[kind], 11L);
        }
    }

    /** Adds up the lines' cost (where they have one), price (PREFIX+LINEPRICE), taxes (PREFIX+TAX1AMT … TAX6AMT) and, billed, bill price. */
    private static void addLines(double[] sums, MboSetRemote lines, String cost, String prefix, boolean billed) throws MXException, RemoteException
    {
        MboRemote line;
        for (int i = 0; (line = lines.getMbo(i)) != null; i++)
        {
            if (line.toBeDeleted())
                continue;
            if (cost != null)
                sums[0] += line.getDouble(cost);
            sums[1] += line.getDouble(prefix + "lineprice");
            for (int tax = 1; tax <= 6; tax++)
                sums[2] += line.getDouble(prefix + "tax" + tax + "amt");
            if (billed)
                sums[3] += line.getDouble(prefix + "billprice");
        }
    }

    /** Gives a field of the ticket's actual lines (their PLUSP field, such as PLUSPCUSTOMER) a new value. */
    public static void updateTicketChildrenInformation(MboRemote ticket, String attribute, String value) throws RemoteException, MXException
    {
        for (String relationship : LINES)
        {
            MboSetRemote lines = ticket.getMboSet(relationship);
            MboRemote line;
            for (int i = 0; (line = lines.getMbo(i)) != null; i++)
                line.setValue("PLUSP" + attribute, value, 11L);
        }
    }

    private String getPrefix() throws MXException, RemoteException
    {
        return psdi.plusp.app.pluspcustagree.PlusPAgreementFinder.getFieldPrefix(ticket);
    }
}
