package psdi.plusp.webclient.beans.pluspagree;

import psdi.webclient.system.beans.DataBean;

/**
 * Base bean of the tables of a service agreement's price schedule (its conditions, markups and
 * rates); the sets of those tables check that the agreement may still be edited.
 */
@SuppressWarnings("serial")
public class PlusPPriceSchedCustAgreeBean extends DataBean {
}
