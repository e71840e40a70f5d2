/*
 * Decides whether a listed package is installed with a manifest that contains a given set of
 * strings, and if so writes a "reason" entry into the caller-supplied JSONObject. The
 * configuration holds comma-separated entries of the form package{sig::sig}. For each entry the
 * package's APK is opened as a zip, its binary AndroidManifest.xml is parsed by BinaryXmlParser,
 * and all strings from the parser's StringBlock are joined into one text for substring checks. An
 * entry whose package is missing or whose APK cannot be read is skipped by the inner catch.
 */
package com.jalnolin.shield.signaturedetect;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

import unnamed.BinaryXmlParser;
import unnamed.StringBlock;

public class SignatureDetector
{

    public JSONObject result = new JSONObject();
    public final Activity activity;


    public SignatureDetector(JSONObject res, Activity activity)
    {
        this.result = res;
        this.activity = activity;

    }

    /**
     * Stops at the first entry whose signatures all appear and returns the shared result. If none
     * match, the object comes back as it was passed in.
     */
    public final JSONObject checkSpecificSignatureInManifest() {

        try {
            String data = new String("com.topjohnwu.magisk{android.permission.BIND_JOB_SERVICE::android.intent.action.LOCALE_CHANGED::android.intent.action.UID_REMOVED::android.intent.action.PACKAGE_REPLACED},com.topjohnwu.magisk_nextfilter{android.permission.BIND_JOB_SERVICE::android.intent.action.LOCALE_CHANGED::android.intent.action.UID_REMOVED::android.intent.action.PACKAGE_REPLACED}");
            // Splitting on commas relies on no signature inside the braces containing a comma; a
            // comma there would cut an entry in two.
            String[] datas = data.split(",");
            ArrayList<String> DetectApks = new ArrayList<String>();
            if (datas != null && datas.length > 0) {
                DetectApks.addAll(Arrays.asList(datas));
            }

            PackageManager pm = this.activity.getPackageManager();
            for (int i = 0; i < DetectApks.size(); i++) {
                int start;
                try {
                    // For example, "a.b{x::y}" gives package "a.b" and signatures "x::y". Without "{",
                    // indexOf returns -1, substring throws, and the inner catch moves on to the
                    // next entry.
                    int tIndex = DetectApks.get(i).indexOf("{");
                    String packsgName = DetectApks.get(i).substring(0, tIndex);
                    String signaturesText = DetectApks.get(i).substring(tIndex + 1).replace("}", "");
                    // getApplicationInfo throws NameNotFoundException when the package is not
                    // installed, and the inner catch turns that into a skip.
                    ApplicationInfo appInfo = pm.getApplicationInfo(packsgName, 0);
                      // readFully reads exactly the entry's uncompressed size into this
                      // 5,120,000-byte buffer. A larger manifest, or an unknown size of -1, makes
                      // it throw, and the entry is skipped.
                      byte[] buffer = new byte[5120000];
                      BinaryXmlParser xml = new BinaryXmlParser();
                      ZipFile zipfile = new ZipFile(appInfo.publicSourceDir);
                      try {
                          ZipEntry zipentry = zipfile.getEntry("AndroidManifest.xml");
                          InputStream inputstream = zipfile.getInputStream(zipentry);
                          new java.io.DataInputStream(inputstream).readFully(buffer, 0, (int) zipentry.getSize());
                          xml.parse(buffer);
                          inputstream.close();
                      } finally {
                          // Closing the zip in finally releases the file even when reading or
                          // parsing throws.
                          zipfile.close();
                      }
                      StringBlock stringBlock = xml.stringBlock;
                      String manifestStrings = "";
                      // One line per manifest string, so a signature also matches when it is only
                      // part of a longer string.
                      Iterator iterator = stringBlock.strings.keySet().iterator();
                      while (iterator.hasNext()) {
                          Integer key = (Integer) iterator.next();
                          manifestStrings += stringBlock.strings.get(key) + "\n";
                      }

                    // Each signature must appear somewhere in the joined text; order and position
                    // do not matter.
                    String[] signatures = signaturesText.split("::");
                    String searchString;
                    if (signatures != null && signatures.length > 0) {
                        // allFound stays true only if every signature was found; a single miss rules
                        // out the entry.
                        boolean allFound = true;

                        for (start = 0; start < signatures.length; ++start) {
                            searchString = signatures[start];
                            if (!manifestStrings.contains(searchString)) {
                                allFound = false;
                            }
                        }

                        if (allFound) {
                            result.put("reason", "Application will not run on Rooted Devices");
                            return result;
                        }
                    }
                } catch (Exception e) {
                }

            }
        } catch (Exception ex) {
        }
        return result;
    }


}
