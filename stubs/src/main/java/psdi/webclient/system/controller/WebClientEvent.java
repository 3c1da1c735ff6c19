// Stand-in for the host framework's WebClientEvent: an event of the screens: its type (the name of the
// bean method that handles it), the control it is aimed at, a value, and the user's session.
package psdi.webclient.system.controller;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.webclient.system.session.WebClientSession;

public class WebClientEvent
{
    private final String type;
    private final String targetId;
    private Object value;
    private final WebClientSession session;
    private ComponentInstance sourceComponent;
    private ControlInstance sourceControl;
    private int row = -1;
    private int messageReturn = -1;
    private boolean processed;
    private final Map<String, String> parameters = new HashMap<>();
    private String additionalEvent;
    private String additionalEventValue;
    private Long uniqueId;
    private String contentType;
    private byte[] body;

    public WebClientEvent(String type, String targetId, Object value, WebClientSession session)
    {
        this.type = type;
        this.targetId = targetId;
        this.value = value;
        this.session = session;
    }

    public WebClientEvent(String type, String targetId, Object value, WebClientSession session, ComponentInstance source)
    {
        this(type, targetId, value, session);
        this.sourceComponent = source;
    }

    /** an event with the event that follows it (a changeapp's: the ticket it came from, SR/19) and a record's unique id (a changeapp's
     *  record to show; a table's row event gives its row by it) */
    public WebClientEvent(String type, String targetId, Object value, String unused, String additionalEvent, long uniqueId, WebClientSession session)
    {
        this(type, targetId, value, session);
        this.additionalEvent = additionalEvent;
        this.row = (int) uniqueId;
        this.uniqueId = uniqueId;
    }

    public WebClientEvent(String type, String targetId, Object value, String unused, String additionalEvent, String additionalEventValue, long uniqueId, WebClientSession session)
    {
        this(type, targetId, value, unused, additionalEvent, uniqueId, session);
        this.additionalEventValue = additionalEventValue;
    }

    public String getType()
    {
        return type;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(MboRemote mbo)
    {
        value = mbo;
    }

    /** a setvalue's value, once its bean has set the attribute typed (DataBean.setvalue): the text typed, as the host's */
    public void setValue(String typed)
    {
        value = typed;
    }

    /** the value as text: a setvalue's (ATTRIBUTE=VALUE) the value typed */
    public String getValueString()
    {
        return value == null ? "" : value instanceof String[] ? ((String[]) value)[((String[]) value).length - 1] : value.toString();
    }

    public WebClientSession getWebClientSession()
    {
        return session;
    }

    /** the component the event came from: the one set, else the component of the current screen that the event is aimed at (a
     *  field whose lookup it opens) */
    public ComponentInstance getSourceComponentInstance()
    {
        return sourceComponent != null || session == null || session.getCurrentApp() == null ? sourceComponent : session.getCurrentApp().getComponent(targetId);
    }

    /** the control the event came from: the one set, else the control of the session that the event is aimed at */
    public ControlInstance getSourceControlInstance()
    {
        return sourceControl != null || session == null ? sourceControl : session.findControl(targetId);
    }

    /** the handler of the control the event came from */
    /** the handler of the control the event came from; from a component, of the control it sits in, over the component's bean */
    public ControlHandler getSourceControl()
    {
        ComponentInstance from = sourceControl == null ? getSourceComponentInstance() : null;
        if (from == null)
            return sourceControl == null ? null : sourceControl.getAdaptorInstance();
        ControlHandler h = new ControlHandler();
        h.dataBean = from.getDataBean();
        return h;
    }

    public void setSourceControl(ControlInstance control)
    {
        sourceControl = control;
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(int row)
    {
        this.row = row;
    }

    /** the button the user pressed on the last message box (see MXApplicationYesNoCancelException) */
    public int getMessageReturn()
    {
        return messageReturn;
    }

    public void setMessageReturn(int messageReturn)
    {
        this.messageReturn = messageReturn;
    }

    public void setProcessed()
    {
        processed = true;
    }

    public boolean isProcessed()
    {
        return processed;
    }

    public void addParameter(String name, String value)
    {
        parameters.put(name, value);
    }

    public String getParameter(String name)
    {
        return parameters.get(name);
    }

    /** the body its request posts, of that content type (a form a file is uploaded in: multipart/form-data) */
    public void setBody(String contentType, byte[] body)
    {
        this.contentType = contentType;
        this.body = body;
    }

    public String getContentType()
    {
        return contentType;
    }

    public byte[] getBody()
    {
        return body;
    }

    /** the event that follows it: the one it was made with, else its parameter additionalevent (a gotoapp's, the ticket it came from) */
    public String getAdditionalEvent()
    {
        return additionalEvent != null ? additionalEvent : parameters.get("additionalevent");
    }

    /** the record's unique id given, else a number the event's value is, else -1 */
    public long getUniqueId()
    {
        return uniqueId != null ? uniqueId : value instanceof Number ? ((Number) value).longValue() : -1;
    }

    public String getAdditionalEventValue()
    {
        return additionalEventValue;
    }
}
