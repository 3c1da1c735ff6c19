package psdi.plusp.webclient.beans.pluspsolut;

import psdi.webclient.system.beans.QbeBean;

/**
 * The search (QBE) bean of the solutions application.
 */
public class PlusPSearchSolutBean extends QbeBean {
}
