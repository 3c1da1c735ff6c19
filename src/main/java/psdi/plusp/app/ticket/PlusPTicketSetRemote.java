package psdi.plusp.app.ticket;

import psdi.app.ticket.TicketSetRemote;

/**
 * Implemented by the incident, problem and SR sets. It adds only the MboSet name constants below.
 */
public interface PlusPTicketSetRemote extends TicketSetRemote
{
    /**
     * Name of the price totals MboSet.
     */
    final static String PLUSPTKPRICETOTALS = "PLUSPTKPRICETOTALS";
    
    /**
     * Name of the work order totals MboSet.
     */
    final static String PLUSPWOTOTALS = "PLUSPWOTOTALS";

    /**
     * Name of the bill line MboSet.
     */
    final static String PLUSPBILLLINE = "PLUSPBILLLINE";
    
    /**
     * Name of the bill batch MboSet.
     */
    final static String PLUSPBILLBATCH = "PLUSPBILLBATCH";    
}
