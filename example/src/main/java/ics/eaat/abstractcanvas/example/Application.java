package ics.eaat.abstractcanvas.example;

import java.io.File;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Starts the example modelling tool in one workbench window, on the canvas file that its first
 * argument names, or on a new canvas.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		// A relative path is resolved against the working directory; with no argument the advisor
		// gets null.
		File canvasFile = args != null && args.length > 0 ? new File(args[0]).getAbsoluteFile() : null;
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new ExampleWorkbenchAdvisor(canvasFile));
			return IApplication.EXIT_OK;
		} finally {
			// Runs whether the workbench returns or throws; the workbench's return code is not
			// looked at, so start reports EXIT_OK whenever it returns.
			display.dispose();
		}
	}

	public void stop() {
	}
}
