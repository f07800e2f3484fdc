package androidx.lifecycle;

/**
 * A value holder that its owner sets and views observe: lifecycle's MutableLiveData under the
 * short name the launcher binding registers it by.
 */
public class x_2<T> extends MutableLiveData<T> {

    public x_2() {
        super();
    }

    public x_2(T value) {
        super(value);
    }
}
