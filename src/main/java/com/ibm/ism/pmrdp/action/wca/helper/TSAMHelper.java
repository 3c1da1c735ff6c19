/*
 * Clones the TPM metadata behind a library master image and fills the clone with service-request
 * values. createAndPopulateSoftwareStack loads the master image. cloneMetadata then recursively
 * clones its software stack, virtual server template and child images under a timestamped name,
 * pointing each reference at the new copies. populateClonedStack walks the cloned stack tree to
 * map source template ids to their cloned counterparts and passes these maps to each
 * TSAMServiceRequestAttribute, which writes its value. cleanupSoftwareStack removes such a tree,
 * deleting virtual server templates and child stacks before each parent stack. Every lookup and
 * change goes through the caller's Connection.
 */
package com.ibm.ism.pmrdp.action.wca.helper;

import com.ibm.ism.util.LogHelper;
import com.ibm.tivoli.tpm.imagelibrary.model.ILMasterImageEntry;
import com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate;
import com.ibm.tivoli.tpm.software.model.SoftwareStack;
import com.ibm.tivoli.tpm.software.model.SoftwareStackEntry;
import com.ibm.tivoli.tpm.virtualization.model.ResourceRequirement;
import com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate;
import com.thinkdynamics.kanaha.util.exception.ErrorCode;
import com.thinkdynamics.kanaha.util.exception.ValidationException;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class TSAMHelper {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = TSAMHelper.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so this single shared instance
     * is used only inside the synchronized getDateTimeString.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");

    /**
     * The stamp has millisecond resolution, so clones of the same image made within one
     * millisecond get the same name.
     */
    private static synchronized String getDateTimeString() {
        LogHelper.debugEntry(LOGGER, CLASS, "getDateTimeString", "");

        final Date currentDate = new Date();

        LogHelper.debugExit(LOGGER, CLASS, "getDateTimeString", "");
        return simpleDateFormat.format(currentDate);
    }

    /**
     * Returns the id of the cloned root stack. It returns null when the master image is not found,
     * has no stack id, or its stack is not found; in those cases no attribute is applied. A
     * ValidationException from an attribute propagates to the caller.
     */
    public static Integer createAndPopulateSoftwareStack(Connection conn, int masterImageId,
            TSAMServiceRequestAttribute[] attributes) throws ValidationException {
        LogHelper.debugEntry(LOGGER, CLASS, "createAndPopulateSoftwareStack", "");
        final ILMasterImageEntry masterImage = ILMasterImageEntry.findILMasterImageEntryByPrimaryKey(conn, masterImageId);
        if (masterImage != null) {
            // A null parent template id marks the top-level image, so its clone keeps its own
            // placeholder template.
            final SoftwareStack clonedStack = cloneMetadata(conn, masterImage, null);
            if (clonedStack != null) {
                populateClonedStack(conn, clonedStack, attributes);
                LogHelper.debugExit(LOGGER, CLASS, "createAndPopulateSoftwareStack", "clonedStack.getIntegerId()");
                return clonedStack.getIntegerId();
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, "createAndPopulateSoftwareStack", "null");
        return null;
    }

    private static SoftwareStack cloneMetadata(Connection conn, ILMasterImageEntry masterImage, Integer parentSRTId) {
        LogHelper.debugEntry(LOGGER, CLASS, "cloneMetadata", "");
        // The stack and its virtual server template are cloned under the same name: the master
        // image name, "_", then the timestamp.
        final String cloneName = masterImage.getName() + "_" + getDateTimeString();

        final Integer stackId = masterImage.getSoftwareStackId();
        final Integer vstId = masterImage.getVirtualServerTemplateId();

        // Without a stack, or with a stack id that is not found, nothing is cloned for this image,
        // not even its virtual server template, and the caller receives null.
        if (stackId != null) {
            final SoftwareStack masterStack = SoftwareStack.findSoftwareStackById(conn, stackId);
            if (masterStack != null) {
                final SoftwareStack clonedStack = masterStack.clone(conn, cloneName);

                SoftwareResourceTemplate placeholderSRT = clonedStack.getPlaceholderResourceTemplate(conn);
                // For a child image, parentSRTId is the parent clone's placeholder template. Among
                // that placeholder's child templates, the first whose module is the master stack
                // is repointed at the cloned stack and replaces the clone's new placeholder, which
                // is deleted. If none matches, the new placeholder is kept.
                if (parentSRTId != null) {
                    // reuse the parent's template that referenced the master stack instead of the new placeholder
                    final Collection<SoftwareResourceTemplate> currentSRTInTopSRT = SoftwareResourceTemplate.findByParentTemplate(
                            conn, parentSRTId);
                    for (final SoftwareResourceTemplate softwareResourceTemplate : currentSRTInTopSRT) {
                        if (softwareResourceTemplate.getSoftwareModuleId().equals(masterStack.getIntegerId())) {
                            placeholderSRT.delete(conn);
                            placeholderSRT = softwareResourceTemplate;
                            placeholderSRT.setSoftwareModuleId(clonedStack.getId());
                            placeholderSRT.update(conn);
                            break;
                        }
                    }
                }

                if (vstId != null) {
                    final VirtualServerTemplate masterVST = VirtualServerTemplate.findById(conn, vstId);
                    if (masterVST != null) {
                        // Pointing the cloned template at the cloned stack is what lets
                        // recursivelyCollectImageVSTsAndSRTs find it later through
                        // findByImageStackId.
                        final VirtualServerTemplate clonedVST = masterVST.internalclone(conn, cloneName);
                        clonedVST.setImageStackId(clonedStack.getId());
                        clonedVST.update(conn);
                    }
                }

                final Collection<ILMasterImageEntry> childImages = ILMasterImageEntry.findMasterImagesByParentId(conn, masterImage.getId());
                for (final ILMasterImageEntry childImage : childImages) {
                    // Recursion passes this clone's placeholder id, possibly the reused parent
                    // template, so the child can relink that template to its own clone.
                    final SoftwareStack childStack = cloneMetadata(conn, childImage, placeholderSRT.getId());
                    if (childStack != null) {
                        // A non-null childStack means the child had a stack id, so the comparison
                        // below always has a value. Entries of the cloned parent that still name
                        // the child's master stack are moved to the child's clone.
                        final Collection<SoftwareStackEntry> parentEntries = clonedStack.getSoftwareStackEntries(conn);
                        for (final SoftwareStackEntry parentEntry : parentEntries) {
                            if (parentEntry.getModuleId() == childImage.getSoftwareStackId().intValue()) {
                                parentEntry.setModuleId(childStack.getId());
                                parentEntry.update(conn);
                            }
                        }
                    }
                }

                LogHelper.debugExit(LOGGER, CLASS, "cloneMetadata", "");
                return clonedStack;
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, "cloneMetadata", "");
        return null;
    }

    private static void populateClonedStack(Connection conn, SoftwareStack clonedStack,
            TSAMServiceRequestAttribute[] attributes) throws ValidationException {
        LogHelper.debugEntry(LOGGER, CLASS, "populateClonedStack", "");
        // The first map goes from master virtual server template id to a map from resource type to
        // cloned requirement. The second goes from source software template id to cloned template
        // id.
        final Map<Integer, Map<Integer, ResourceRequirement>> masterVSTIDToInstanceVSTResourceRequirements = new HashMap<Integer, Map<Integer, ResourceRequirement>>();
        final Map<Integer, Integer> sourceSRTIDToInstanceSRTID = new HashMap<Integer, Integer>();

        recursivelyCollectImageVSTsAndSRTs(conn, clonedStack, masterVSTIDToInstanceVSTResourceRequirements,
                sourceSRTIDToInstanceSRTID);

        // If the cloned tree yielded no mappings, the attributes are not applied at all. Otherwise
        // attributes must be non-null.
        if (masterVSTIDToInstanceVSTResourceRequirements.size() > 0 || sourceSRTIDToInstanceSRTID.size() > 0) {
            boolean save = false;
            for (final TSAMServiceRequestAttribute attribute : attributes) {
                try {
                    final boolean populated = attribute.populate(conn, sourceSRTIDToInstanceSRTID,
                            masterVSTIDToInstanceVSTResourceRequirements);
                    save |= populated;
                } catch (final NumberFormatException exception) {
                    throw new ValidationException(ErrorCode.COPCOM079EdcmObjectNameNotFound, attribute.getAttributeName());
                }
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, "populateClonedStack", "");
    }

    private static void recursivelyCollectImageVSTsAndSRTs(Connection conn, SoftwareStack clonedStack,
            Map<Integer, Map<Integer, ResourceRequirement>> masterVSTIDToInstanceVSTResourceRequirements,
            Map<Integer, Integer> sourceSRTIDToInstanceSRTID) {

        LogHelper.debugEntry(LOGGER, CLASS, "recursivelyCollectImageVSTsAndSRTs", "");
        // Software templates are collected for every stack in the tree, even those without a
        // virtual server template.
        collectImageSRT(conn, clonedStack, sourceSRTIDToInstanceSRTID);

        final Collection<VirtualServerTemplate> clonedVSTs = VirtualServerTemplate.findByImageStackId(conn, clonedStack.getId());
        // The template's requirements are collected and its name is recorded on the stack only
        // when exactly one virtual server template uses this stack as its image stack; zero or
        // several are skipped.
        if (clonedVSTs.size() == 1) {
            final VirtualServerTemplate clonedVST = clonedVSTs.iterator().next();
            // The map is keyed by the template this clone was made from, so attributes can address
            // it by the master's id.
            collectImageVST(conn, clonedVST.getSourceVSTId(), clonedVST.getId(), masterVSTIDToInstanceVSTResourceRequirements);
            clonedStack.setProperty(conn, 0, "virtualServerTemplate", clonedVST.getName());
        }

        final Collection<SoftwareStackEntry> entries = clonedStack.getSoftwareStackEntries(conn);

        for (final SoftwareStackEntry softwareStackEntry : entries) {
            // Entries whose module is not found as a stack are skipped. Ids met again deeper in
            // the tree overwrite earlier map values.
            final SoftwareStack childStack = SoftwareStack.findStackById(conn, softwareStackEntry.getModuleId());
            if (childStack != null) {
                recursivelyCollectImageVSTsAndSRTs(conn, childStack, masterVSTIDToInstanceVSTResourceRequirements,
                        sourceSRTIDToInstanceSRTID);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, "recursivelyCollectImageVSTsAndSRTs", "");
    }

    private static void collectImageSRT(Connection conn, SoftwareStack stack, Map<Integer, Integer> sourceSRTIDToInstanceSRTID) {
        LogHelper.debugEntry(LOGGER, CLASS, "collectImageSRT", "");
        // A stack without a placeholder template adds nothing to the map.
        final SoftwareResourceTemplate placeholderSRT = stack.getPlaceholderResourceTemplate(conn);
        if (placeholderSRT != null) {
            final Collection<SoftwareResourceTemplate> childSRTs = placeholderSRT.getChildrenTemplates(conn);
            for (final SoftwareResourceTemplate childSRT : childSRTs) {
                final Integer sourceSRTID = childSRT.getSourceTemplateId();
                if (sourceSRTID != null) {
                    // Child templates are stored before the placeholder itself, so if they share a
                    // source id, the placeholder's id wins.
                    sourceSRTIDToInstanceSRTID.put(sourceSRTID, childSRT.getId());
                }
            }

            final Integer sourceSRTID = placeholderSRT.getSourceTemplateId();
            if (sourceSRTID != null) {
                sourceSRTIDToInstanceSRTID.put(sourceSRTID, placeholderSRT.getId());
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, "collectImageSRT", "");
    }

    private static void collectImageVST(Connection conn, Integer masterVSTId, Integer clonedVSTId,
            Map<Integer, Map<Integer, ResourceRequirement>> masterVSTIDToInstanceVSTResourceRequirements) {
        LogHelper.debugEntry(LOGGER, CLASS, "collectImageVST", "");
        if (masterVSTId != null && clonedVSTId != null) {
            final VirtualServerTemplate clonedVST = VirtualServerTemplate.findById(conn, clonedVSTId);
            final Collection<ResourceRequirement> clonedResourceRequirements = clonedVST.getResourceRequirements(conn);
            final Map<Integer, ResourceRequirement> clonedResourceRequirementsMap = new HashMap<Integer, ResourceRequirement>();
            for (final ResourceRequirement clonedResourceRequirement : clonedResourceRequirements) {
                // Keyed by resource type, so when two requirements share a type the later one
                // replaces the earlier one.
                final Integer clonedResourceRequirementType = clonedResourceRequirement.getResourceType();
                clonedResourceRequirementsMap.put(clonedResourceRequirementType, clonedResourceRequirement);
            }

            masterVSTIDToInstanceVSTResourceRequirements.put(masterVSTId, clonedResourceRequirementsMap);
        }
        LogHelper.debugExit(LOGGER, CLASS, "collectImageVST", "");
    }

    /**
     * Depth-first deletion. For each entry, it deletes the virtual server templates using that
     * module as image stack, then recurses into the module, which does nothing if the module is
     * not a stack. It then deletes the templates using this stack, and finally the stack itself.
     * An unknown stackId does nothing.
     */
    public static void cleanupSoftwareStack(Connection conn, int stackId) {
        LogHelper.debugEntry(LOGGER, CLASS, "cleanupSoftwareStack", "");
        final SoftwareStack stack = SoftwareStack.findSoftwareStackById(conn, stackId);
        if (stack != null) {
            final Collection<SoftwareStackEntry> entries = stack.getSoftwareStackEntries(conn);
            for (final SoftwareStackEntry softwareStackEntry : entries) {
                final Collection<VirtualServerTemplate> vsts = VirtualServerTemplate.findByImageStackId(conn,
                        softwareStackEntry.getModuleId());
                for (final VirtualServerTemplate virtualServerTemplate : vsts) {
                    virtualServerTemplate.delete(conn);
                }

                cleanupSoftwareStack(conn, softwareStackEntry.getModuleId());
            }
            // These templates reference this stack, so they are removed before the stack is
            // deleted.
            for (final VirtualServerTemplate virtualServerTemplate : VirtualServerTemplate.findByImageStackId(conn, stackId)) {
                virtualServerTemplate.delete(conn);
            }
            stack.delete(conn);
        }
        LogHelper.debugExit(LOGGER, CLASS, "cleanupSoftwareStack", "");
    }
}
