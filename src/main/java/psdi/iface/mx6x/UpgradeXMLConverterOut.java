package psdi.iface.mx6x;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.MicUtil;
import psdi.iface.mic.PublishChannelCache;
import psdi.iface.mic.StructureData;
import psdi.util.MXException;

public class UpgradeXMLConverterOut {

  public static final String MX6X_NS = "http://www.mro.com/mx/integration";

  /**
   * Converts the published StructureData into the Max 6X format.
   *
   * @param doc
   *          the StructureData published in Max 5
   * @param response
   *          whether it is a response or not
   * @param channelName
   *          the publish channel name or the enterprise service name
   * @param recipient
   *          the recipient id written to the 6X header
   * @return the StructureData in Max 6X format XML
   */
  public static StructureData convertTo6X(StructureData doc, boolean response,
      String channelName, String recipient) throws MXException, RemoteException {
    return new StructureData(convertTo6X(doc.getData(), response, channelName,
        recipient));
  }

  /**
   * Converts the published document into the Max 6X format.
   *
   * @param doc
   *          the rootdocument published in Max 5
   * @param response
   *          whether it is a response or not
   * @param channelOrServiceName
   *          the publish channel name or the enterprise service name
   * @param recipient
   *          the recipient id written to the 6X header
   * @return the document in Max 6X format XML
   */
  public static Document convertTo6X(Document doc, boolean response,
      String channelOrServiceName, String recipient) throws MXException,
      RemoteException {
    Element rootelem = doc.getRootElement();
    String creationDateTime = rootelem
        .getAttributeValue("creationDateTime");
    String transLanguage = rootelem.getAttributeValue("transLanguage");
    String baseLanguage = rootelem.getAttributeValue("baseLanguage");
    String messageId = rootelem.getAttributeValue("messageID");
    String event = rootelem.getAttributeValue("event");
    // get os name
    String osName = null;
    if (!response) {
      osName = PublishChannelCache.getInstance().getPublishInfo(
          channelOrServiceName).getMosName();
    } else {
      osName = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(
          channelOrServiceName).getMosName();
    }
    String root6xName = channelOrServiceName;
    if (response) {
      root6xName += "Response";
    }
    Element root6x = new Element(root6xName, MX6X_NS);
    if (baseLanguage != null) {
      root6x.setAttribute("language", baseLanguage);
    }
    Document doc6x = new Document(root6x);
    Element header6x = create6XHeader(creationDateTime, messageId, response,
        event, recipient);
    // set the header element
    root6x.addContent(header6x);

    // create content element
    Element content6x = new Element("Content", MX6X_NS);
    root6x.addContent(content6x);
    // the sub set element
    Element setElem = (Element) rootelem.getChildren().get(0); // only the
                                                               // first MboSet
                                                               // is used
    // get all the primary object
    List primaryObjList = setElem.getChildren();
    for (int i = 0; i < primaryObjList.size(); i++) {
      Element primObj = (Element) primaryObjList.get(i);
      // create ne element for os
      Element osName6x = new Element(osName, MX6X_NS);
      content6x.addContent(osName6x);
      // the primary object
      Element primObj6x = new Element(primObj.getName(), MX6X_NS);
      osName6x.addContent(primObj6x);
      // copy the primary object's data
      copyData(primObj, primObj6x);
      Element tlangElem6x = primObj6x.getChild("TRANS_LANGCODE",
          Namespace.getNamespace(MX6X_NS));
      if (tlangElem6x == null && transLanguage != null) {
        // fall back to the message level transLanguage
        tlangElem6x = new Element("TRANS_LANGCODE",
            Namespace.getNamespace(MX6X_NS));
        tlangElem6x.setText(transLanguage);
        primObj6x.addContent(0, tlangElem6x);
      }

    }

    return doc6x;
  }

  private static void copyData(Element srcElement, Element tgtElement) {
    Iterator itr = srcElement.getChildren().iterator();
    if (itr.hasNext()) {
      String transLangCode = srcElement.getAttributeValue("transLanguage");
      String action = srcElement.getAttributeValue("action");
      // record the transLangCode as sub element
      if (transLangCode != null && transLangCode.trim().length() > 0) {
        Element newChild = new Element("TRANS_LANGCODE", MX6X_NS);
        newChild.setText(transLangCode);
        tgtElement.addContent(0, newChild);
      }
      if (action != null && action.trim().length() > 0) {
        tgtElement.setAttribute("action", action);
      }

      // copy the child elements recursively
      while (itr.hasNext()) {
        Element child = (Element) itr.next();
        Element newChild = new Element(child.getName(), MX6X_NS);
        tgtElement.addContent(newChild);
        copyData(child, newChild);
      }
    } else {
      tgtElement.setText(srcElement.getText());
      List srcAttrList = srcElement.getAttributes();
      // handle different namespace
      if (srcAttrList != null) {
        for (int i = 0; i < srcAttrList.size(); i++) {
          Attribute attr = (Attribute) srcAttrList.get(i);
          tgtElement.setAttribute(attr.getName(), attr.getValue(), attr
              .getNamespace());
        }
      }
    }
  }

  private static Element create6XHeader(String creationDateTime,
      String messageId, boolean response, String event, String recipient)
      throws MXException, RemoteException {
    Element header = new Element("Header", MX6X_NS);
    String op = response ? "Response" : "Notify";
    header.setAttribute("operation", op);
    if (event == null) {
      header.setAttribute("event", "0");
    } else {
      header.setAttribute("event", event);
    }
    // sender element
    Element elem_senderId = new Element("SenderID", MX6X_NS);
    elem_senderId.setText(MicUtil.getMaxVar("MXSYSID"));
    header.addContent(elem_senderId);
    // creationDate element
    Element elem_creationDateTime = new Element("CreationDateTime", MX6X_NS);
    elem_creationDateTime.setText(creationDateTime);
    header.addContent(elem_creationDateTime);
    // recipent element
    Element elem_recipient = new Element("RecipientID", MX6X_NS);
    elem_recipient.setText(recipient);
    header.addContent(elem_recipient);
    // message id
    Element elem_messageId = new Element("MessageID", MX6X_NS);
    elem_messageId.setText(messageId);
    header.addContent(elem_messageId);

    return header;
  }

}
