/*
 * Shows the keys of a key-to-flag table as rows of a modal SWT dialog, sorted in natural order,
 * with a Visible column the user can toggle. The constructor copies each entry into a
 * ConnectedCheckBox wrapper, and the content provider, the label providers, the editing support
 * and getValue all read or change those same wrappers. open() blocks in its own event loop until
 * the shell is disposed, so isOk and getValue are meant to be read after it returns. Toggling a
 * row changes only the wrapper, never the table passed in.
 */
package ics.eaat.abstractcanvas.descriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class CheckBoxListDialog<T extends Comparable<T>> extends Dialog {
    /**
     * Sorted wrappers built once in the constructor; they are both the table's rows and the source
     * for getValue.
     */
    private ArrayList<ConnectedCheckBox<T>> listCheckBox = new ArrayList<>();
    private String dialogTitle;
    private boolean readOnly;
    protected Shell shell;
    private boolean ok;
    private Table table;
    /**
     * Read only in the constructor; checkbox edits are not written back into it.
     */
    private Hashtable<T, Boolean> tuples;
    private TableViewer tableViewer;

    public CheckBoxListDialog(Shell parent, String title, Hashtable<T, Boolean> tuples, boolean readOnly) {
        super(parent);
        // open() replaces this with the dialog's own shell, so until then it holds the parent.
        shell = parent;
        this.tuples = tuples;
        this.dialogTitle = title;
        this.readOnly = readOnly;
        // sort data
        ArrayList<T> list = new ArrayList<>(tuples.keySet());
        // Hashtable keys are unique and non-null, so each key gives exactly one row; for keys "b"
        // and "a" the rows appear as a, then b.
        Collections.sort(list);
        for (T t : list) {
            listCheckBox.add(new ConnectedCheckBox<T>(t, tuples.get(t).booleanValue()));
        }
    }

    /**
     * Returns only when the shell is disposed, either through the Ok button or by closing the
     * window; closing the window leaves ok false.
     */
    public void open() {
        shell = new Shell(getParent(), SWT.CLOSE | SWT.BORDER | SWT.PRIMARY_MODAL);
        shell.setSize(500, 384);
        shell.setText(dialogTitle);
        shell.setLayout(new FormLayout());
        createContents();
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        // Nested event loop that makes the dialog modal to the caller; the loop sleeps whenever
        // there are no events to dispatch.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    private void createContents() {
        tableViewer = new TableViewer(shell, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);

        tableViewer.setContentProvider(new ViewContentProvider());
        // The input is only a placeholder: ViewContentProvider ignores it and returns the wrapper
        // list.
        tableViewer.setInput(this);
        table = tableViewer.getTable();
        FormData fd_table = new FormData();
        fd_table.top = new FormAttachment(0, 10);
        // Bottom is attached to the top edge, so the table has a fixed height of 315 pixels (325
        // minus 10) rather than following the shell's height.
        fd_table.bottom = new FormAttachment(0, 325);
        fd_table.right = new FormAttachment(100, -10);
        fd_table.left = new FormAttachment(0, 3);
        table.setLayoutData(fd_table);

        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        TableViewerColumn viewerColumnName = new TableViewerColumn(tableViewer, SWT.NONE);
        TableColumn nameCol = viewerColumnName.getColumn();
        nameCol.setWidth(324);
        nameCol.setText("Name");
        viewerColumnName.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return element.toString();
            }
        });
        TableViewerColumn viewerColumnVisibility = new TableViewerColumn(tableViewer, SWT.NONE);
        // Makes the Visible column editable through a checkbox; the Name column has no editing
        // support.
        viewerColumnVisibility.setEditingSupport(new BooleanEditingSupport(tableViewer));
        TableColumn visibilityCol = viewerColumnVisibility.getColumn();
        visibilityCol.setWidth(253);
        visibilityCol.setText("Visible");
        viewerColumnVisibility.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                // Shows YES or NO from the wrapper's state; BooleanEditingSupport updates the row
                // after each toggle so this text is redrawn.
                ConnectedCheckBox item = (ConnectedCheckBox) element;
                if (item.isSelected()) {
                    return "YES";
                }
                return "NO";
            }
        });
        Button btnOk = new Button(shell, SWT.NONE);
        FormData fd_btnOk = new FormData();
        fd_btnOk.top = new FormAttachment(table, 6);
        fd_btnOk.right = new FormAttachment(table, 0, SWT.RIGHT);
        btnOk.setLayoutData(fd_btnOk);
        btnOk.setText("Ok");
        // In read-only mode Ok cannot be pressed, so isOk stays false even though the rows can
        // still be toggled.
        btnOk.setEnabled(!readOnly);
        btnOk.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Set before dispose so the flag is already true when the event loop in open()
                // ends.
                ok = true;
                shell.dispose();
            }
        });
        tableViewer.refresh();

    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Returns the keys of checked rows in sorted order, including rows that were checked from the
     * start; an empty list if none are checked.
     */
    public ArrayList<T> getValue() {
        ArrayList<T> list = new ArrayList<>();
        for (ConnectedCheckBox<T> item : listCheckBox) {
            if (item.isSelected()) {
                list.add(item.getObject());
            }
        }
        return list;

    }

    class ViewContentProvider implements IStructuredContentProvider {
        @Override
        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        }

        @Override
        public void dispose() {
        }

        @Override
        public Object[] getElements(Object parent) {
            return listCheckBox.toArray();
        }
    }

    /**
     * Connects the Visible column to the wrapper's checked state: getValue reads it and setValue
     * writes it and refreshes the row.
     */
    public class BooleanEditingSupport extends EditingSupport {
        private final TableViewer viewer;

        public BooleanEditingSupport(TableViewer viewer) {
            super(viewer);
            this.viewer = viewer;
        }

        @Override
        protected CellEditor getCellEditor(Object element) {
            // A new checkbox editor is created each time a cell is edited.
            return new CheckboxCellEditor(null, SWT.CHECK | SWT.READ_ONLY);
        }

        @Override
        protected boolean canEdit(Object element) {
            // Every row is editable, whether or not the dialog is read-only.
            return true;
        }

        @Override
        protected Object getValue(Object element) {
            ConnectedCheckBox item = (ConnectedCheckBox) element;
            return item.isSelected();
        }

        @Override
        protected void setValue(Object element, Object value) {
            ConnectedCheckBox item = (ConnectedCheckBox) element;
            // The value comes from the checkbox editor as a Boolean; update() makes the viewer
            // redraw the row's YES or NO label.
            item.setSelected(((Boolean) value).booleanValue());
            viewer.update(element, null);
        }
    }

    /**
     * Pairs one key with its checked state; toString returns the key's text, which the Name column
     * displays.
     */
    class ConnectedCheckBox<T> {
        private T t;
        private boolean chk;

        public ConnectedCheckBox(T t, boolean b) {
            this.t = t;
            chk = b;
        }

        public T getObject() {
            return t;
        }

        public boolean isSelected() {
            return chk;
        }

        public void setSelected(boolean b) {
            chk = b;
        }

        @Override
        public String toString() {
            return t.toString();
        }
    }
}
