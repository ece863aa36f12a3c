/*
 * Base for the application's controllers: it ties a workbench to the single shared
 * CustomEditingDomain and tracks whether there are unsaved edits. The constructor registers a
 * command stack listener that clears the saved flag on every stack change and then calls the
 * subclass's CommandStackChangedhandler. Only setSaved sets the flag back to true. The class also
 * offers property-change support for observers and helpers that open SWT file and directory
 * dialogs.
 */
package ics.eaat.abstractcanvas.controller;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractcanvas.CanvasView;
import ics.eaat.abstractmodeller.model.MetaModelController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EventObject;

import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

public abstract class AbstractController implements PropertyChangeListener {
	protected IWorkbench workbench;
	protected CustomEditingDomain domain;	
	/**
	 * Shared static slot read by getInstance; it stays null until some code assigns it.
	 */
	protected static AbstractController instance;


	/**
	 * True after construction and cleared by the command stack listener.
	 */
	protected boolean saved = true;
	protected transient PropertyChangeSupport listeners;
	
	protected AbstractController(IWorkbench mainWindow){
		this.workbench = mainWindow;
		this.domain = CustomEditingDomain.getDomain();
		// The domain is shared, so every controller that is constructed adds one more listener to
		// the same stack.
		domain.addToCommandStackListener(
				new CommandStackListener() {
					public void commandStackChanged(EventObject event) {
						// The flag is cleared before the subclass handler runs, so the handler
						// already sees isSaved() return false.
						AbstractController.this.saved = false;
						AbstractController.this.CommandStackChangedhandler(event);
					}
				});
		listeners = new PropertyChangeSupport(this);
	}
	
	 protected boolean isObjectModeller;
	 
	 protected AbstractController(IWorkbench mainWindow, boolean isObjectModeller){
		 this(mainWindow);
		 this.isObjectModeller = isObjectModeller;
	 }
	 
	 public boolean isObjectModeller(){
		 return this.isObjectModeller;
	 }
	public abstract boolean canRenameCanvas(CanvasBase cb,String name);
	public abstract boolean canRenameCanvas(CanvasView cv,String name);
	
	public void addPropertyChangeListener(PropertyChangeListener listener){
		this.listeners.addPropertyChangeListener(listener);
	}
	public PropertyChangeSupport getPropertyListeners(){
		return this.listeners;
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener){
		listeners.removePropertyChangeListener(listener);
	}

	public static AbstractController getInstance(){
		return instance;
	}

	public  abstract MetaModelController getMetaModelController();
	
	public void propertyChange(PropertyChangeEvent arg0) {			
	}

	/**
	 * Needs an active workbench window, because getActiveWorkbenchWindow returns null when there
	 * is none, for example when called off the UI thread.
	 */
	public Shell getShell(){
		return workbench.getActiveWorkbenchWindow().getShell();
	}
	
	public abstract void CommandStackChangedhandler(EventObject event) ;
		
	public boolean isSaved(){
		return saved;
	}
	public void setSaved(boolean save){
		saved = save;
	}
	
	public CustomEditingDomain getEditingDomain(){		
		return this.domain;
	}
	
	public IWorkbench getWorkbench(){
		return workbench;
	}
	public void CanvasRenamed(CanvasBase cb){
		
	}
	
	/**
	 * Each dialog helper creates a new Shell on the default display to be the parent and returns
	 * the chosen path, or null when the user cancels.
	 */
	public String openFileDialog(String title,String [] ext){
		Shell shell = new Shell(Display.getDefault());
		FileDialog dlg = new FileDialog(shell,SWT.OPEN);
		dlg.setText(title);
		dlg.setOverwrite(true);		
		dlg.setFilterExtensions(ext);
	 	return dlg.open();
	}		
	/**
	 * The filter is fixed to *.iEaat files.
	 */
	public String openSaveDialog(String title){
		Shell shell = new Shell(Display.getDefault());
		FileDialog dlg = new FileDialog(shell,SWT.SAVE);
		dlg.setText(title);
		dlg.setOverwrite(true);		
		dlg.setFilterExtensions(new String [] {"*.iEaat"});
	 	return dlg.open();
	}	
	public String openSaveDialog(String title,String[] ext){
		Shell shell = new Shell(Display.getDefault());
		FileDialog dlg = new FileDialog(shell,SWT.SAVE);
		dlg.setText(title);
		dlg.setOverwrite(true);		
		dlg.setFilterExtensions(ext);
	 	return dlg.open();
	}
	public abstract void editorCancelPressed(CanvasBase<?> cb);
	/**
	 * Works like openFileDialog but does not set overwrite.
	 */
	public String openDialog(String title,String[] ext){
		Shell shell = new Shell(Display.getDefault());
		FileDialog dlg = new FileDialog(shell,SWT.OPEN);
		dlg.setText(title);
		dlg.setFilterExtensions(ext);
	 	return dlg.open();
	}
	
	public String openDirectoryDaialog(String title){
		Shell shell = new Shell(Display.getDefault());
		DirectoryDialog dlg = new DirectoryDialog(shell,SWT.OPEN);
		dlg.setText(title);
	 	return dlg.open();
	}
	
	
	
}
