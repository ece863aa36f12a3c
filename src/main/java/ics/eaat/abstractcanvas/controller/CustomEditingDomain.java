/*
 * Provides the one editing domain that all controllers share; it is created on the first getDomain
 * call with a JobCommandStack installed. Its methods forward to that stack. undo and redo first
 * check canUndo and canRedo, so calling them when there is nothing to undo or redo does nothing.
 */
package ics.eaat.abstractcanvas.controller;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.PlatformUI;

/**
 * A shared editing domain whose command stack shows a busy indicator
 * while commands are executed, undone or redone.
 */
public class CustomEditingDomain extends DefaultEditDomain {

	/**
	 * Created lazily by getDomain and kept for as long as the class is loaded.
	 */
	private static CustomEditingDomain instance;
		
	private CustomEditingDomain() {
		// No editor part is attached to this domain.
		super(null);
		setCommandStack(new JobCommandStack());
	}
	
	public static CustomEditingDomain getDomain(){
			if(instance == null)
				instance = new CustomEditingDomain();
			return instance;
	}
	
	public void executeCommand(Command command) {						
		getCommandStack().execute(command);
	}
	
	
	public void undo(){
		if(getCommandStack().canUndo())
			getCommandStack().undo();
	}
	public void redo(){
		if(getCommandStack().canRedo())
			getCommandStack().redo();
	}
	public boolean canUnDo(){
		return getCommandStack().canUndo();
	}
	public boolean canReDo(){
		return getCommandStack().canRedo();
	}
	
	public void addToCommandStackListener(CommandStackListener listener){
		getCommandStack().addCommandStackListener(listener);
	}
	public void addToCommandStackEventListener(CommandStackEventListener listener){
		getCommandStack().addCommandStackEventListener(listener);
	}
	public void removeCommandStackListener(CommandStackListener listener){
		getCommandStack().removeCommandStackListener(listener);
	}
	public void flush(){
		getCommandStack().flush();
	}
	
	/**
	 * Each operation runs synchronously inside BusyIndicator.showWhile on the workbench display,
	 * so the busy cursor shows until it returns; this needs a running workbench.
	 */
	class JobCommandStack extends CommandStack {
		
		public void execute(final Command _command) {
			BusyIndicator.showWhile(
					PlatformUI.getWorkbench().getDisplay(), 
					new Runnable() {
							@Override
							public void run() {
								executeSuper(_command);
							}
					});
		}
	
		public void undo() {
			BusyIndicator.showWhile(
					PlatformUI.getWorkbench().getDisplay(), 
					new Runnable() {
							@Override
							public void run() {
								superUndo();
							}
					});
		}
	
		public void redo() {
			BusyIndicator.showWhile(
					PlatformUI.getWorkbench().getDisplay(), 
					new Runnable() {
							@Override
							public void run() {
								superRedo();
							}
					});
		}
	
		/**
		 * These helpers call CommandStack's own implementations. Calling execute, undo or redo
		 * from inside the Runnable would re-enter these overrides and recurse.
		 */
		private void executeSuper(Command _command) {						
			super.execute(_command);					
		}
		
		private void superUndo() {			
			super.undo();
		}
		
		private void superRedo() {			
			super.redo();
		}
	}

}
