// Stand-in for PictureSelector 2.x (not served by any registry): cache cleaner. The system gallery and camera leave no cache of this
// selector behind, so there is nothing to delete.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    public static void deleteCacheDirFile(Context context, int type) {
    }
}
