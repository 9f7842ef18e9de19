/*
 * Starts the Flurry session when the process starts and, on a background thread, unpacks the
 * bundled sound effects from assets into a cache folder named Audio. The WAV set is used unless
 * isDeviceSamsung matches, in which case the MP3 set is used. On later starts, only files that are
 * missing or whose MD5 differs from the asset are copied again.
 */
package com.ea.game.dungeonkeeper;

import android.content.res.AssetManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.ea.game.dungeonkeeper.utils.FileUtils;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class DKApplication extends MultiDexApplication {
    private final static String LOG_TAG = DKApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        Debug.LogEnabled = true;
        // The key is looked up by resource name at run time, so a missing flurry_api_key string
        // makes getString throw here.
        String flurryAPIKey = getString(getResources().getIdentifier("flurry_api_key", "string", getPackageName()));
        FlurryAgent.setLogEnabled(false);
        Debug.Log.d(LOG_TAG, "Start flurry session");
        FlurryAgent.init(this, flurryAPIKey);

        // Unpack the SFX to the cache directory in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so onCreate returns before the copy finishes.
                String sfxPath = (deviceSupportsWav())   // use WAV where supported, MP3 otherwise
                        ? "Audio/WAV"
                        : "Audio/MP3";
                unpackAssets(sfxPath, "Audio");
            }
        }).start();
    }

    private boolean deviceSupportsWav() {
        return !isDeviceSamsung();
    }

    private boolean isDeviceSamsung() {
        // Lowercasing makes the comparison ignore case; toLowerCase uses the default locale.
        return Build.MANUFACTURER.toLowerCase().equals("samsung");
    }

    /**
     * Copies the whole asset directory when the target folder is missing or empty. Otherwise it
     * compares each listed asset with the cached file of the same name.
     */
    private void unpackAssets(String assetPath, String nameToContent) {
        File temporaryPath = FileUtils.getTemporaryCachePath(this);
        File to = new File(temporaryPath, nameToContent);

        if (!to.exists() || (to.isDirectory() && to.listFiles().length == 0)) {   // missing or empty: copy the whole asset dir
            FileUtils.createDirs(to.getPath());
            FileUtils.copyFileOrDirFromAssets(this, assetPath, to.getPath());

        } else if (to.isDirectory()) { // already unpacked: refresh changed or missing files
            AssetManager assetManager = getAssets();
            String[] files = null;
            try {
                files = assetManager.list(assetPath); // list of assets. each asset can be a file or directory.

            } catch (IOException e) {
                Debug.Log.e(LOG_TAG, String.format(Locale.ENGLISH, "Error while getting file list for assets/%s >> %s", assetPath, e.toString()));
            }

            // files stays null when listing fails, so an IOException also removes the cached
            // folder.
            if (files == null || files.length <= 0) {
                FileUtils.rmDir(to.getPath());

            } else {
                for (String filename : files) {
                    File toFile = new File(to, filename);
                    File fromFile = new File(assetPath, filename);

                    if (toFile.exists() && toFile.isFile()) {
                        InputStream in = null;
                        try {
                            in = assetManager.open(fromFile.getPath());

                        } catch (IOException e) {
                            Debug.Log.e(LOG_TAG, String.format(Locale.ENGLISH, "Error opening file: assets/%s >> %s", fromFile.getPath(), e.toString()));
                        }

                        String hashTo = FileUtils.encodeMd5(toFile);
                        String hashFrom = FileUtils.encodeMd5(in);

                        // Example: an asset that changed in a new build hashes differently, so the
                        // old cached copy is deleted and copied fresh below.
                        if (!hashTo.equals(hashFrom)) {
                            toFile.delete();
                        }

                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                    // Covers both entries that were never unpacked and files just deleted because
                    // their hash did not match.
                    if (!toFile.exists()) {
                        FileUtils.copyFileFromAssets(this, fromFile.getPath(), toFile.getPath());
                    }
                }
            }
        }
    }
}
