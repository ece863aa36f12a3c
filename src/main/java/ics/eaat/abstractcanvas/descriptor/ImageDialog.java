/*
 * Shows every icon from ImageIconBundle.getAllIcons() in a modal SWT table, each row with its name
 * and image, and reports the chosen icon's name. The selection field holds a row index that both
 * the label provider and mouse clicks update. While the table is drawn, the row whose name equals
 * the current text is recorded in it and then selected; getValue maps the index back to a name
 * through the same list. open() blocks in its own event loop until the shell is disposed.
 */
package ics.eaat.abstractcanvas.descriptor;

import ics.eaat.images.ImageIconBundle;

import java.util.HashMap;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ImageDialog extends Dialog {
    protected Shell shell;
    private Text textArea;
    private String title;
    private Button btnOk;
    private boolean ok;
    /**
     * Name of the icon that is currently set; it decides which row is preselected.
     */
    private String text;
    private boolean readOnly;
    private Table table;
    private TableViewer tableViewer;
    /**
     * Row index into getAllIcons(); it starts at 0, so if no name matches, the first row is
     * preselected and is also what getValue returns.
     */
    private int selection;

    /**
     * style is not used; title is passed to setText but the shell shows the fixed title Icon.
     */
    public ImageDialog(Shell parent, int style, String title, String text, boolean readOnly) {
        super(parent);
        setText(title);
        this.text = text;
        this.readOnly = readOnly;
    }

    public void open() {
        shell = new Shell(getParent(), SWT.CLOSE | SWT.BORDER | SWT.PRIMARY_MODAL);
        shell.setSize(350, 384);
        shell.setText("Icon");
        shell.setLayout(new FormLayout());
        createContents();
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    private void createContents() {
        tableViewer = new TableViewer(shell, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        tableViewer.setContentProvider(new ViewContentProvider());
        // The content provider ignores this input and always lists all icons.
        tableViewer.setInput(this);
        table = tableViewer.getTable();
        FormData fd_table = new FormData();
        fd_table.top = new FormAttachment(0, 10);
        fd_table.bottom = new FormAttachment(0, 325);
        fd_table.right = new FormAttachment(100, -10);
        fd_table.left = new FormAttachment(0, 3);
        table.setLayoutData(fd_table);

        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        table.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // getSelectionIndex returns -1 when no row is selected, which getValue then turns
                // into an empty string.
                selection = table.getSelectionIndex();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        TableViewerColumn viewerColumnName = new TableViewerColumn(tableViewer, SWT.NONE);
        TableColumn nameCol = viewerColumnName.getColumn();
        nameCol.setWidth(324);
        nameCol.setText("Name");
        viewerColumnName.setLabelProvider(new ColumnLabelProvider() {
            /**
             * One image per icon name, disposed with the viewer.
             */
            private HashMap<String, Image> images = new HashMap<String, Image>();

            @Override
            public String getText(Object element) {
                if (element instanceof ImageIconBundle) {
                    ImageIconBundle bundle = (ImageIconBundle) element;
                    // remember the row of the currently set icon
                    if (bundle.getName().equals(text)) {
                        // The table rows come from the same getAllIcons() list, so the list index
                        // equals the row index; if "save" is the fourth icon, selection becomes 3.
                        selection = ImageIconBundle.getAllIcons().indexOf(bundle);
                    }
                    return bundle.getName();
                }
                return element.toString();
            }

            @Override
            public Image getImage(Object element) {
                if (element instanceof ImageIconBundle) {
                    ImageIconBundle bundle = (ImageIconBundle) element;
                    // Each name's image is loaded only on first use and then reused from the map.
                    return images.computeIfAbsent(bundle.getName(), ImageIconBundle::loadImage);
                }
                return super.getImage(element);
            }

            @Override
            public void dispose() {
                // The images are owned by this label provider, so they are freed here when the
                // viewer disposes the provider.
                for (Image image : images.values()) {
                    image.dispose();
                }
                super.dispose();
            }
        });

        btnOk = new Button(shell, SWT.NONE);
        FormData fd_btnOk = new FormData();
        fd_btnOk.top = new FormAttachment(table, 6);
        fd_btnOk.right = new FormAttachment(table, 0, SWT.RIGHT);
        btnOk.setLayoutData(fd_btnOk);
        btnOk.setText("Ok");
        btnOk.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Set before dispose so the flag is already true when the event loop in open()
                // ends.
                ok = true;
                shell.dispose();
            }
        });
        // The order matters: refresh runs getText, which sets selection to the current icon's row,
        // and only after that is the row selected in the table.
        tableViewer.refresh();
        table.setSelection(selection);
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
            return ImageIconBundle.getAllIcons().toArray();
        }
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Maps the stored row index back to an icon name, or returns an empty string when no row is
     * selected.
     */
    public String getValue() {
        if (selection >= 0) {
            ImageIconBundle bundle = ImageIconBundle.getAllIcons().get(selection);
            return bundle.getName();
        }
        return "";
    }
}
