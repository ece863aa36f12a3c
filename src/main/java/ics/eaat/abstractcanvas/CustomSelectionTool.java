package ics.eaat.abstractcanvas;

import org.eclipse.gef.tools.SelectionTool;

/**
 * The selection tool that every canvas editor installs as its default and active tool.
 */
public class CustomSelectionTool extends SelectionTool {

}
