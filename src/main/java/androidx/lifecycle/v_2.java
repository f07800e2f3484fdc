package androidx.lifecycle;

/**
 * A holder whose value follows other LiveData sources: lifecycle's MediatorLiveData under the
 * short name the launcher binding registers it by.
 */
public class v_2<T> extends MediatorLiveData<T> {

    public v_2() {
        super();
    }
}
