/*
 * Holds a page index as LiveData and derives the text "Page N" from it through
 * Transformations.map, so observers of getText get a new string each time setIndex is called.
 * setIndex uses setValue, so it must run on the main thread.
 */
package mileno.beautiful.anticipazioni.ui.main;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

/** The section number of one page; its text changes when the index is set. */
public class PageViewModel extends ViewModel {

    private final MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    private final LiveData<String> mText = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            return "Page " + input;
        }
    });

    public void setIndex(int index) {
        mIndex.setValue(index);
    }

    public LiveData<String> getText() {
        return mText;
    }
}
