package com.pf.makeupcam.camera;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.ui.DatabaseAccess;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import database.PaletteDao;

import java.util.List;

/** The makeup data that the camera and the editor share: the colours the user made. */
public final class CameraDataManager {
    private static final CameraDataManager INSTANCE = new CameraDataManager();

    private CameraDataManager() {
    }

    public static CameraDataManager getInstance() {
        return INSTANCE;
    }

    /** The colours of the user's own (CUSTOM) palettes of a feature, palette by palette, in order. */
    @WorkerThread
    public List<YMKPrimitiveData.EyebrowDataSet> getUserDesignedColors(@NonNull BeautyMode feature) {
        return PaletteDao.queryColorsOf(DatabaseAccess.getReadableDatabase(), feature, YMKPrimitiveData.SourceType.CUSTOM);
    }
}
