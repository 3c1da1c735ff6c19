/*
 * Remote interface for PlusPRelatedSLA that adds no methods to RelatedSLARemote.
 */
package psdi.plusp.app.sla;

import psdi.app.sla.RelatedSLARemote;

public interface PlusPRelatedSLARemote extends RelatedSLARemote {

}
