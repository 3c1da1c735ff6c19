/*
 * Person application bean that replaces setvalue, the handler for a value typed into a bound
 * field. A value chosen in a lookup is set directly; query and default fields go to setQbe or
 * setDefaultValue; other values are first tried through smart fill. Smart fill either sets a
 * unique match at once or queues a selection event, using pluspselectcompany instead of
 * selectvalue when the first match is based on COMPANIES. Anything else falls through to a plain
 * setValue on the event's row.
 */
package psdi.plusp.webclient.beans.pluspper;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusPPersonAppBean extends StatefulAppBean
{

	public PlusPPersonAppBean()
	{
	}

	public int setvalue()
		throws MXException, RemoteException
	{
		HttpServletRequest request = clientSession.getRequest();
		WebClientEvent event = clientSession.getCurrentEvent();
		String targetId = event.getTargetId();
		// Resolves the field control that raised the event; without it the event is ignored and 1
		// is returned.
		BoundComponentInstance ci = (BoundComponentInstance)clientSession.getCurrentApp().getCurrentPage().getComponentInstance(targetId);
		if(ci != null)
		{
			// Marks the control's data stale so it is redrawn after the change.
			ci.setDataValid(false);
			String attributeName = ci.getProperty("dataattribute");
			if(event.getValue() instanceof MboRemote)
				setValue(attributeName, (MboRemote)event.getValue());
			else
			{
				// Prefers the changed value posted with the request, falling back to the event's
				// own value string when that is null.
				String value = request.getParameter("changedcomponentvalue");
				if(WebClientRuntime.isNull(value))
					value = event.getValueString();
				if(ci.isQuery())
					setQbe(ci.getQbeNameWithPrepend(), value);
				else
				if(ci.isDefault())
					setDefaultValue(attributeName, value);
				else
				{
					int rownum = getRowIndexFromEvent(event);
					ControlInstance ctrl = clientSession.getCurrentEventHandler();
					// Smart fill runs only for a non-empty value while the webclient.smartfill
					// property is on (default "on") and the control lacks smartfilloff=true.
					if(!WebClientRuntime.isNull(value) && WebClientRuntime.getWebClientProperty("webclient.smartfill", "on").equals("on") && !Boolean.valueOf(ctrl.getProperty("smartfilloff")).booleanValue())
					{
						String lookup = ctrl.getProperty("lookup");
						if(WebClientRuntime.isNull(lookup))
						{
							// With no lookup on the control, the attribute's own lookup name from
							// the row's value data is used.
							MboValueData mbovd = getMboValueData(rownum, attributeName);
							if(mbovd != null)
								lookup = mbovd.getLookupName();
						}
						// Long-description, date and GL navigator lookups are excluded from smart
						// fill, as is a field with no lookup.
						if(!WebClientRuntime.isNull(lookup) && !lookup.equalsIgnoreCase("longdesc") && !lookup.equalsIgnoreCase("datelookup") && !lookup.equalsIgnoreCase("glnavigator"))
						{
							MboSetRemote smartfillMboSet = smartFill(attributeName, value, false);
							if(smartfillMboSet != null)
							{
								MboRemote mbo = smartfillMboSet.getMbo(0);
								// Exactly one match (row 0 present, row 1 absent) is set straight
								// into the field.
								if(mbo != null && smartfillMboSet.getMbo(1) == null)
								{
									try
									{
										setValue(attributeName, mbo);
										// The smart-fill set is cleaned up only when it holds
										// nothing to save.
										if(!smartfillMboSet.toBeSaved())
											smartfillMboSet.cleanup();
									}
									catch(MXException mxex)
									{
										// On failure the matched mbo is kept on the event before
										// rethrowing.
										event.setValue(mbo);
										throw mxex;
									}
									return 1;
								}
								// Several matches: the typed text is kept and focus returns to the
								// last control before a selection list is offered.
								smartFillValue = value;
								ctrl.getPage().focusOnLast();
								if(ci != null)
									ci.setDataValid(false);
								// Pending events are dropped so the queued selection event is
								// handled next.
								clientSession.getEventQueue().clear();
								String selectevent = "selectvalue";
								if(mbo != null && mbo.isBasedOn("COMPANIES"))
									selectevent = "pluspselectcompany";
								clientSession.queueEvent(new WebClientEvent(selectevent, targetId, smartfillMboSet, clientSession));
								return 1;
							}
						}
					}
					// The 16L flag is passed unchanged to setValue for values that did not go
					// through smart fill.
					setValue(rownum, attributeName, value, 16L);
				}
			}
		}
		return 1;
	}
}
