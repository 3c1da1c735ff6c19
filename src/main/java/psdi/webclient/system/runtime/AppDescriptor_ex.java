package psdi.webclient.system.runtime;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import psdi.webclient.system.session.WebClientSession;

/*
 * Adds the Quick Search element from the library to an application presentation.
 */

public class AppDescriptor_ex {

	/**
	 * Puts the library QSearch element into the presentation; does nothing unless is7504FPEnabled
	 * is on.
	 */
	void addQSearch(WebClientSession wcs, Element presentation) {
		if (!WebClientRuntime.is7504FPEnabled()) {
			return;
		}

		Element newSearch = WebClientRuntime.getWebClientRuntime().getLibraryDescriptor("library", wcs)
				.getElement("QSearch");

		Node oldSearch = presentation.getElementsByTagName("quicksearch").item(0);
		Node query = presentation.getElementsByTagName("toolbarcombobox").item(0);

		// The insertion point is the parent of the first quicksearch, else the parent of the first
		// toolbarcombobox; with neither, nothing changes.
		Node nodeParent = (oldSearch != null) ? oldSearch.getParentNode() : null;
		if (nodeParent == null && query != null) {
			nodeParent = query.getParentNode();
		}
		if (newSearch != null && nodeParent != null) {
			// adopt a copy of the library element into the presentation's document
			Node newQSNode = (Element) presentation.getOwnerDocument().adoptNode(newSearch.cloneNode(true));
			if (oldSearch != null && oldSearch.getParentNode() == nodeParent && query != null
					&& ((Element) query).getAttribute("event").equals("query")) {
				// remove the old search element
				nodeParent.removeChild(oldSearch);
			}
			if (oldSearch == null) {
				// if no search element exists then quick search placed invisible
				((Element) newQSNode).setAttribute("hidden", "true");
			}

			// When no quicksearch exists, nodeParent came from query, so the hidden new element
			// goes just in front of it; an old quicksearch next to a non-query combobox is
			// replaced in place.
			if (oldSearch == null || (query != null && ((Element) query).getAttribute("event").equals("query"))) {
				// insert the quick search in front of the query element
				nodeParent.insertBefore(newQSNode, query);
			} else {
				nodeParent.replaceChild(newQSNode, oldSearch);
			}
		}
	}

}
