/*
 * Extends the Realm list adapter with a name-to-flag map of checked entries and a changed flag
 * that subclasses set when the user toggles something. setCheckedKeys, which the constructor also
 * calls, rebuilds the map from a list of names and clears changed, and getCheckedKeys reads the
 * checked names back.
 */
package app.dossier.ui;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Base adapter that remembers which entries are checked, keyed by their name
public abstract class SelectableListAdapter <T extends RealmObject, VH extends app.list.RealmViewHolder> extends app.list.RealmListAdapter<T, VH>  {

    protected Map<String, Boolean> checkedKeys;
    protected boolean changed;

    public SelectableListAdapter(Context context, Realm data, String autoUpdateId, List<String> entityIds){
        super(context, data, autoUpdateId);
        setCheckedKeys(entityIds);
    }

    public List<String> getCheckedKeys(){
        // Returns null, not an empty list, when the map is empty; if it holds only false entries,
        // the result is an empty list.
        if(checkedKeys.isEmpty()) return null;
        List<String> res = new ArrayList<>();
        for(Map.Entry<String, Boolean> e : checkedKeys.entrySet()){
            // Only true entries count, so names left unchecked as false are dropped.
            if(e.getValue()) res.add(e.getKey());
        }
        return res;
    }

    public boolean getChanged(){
        return changed;
    }

    public  void setCheckedKeys(List<String> lst){
        this.checkedKeys = new HashMap<>();
        // Loading a new list counts as unchanged.
        this.changed = false;
        if(lst == null) return;
        for(int i = 0;i<lst.size();i++){
            // Duplicate names collapse into one entry.
            checkedKeys.put(lst.get(i), true);
        }
    }

    public void clearSelection(){
        // Does nothing, and leaves changed as is, when nothing is recorded; otherwise every row is
        // redrawn so the checkboxes show the cleared state.
        if(!checkedKeys.isEmpty()){
            checkedKeys.clear();
            notifyDataSetChanged();
            changed = true;
        }
    }

}
