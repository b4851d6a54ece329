/*
 * Script action that closes a modal. It removes the target host's fragments and places the parent
 * host's fragments in one transaction begun on the target, resumes the parent, and gives the
 * transaction with both hosts to MainActivity to commit. The target comes from the
 * TargetController child, which is looked up once and cached. It is also the only child reachable
 * by name.
 */
package led.gui;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;
import led.android.MainActivity;
import led.data.Selection;
import led.data.ValueWrapper;

public class DismissModalInstance extends ActBase implements Action {

    public DismissModalInstance(Instantiator instantiator, ScriptData data, ExecutionContext context) {
        super(instantiator, data, context);
    } //end of DismissModalInstance

    @Override
    public ScriptData execute() {
        Log.i("dismiss modal","dismiss modal");
        FragmentHost target = getTargetController();
        FragmentHost parent = target.getParentHost();
        // Removal and placement share one transaction, so the swap is committed as a whole.
        FragmentTransaction trans = target.beginTransaction();
        target.removeFragments(trans);
        parent.placeFragments(trans);
        parent.resume();
        MainActivity.commitTransaction(trans, target, parent);
        // Returns the script null value, not Java null.
        return ScriptData.nullValue();
    }

    // -------------------------- TargetController ------------------------

    private FragmentHost targetController;

    public FragmentHost getTargetController() {
        // If there is no TargetController child, the lookup is repeated on each call.
        if(targetController == null) {
            targetController = (FragmentHost)getChild("TargetController");
        }
        return targetController;
    }


    @Override
    public Selection getChildByName(String name) {
        if ("TargetController".equals(name)) {
            return new ValueWrapper(getTargetController(), false);
        }
        return ValueWrapper.empty();
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<Object>();
        if (getTargetController() != null){
            children.add(getTargetController());
        }
        return children;
    }
}
