package psdi.plusp.webclient.beans.pluspwo;

import psdi.webclient.beans.workorder.WorkorderAppBean;

/** The service provider's work order application bean, which the service catalog's work order bean extends. */
public class PlusPWorkorderAppBean extends WorkorderAppBean
{
}
