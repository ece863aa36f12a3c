/*
 * Builds new editor instances for one file extension from the workbench editors extension point.
 * Each registered editor whose extensions attribute matches is instantiated through its class
 * attribute, and any that fails to load is logged and skipped.
 */
package ics.eaat.abstractcanvas;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class EditorFactory {
    
        public static IEditorPart[] getEditors(String ext) {
            IExtensionRegistry er = Platform.getExtensionRegistry();
            IConfigurationElement[] editors = er.getConfigurationElementsFor(PlatformUI.PLUGIN_ID, "editors");
            ArrayList<IEditorPart> editorParts = new ArrayList<IEditorPart>();
            for (IConfigurationElement editor : editors) {
                try {
                    String extensions = editor.getAttribute("extensions");
                    // This is an exact match on the whole attribute, so an editor declaring
                    // several comma-separated extensions does not match a single one of them, and
                    // a missing attribute never matches.
                    if (ext.equals(extensions)) {
                        IEditorPart editorPart = (IEditorPart) editor.createExecutableExtension("class");
                        editorParts.add(editorPart);
                    }
                } catch (CoreException e) {
                    Platform.getLog(EditorFactory.class).log(e.getStatus());
                }
            }
            return editorParts.toArray(new IEditorPart[0]);
        }

}
