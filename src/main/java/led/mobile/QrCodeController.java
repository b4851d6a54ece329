/*
 * Script controller for QR handling. It exposes three named children, a view host and two actions,
 * which are resolved lazily by name and cached in fields. Scanning opens a camera dialog whose
 * decoded text is fed back into the script runtime through the OnGetScan action. Encoding is
 * handed to the main activity's content helper. The scan path relies on the static listener in
 * ScanDialog, so only the most recently set listener receives results.
 */
package led.mobile;

import android.app.Fragment;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import led.android.MainActivity;
import led.android.ViewUtils;
import app.core.Action;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.StringUtils;
import led.data.ValueWrapper;
import led.gui.FragmentHost;

public class QrCodeController extends BaseController{

    private FragmentHost viewScreen;
    private Action scanOperation;
    private Action qrPathOperation;

    public QrCodeController(Instantiator _inst, ScriptData _data, ExecutionContext _context) {
        super(_inst, _data, _context);
    }

    private Object titleCache;

    public String getTitle() {
        return
            resolveString(
                    getTitleValue(getRuntime().getContext().getResolver()),
                    getRuntime().getContext().getResolver(),
                    "Title"
            );
    }

    /**
     * Same cache-then-evaluate pattern as the other properties: the raw property is read once, but
     * it is evaluated against the given resolver on each call.
     */
    public ScriptData getTitleValue( ValueResolver _resolver ) {
        if( titleCache == null )
            titleCache = getProperty("Title");

        return evaluate( titleCache, _resolver );
    }

    public void setScanListener(ScanListener listener)
    {
        // The listener goes into a static field of ScanDialog, so every dialog shares it and a
        // later call replaces the earlier listener.
        ScanDialog.scanListener = listener;
    }

    public void setContentListener(ContentListener listener)
    {
        // Assumes the main frame's context is a MainActivity; any other context makes the cast
        // throw ClassCastException.
        MainActivity mainActivity = (MainActivity)ViewUtils.getMainFrame().getContext();

        mainActivity.mobileHelper = listener;
    }

    public void encode(String text, String path)
    {
        // A new QrEncodeListener for this controller is installed first. onContent is then called
        // on the mobileHelper of ViewUtils.getActivity(), which reaches that listener when that
        // activity is the same MainActivity set above.
        setContentListener(new QrEncodeListener(this));
        ViewUtils.getActivity().mobileHelper.onContent(text, path);
    }

    @Override
    public Selection getChildByName( String _path ) {
        Selection result;

        // Names match case-sensitively. Unknown names give an empty selection, while a known name
        // whose child is absent gives a wrapper around null.
        if( "OnViewController".equals(_path) )
            result = new ValueWrapper( getViewScreen(), false );
        else if( "OnGetScan".equals(_path) )
            result = new ValueWrapper( getScanOperation(), false );
        else if( "OnGetQRPath".equals(_path) )
            result = new ValueWrapper( getQrPathOperation(), false );
        else
            result = ValueWrapper.empty();

        return result;
    }

    public FragmentHost getViewScreen() {
        // Cached only once non-null, so a missing child is looked up again on every call.
        if( viewScreen == null )
        {
            viewScreen = (FragmentHost) getChild( "OnViewController" );
        }

        return viewScreen;
    }

    public Action getScanOperation() {
        if( scanOperation == null )
        {
            scanOperation = (Action) getChild("OnGetScan");
        }

        return scanOperation;
    }

    public Action getQrPathOperation() {
        if( qrPathOperation == null )
        {
            qrPathOperation = (Action) getChild("OnGetQRPath");
        }

        return qrPathOperation;
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> chlds = new ArrayList<Object>();

        // Each getter runs twice here; after the first successful lookup, the second call just
        // returns the cached field.
        if( getViewScreen() != null )
            chlds.add( getViewScreen() );

        if( getScanOperation() != null )
            chlds.add( getScanOperation() );

        if( getQrPathOperation() != null )
            chlds.add( getQrPathOperation() );

        return chlds;
    }

    public void startScan(String action)
    {
        // The listener is set before the dialog is created, so a frame decoded right away already
        // has a target. Each result schedules the OnGetScan action with the text bound as
        // "Scanned" and runs the pending work at once.
        setScanListener(new ScanListener() {
            @Override
            public void onScanned(String result) {

                getRuntime().schedule(getScanOperation(), ScriptData.wrap(result, "Scanned"));
                getRuntime().runPending();
            }
        });

        FragmentTransaction ft = ViewUtils.getActivity().getFragmentManager().beginTransaction();
        // Any fragment already tagged "dialog" is removed in the same transaction, so only one
        // dialog under that tag is shown at a time.
        Fragment prev = ViewUtils.getActivity().getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets the Back key undo it.
        ft.addToBackStack(null);

        // The resolved title is XML-unescaped before it becomes the dialog title; for example "a
        // &amp; b" is shown as "a & b".
        String title = StringUtils.unescapeXml(getTitle());
// Create and show the dialog.
        ScanDialog newFragment = new ScanDialog(title);
        newFragment.show(ft, "dialog");

    }
}
