// Stand-in for the PhotoEditor library: result callback of PhotoEditor.saveAsBitmap.
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

public interface OnSaveBitmap {

    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
