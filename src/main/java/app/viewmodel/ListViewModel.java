/*
 * Abstract ViewModel base that holds a list of items in a MutableLiveData, starting as an empty
 * list, and lets a fragment or other lifecycle owner observe it; setItems replaces the whole list
 * and notifies active observers.
 */
package app.viewmodel;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public abstract class ListViewModel<DTO> extends ViewModel {

    private MutableLiveData<DTO> selected;
    private MutableLiveData<List<DTO>> items;

    public ListViewModel() {
        selected = new MutableLiveData<>();
        selected.setValue(null);
        items = new MutableLiveData<>();
        items.setValue(new ArrayList<DTO>());
    }

    public void observe(Fragment fragment, Observer<? super List<DTO>> callFn){
        // Uses the fragment's view lifecycle owner rather than the fragment itself, so the
        // observer is removed when the view is destroyed; getViewLifecycleOwner throws if the
        // fragment has no view yet.
        observe(fragment.getViewLifecycleOwner(),callFn);
    }

    public void observe(LifecycleOwner owner, Observer<? super List<DTO>> callFn){
        items.observe(owner,callFn);
    }


    public void setItems(List<DTO> items) {
        this.items.setValue(items);
    }

}
