package com.obdevia.jpgtopng.interfaces;

import android.graphics.Bitmap;

/**
 * Callback of the background tasks: LoadImage hands over the decoded image, ConverterAsyncClass
 * reports whether the conversion was written and where.
 */
public interface GetCompleteResponse {
    void getBitmap(Bitmap bitmap);

    void getResponse(boolean flag, String converterType, String savedFilePath);
}
