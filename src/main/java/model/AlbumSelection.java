package model;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/** The thumbnail load of one album row; the row keeps it so that a rebind can cancel it. */
public abstract class AlbumSelection extends AsyncTask<Void, Void, Bitmap> {
}
