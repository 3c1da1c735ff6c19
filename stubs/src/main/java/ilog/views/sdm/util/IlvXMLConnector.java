// Stand-in for the host's diagram and Gantt renderer library (IlvXMLConnector): writes a diagram's model as XML and reads
// it back. The root SDM holds an element a node or link, named by its tag, with its id, a link's ends (from, to) and
// islink, its properties (property with a name) and the objects under it.
package ilog.views.sdm.util;

import ilog.views.sdm.model.IlvDefaultSDMModel;

public class IlvXMLConnector
{

    public void readXML(ilog.views.sdm.model.IlvDefaultSDMModel model, java.io.InputStream in, boolean validating, java.lang.Object extra) throws java.io.IOException, ilog.views.sdm.IlvSDMException
    {
        try
        {
            org.w3c.dom.Element root = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            java.util.Map<java.lang.Object, org.w3c.dom.Element> links = new java.util.LinkedHashMap<>();
            read(model, root, null, links);
            for (java.util.Map.Entry<java.lang.Object, org.w3c.dom.Element> l : links.entrySet())
            {
                model.setFrom(l.getKey(), model.getObject(l.getValue().getAttribute("from")));
                model.setTo(l.getKey(), model.getObject(l.getValue().getAttribute("to")));
            }
        }
        catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e)
        {
            throw new java.io.IOException(e);
        }
    }

    private void read(IlvDefaultSDMModel model, org.w3c.dom.Element parent, java.lang.Object parentObject, java.util.Map<java.lang.Object, org.w3c.dom.Element> links)
    {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof org.w3c.dom.Element) || n.getNodeName().equals("property"))
                continue;
            org.w3c.dom.Element e = (org.w3c.dom.Element) n;
            boolean link = e.getAttribute("islink").equals("true");
            java.lang.Object o = link ? model.createLink(e.getTagName()) : new ilog.views.sdm.model.IlvDefaultSDMNode(e.getTagName());
            if (e.hasAttribute("id"))
                model.setID(o, e.getAttribute("id"));
            for (org.w3c.dom.Node p = e.getFirstChild(); p != null; p = p.getNextSibling())
                if (p.getNodeName().equals("property"))
                    model.setObjectProperty(o, ((org.w3c.dom.Element) p).getAttribute("name"), p.getTextContent());
            model.addObject(o, parentObject, null);
            if (link)
                links.put(o, e);
            read(model, e, o, links);
        }
    }

    /**
     * The flag is ignored in this stub, and readXML never validates, unlike the library's
     * connector, where it decides whether the XML is validated when read.
     */
    public void setValidating(boolean validating) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void writeXML(ilog.views.sdm.model.IlvDefaultSDMModel model, java.lang.Appendable out, java.lang.Object extra, java.lang.Object extra2) throws java.rmi.RemoteException
    {
        try
        {
            out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SDM>\n");
            write(model, null, out);
            out.append("</SDM>\n");
        }
        catch (java.io.IOException e)
        {
            throw new java.rmi.RemoteException("writeXML", e);
        }
    }

    private void write(IlvDefaultSDMModel model, java.lang.Object parent, java.lang.Appendable out) throws java.io.IOException
    {
        for (java.lang.Object o : model.getChildren(parent))
        {
            out.append('<').append(model.getTag(o));
            if (id(model, o).length() > 0)
                out.append(" id=\"").append(escape(id(model, o))).append('"');
            if (model.isLink(o))
                out.append(" islink=\"true\" from=\"").append(escape(id(model, model.getFrom(o)))).append("\" to=\"")
                        .append(escape(id(model, model.getTo(o)))).append('"');
            out.append(">\n");
            for (java.util.Map.Entry<java.lang.String, java.lang.String> p : model.getObjectProperties(o).entrySet())
                out.append("<property name=\"").append(escape(p.getKey())).append("\">").append(escape(p.getValue())).append("</property>\n");
            write(model, o, out);
            out.append("</").append(model.getTag(o)).append(">\n");
        }
    }

    private static java.lang.String id(IlvDefaultSDMModel model, java.lang.Object o)
    {
        java.lang.String id = o == null ? null : model.isLink(o) ? ((ilog.views.sdm.model.IlvDefaultSDMLink) o).getID() : ((ilog.views.sdm.model.IlvDefaultSDMNode) o).getID();
        return id == null ? "" : id;
    }

    private static java.lang.String escape(java.lang.String s)
    {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
