/*
 * Remote interface for the related SLA set that adds no methods to RelatedSLASetRemote.
 */
package psdi.plusp.app.sla;

import psdi.app.sla.RelatedSLASetRemote;

public interface PlusPRelatedSLASetRemote extends RelatedSLASetRemote {

}
