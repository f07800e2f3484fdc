package favorite;

import androidx.annotation.Nullable;

import com.pf.ymk.model.YMKPrimitiveData;

/** The answer of a change to the favourite looks: the look it concerned, as stored (null when it is not). */
public final class DeleteResult {
    @Nullable
    private final YMKPrimitiveData.PrimitiveLookData lookInfo;

    public DeleteResult(@Nullable YMKPrimitiveData.PrimitiveLookData lookInfo) {
        this.lookInfo = lookInfo;
    }

    @Nullable
    public YMKPrimitiveData.PrimitiveLookData getLookInfo() {
        return lookInfo;
    }
}
