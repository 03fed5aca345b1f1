/*
 * Keeps one process-wide view model per class, created through an AndroidViewModelFactory and
 * cached in a static map keyed by canonical class name. init must receive the Application before
 * the first getViewModel call, because createVM asks the singleton for its factory. Without init
 * the factory is null, so creation fails, and createVM logs the failure and rethrows it as a
 * RuntimeException. View models handed out here are not tied to any activity or fragment, so they
 * stay alive as long as the static cache holds them.
 */
package app.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

public class ProviderVMBase {

    private ViewModelProvider.AndroidViewModelFactory factory;
    private static ProviderVMBase instance;
    private static HashMap<String,Object> cache;

    protected ProviderVMBase(){

    }

    private static <T extends ViewModel> T createVM(Class<T> type){
        try {
            return getInstance().getFactory().create(type);
        }catch (Exception e){
            Log.e("ProviderVMBase", "createVM: ======================================");
            Log.e("ProviderVMBase", "createVM: ========android:name=\"<application_class>\" missing?==========");
            Log.e("ProviderVMBase", "createVM: ========VMProvider.init(applicationContext) missing?===========");
            e.printStackTrace();
            throw new RuntimeException("Can not init " + type.getName() + ", read previous log!");
        }
    }

    protected static ProviderVMBase getInstance() {
        if(instance == null){
            instance = new ProviderVMBase();
        }
        return instance;
    }

    private ViewModelProvider.AndroidViewModelFactory getFactory() {
        if(factory == null && instance == null){
            throw new RuntimeException("You have to call ProviderVM.init(applicationContext) first!!!");
        }
        return factory;
    }

    // Returns the cached view model of the given type, creating it on first use
    protected static <T extends ViewModel> T getViewModel(Class<T> type){
        // A null lookup means the type is not cached yet. Since createVM throws rather than
        // returning null, a failed creation stores nothing, and the next call tries again.
        if(getCache().get(type.getCanonicalName()) == null){
            getCache().put(type.getCanonicalName(),createVM(type));
        }
        return (T)getCache().get(type.getCanonicalName());
    }

    /**
     * Calling init again replaces the factory, but view models already in the cache are kept and
     * reused.
     */
    public static void init(Application applicationContext){
        getInstance().setFactory(ViewModelProvider.AndroidViewModelFactory.getInstance(applicationContext));
    }

    private static HashMap<String, Object> getCache() {
        if(cache == null){
            cache = new HashMap<>();
        }
        return cache;
    }


    protected void setFactory(ViewModelProvider.AndroidViewModelFactory factory) {
        this.factory = factory;
    }
}
