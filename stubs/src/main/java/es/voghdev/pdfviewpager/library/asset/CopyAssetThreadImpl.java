// Stand-in for voghdev PdfViewPager's asset copier (not served by any registry): copies an asset to the given file on a new thread; a missing asset is logged.
package es.voghdev.pdfviewpager.library.asset;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssetThreadImpl implements CopyAsset {
    private static final String TAG = "CopyAssetThreadImpl";
    private final Context context;
    private final Handler uiThread;

    public CopyAssetThreadImpl(Context context, Handler uiThread) {
        this.context = context;
        this.uiThread = uiThread;
    }

    /**
     * Unlike the library, which reports success or failure to a listener through the handler, this
     * stub never uses the handler and only logs a failed copy.
     */
    @Override
    public void copy(final String assetName, final String destinationPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = context.getAssets().open(assetName);
                    out = new FileOutputStream(destinationPath);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "cannot copy asset " + assetName + " to " + destinationPath, e);
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
        }).start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
