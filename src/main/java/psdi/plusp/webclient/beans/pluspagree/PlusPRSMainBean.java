package psdi.plusp.webclient.beans.pluspagree;

/**
 * Base bean of the rate and markup tables of a price schedule (crafts, materials, services and
 * tools); each subclass refuses new rows while its no-charge field is set on the schedule.
 */
@SuppressWarnings("serial")
public class PlusPRSMainBean extends PlusPPriceSchedCustAgreeBean {
}
