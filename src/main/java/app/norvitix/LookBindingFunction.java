package app.norvitix;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import app.helpers.LookBindingUtils;

/**
 * Turns a look into the makeup state it is applied with: the state the user last left the look
 * at, or a fresh state of the look (LookBindingUtils.loadMakeupState); no look, no look guid.
 */
public final class LookBindingFunction implements AsyncFunction<YMKPrimitiveData.PrimitiveLookData, MakeupState> {
    @Override
    public ListenableFuture<MakeupState> apply(@Nullable YMKPrimitiveData.PrimitiveLookData look) {
        return LookBindingUtils.loadMakeupState(look != null ? look.getGuid() : "");
    }
}
