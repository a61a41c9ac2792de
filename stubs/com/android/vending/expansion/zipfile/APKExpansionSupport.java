// Stand-in written for this project for the Google Play APK Expansion zip library
// (com.android.vending.expansion.zipfile), with only the members the app calls.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Opens the app's expansion (.obb) zip files from {@link Context#getObbDir()}. */
public final class APKExpansionSupport {

    private APKExpansionSupport() {
    }

    /**
     * Opens "main.&lt;mainVersion&gt;.&lt;package&gt;.obb" and, when patchVersion &gt; 0 and the
     * file exists, "patch.&lt;patchVersion&gt;.&lt;package&gt;.obb", whose entries take precedence.
     *
     * @throws FileNotFoundException if the main file is missing
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        String packageName = ctx.getPackageName();
        File obbDir = ctx.getObbDir();
        File main = new File(obbDir, "main." + mainVersion + "." + packageName + ".obb");
        if (!main.isFile()) {
            throw new FileNotFoundException(main.getPath());
        }
        ZipResourceFile zip = new ZipResourceFile();
        zip.addFile(main);
        if (patchVersion > 0) {
            File patch = new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb");
            if (patch.isFile()) {
                zip.addFile(patch);
            }
        }
        return zip;
    }
}
