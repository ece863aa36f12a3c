package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in: the cursor that GEF 3.2's palette shows while it is dragged to a side of the editor,
 * which today's workbench no longer gives; it answers with the system's resize cursors.
 */
public class DragCursors {
	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	public static Cursor getCursor(int side) {
		int cursor = SWT.CURSOR_ARROW;
		if (side == LEFT)
			cursor = SWT.CURSOR_SIZEW;
		else if (side == RIGHT)
			cursor = SWT.CURSOR_SIZEE;
		return Display.getCurrent().getSystemCursor(cursor);
	}
}
