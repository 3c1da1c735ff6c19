/*
 * A BaseTagVisitor that writes a text dump of each visited tag to a progress monitor. It writes
 * the tag's kind and name, then each option as name:value, and when the tag's error flag is set it
 * writes the id of each message. It keeps no state apart from the monitor supplied to its
 * constructor.
 */
package test.packages;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.Option;
import com.ibm.ism.contentinstaller.packages.visitors.BaseTagVisitor;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;
import com.ibm.ism.contentinstaller.util.Message;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DumpBaseTagInfoVisitor implements BaseTagVisitor {
    
    private IProgressMonitor monitor = null;
    
    public DumpBaseTagInfoVisitor(IProgressMonitor monitor) {
        this.monitor    = monitor;
    }
    
    @Override
    public void visit(BaseTag baseTag) {

        String name = baseTag.getName();
        
        // Dump tag name
        if (baseTag.isRootTag()) {
            monitor.setTask("ROOT: " + name);
        }
        // These are separate ifs rather than an else-if chain. A tag for which several of the kind
        // checks return true gets one line for each kind, and a tag that matches none gets no
        // heading line.
        if (baseTag.isGroupTag()) {
            monitor.setTask("GROUP: " + name);
        }
        if (baseTag.isExportFileTag()) {
            monitor.setTask("EXPORT FILE: " + name);
        }
        if (baseTag.isFileTag()) {
            monitor.setTask("FILE: " + name);
        }        
         
        // Read the options
        Map<String,Option> options = baseTag.getOptions();
        // Options are written in the iteration order of the map that getOptions returns. Each one
        // is indented by two spaces, so it reads as part of the heading above it.
        Set<String> keys = options.keySet();
        for (String key:keys) {
            Option opt = options.get(key);
            monitor.setTask("  " + opt.getName() + ":" + opt.getValue());
        }
        
        // Check for error
        if (baseTag.getHasError()) {
            // Messages are listed only when the error flag is set, and only the id from getMsgId
            // is written for each one.
            monitor.setTask("  Has error: " + baseTag.getHasError());
            List<Message> messages = baseTag.getMessages();
            for (Message msg:messages) {
                monitor.setTask(msg.getMsgId());
            }
        }
    }

}
