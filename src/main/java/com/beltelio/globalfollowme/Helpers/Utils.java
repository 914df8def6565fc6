/*
 * Holds shared constants and small static helpers. These cover request codes, capability names,
 * folder names, result codes, URL fragments that SessionStorage joins to a hostname, and file-type
 * helpers. getMIMEtype turns a path into a MIME type or falls back to the bare extension, and
 * getMimeTypeIcon maps that string to a drawable through mimetypemap, whose keys therefore mix
 * MIME types and extensions. The other helpers deep-copy objects through Gson and build a Uri for
 * a File.
 */
package com.beltelio.globalfollowme.Helpers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.beltelio.globalfollowme.R;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Each request kind has its own code so one result handler can tell the responses apart.
     */
    public static final int UPLOAD_REQUEST = 1, TOKEN_REQUEST = 2, REFRESH_TOKEN_REQUEST = 3, ADMIN_SETTINGS_REQUEST = 4, DELETE_JOBS_REQUEST = 5, PREVIEW_REQUEST = 6, GET_JOB_STATUS_REQUEST = 7;

    public static final String CAPABILITY_COLLATE = "Collate";

    public static final String CAPABILITY_MEDIA_SIZE = "Media Size";

    public static final String CAPABILITY_COPIES = "Copies";

    public static final String CAPABILITY_PAGE_RANGE = "Page Range";

    public static final String CAPABILITY_ORIENTATION = "Orientation";

    public static final String CAPABILITY_COLOR = "Color";

    public static final String CAPABILITY_SIDES = "Sides";

    public static final String CAMERA_FOLDER_NAME = "/GFM/Camera";

    public static final String PREVIEW_FOLDER_NAME = "/GFM/Preview";

    public static final String FILES_INVALID_FORMAT = "FILES_INVALID_FORMAT";

    public static final String FILES_EXCEED_MAX_LIMIT = "FILES_EXCEED_MAX_LIMIT";

    public static final String FILES_ZERO_SIZE = "FILES_ZERO_SIZE";

    /**
     * Fallback byte limit used by SessionStorage.setMaxFileSizeSettings, paired with the
     * MAX_FILE_SIZE label.
     */
    public static final int MAX_FILE_SIZE_VALUE = 20971520;

    public static final String MAX_FILE_SIZE = "20MB";

    /**
     * These fragments are concatenated as prefix + host + path, for example HTTPS_PREFIX, a host,
     * then SERVER_URL. Operation names are appended after the server URL.
     */
    public static String HTTPS_PREFIX = "https://";
    public static String AUTH_TOKEN_URL = "/authorisationservice/oauth/token";
    public static String SERVER_URL = "/Application/API/Common";
    public static String UPLOAD_JOBS_OPERATION_NAME = "/SubmitJob";
    public static String DELETE_JOBS_OPERATION_NAME = "/DeleteJobs";
    public static String GET_ADMIN_OPERATION_NAME = "/GetAdminSettings";
    public static String PREVIEW_JOB_OPERATION_NAME = "/downloadfile";
    public static String GET_JOBS_STATUS_OPERATION_NAME = "/GetJobsStatus";

    public static final String PASSWORD = "password";

    /**
     * Matches a dotted IPv4 address whose four parts are each 0 to 255, with optional leading
     * zeros allowed by [01]?.
     */
    public static final String IPADDRESS_PATTERN =
            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

    /**
     * Keys mix real MIME types and bare extensions such as "docm", because getMIMEtype returns the
     * extension when the platform knows no MIME type for it.
     */
    private static Map<String, Integer> mimetypemap = new HashMap<String, Integer>();

    private static Map<String, String> mimetypeextmap;
    public static final String HILIFE_FOLDER_NAME = "ACMEPRINT";
    public static final String ISRELOADING = "ISRELOADING";

    static {
        mimetypemap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.file_doc);
        mimetypemap.put("application/msword", R.drawable.file_doc);
        mimetypemap.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.file_ppt);
        mimetypemap.put("application/vnd.ms-powerpoint", R.drawable.file_ppt);
        mimetypemap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.file_xls);
        mimetypemap.put("application/vnd.ms-excel", R.drawable.file_xls);
        mimetypemap.put("application/pdf", R.drawable.file_pdf);
        mimetypemap.put("text/plain", R.drawable.file_txt);
        mimetypemap.put("ini", R.drawable.file_txt);
        mimetypemap.put("text/html", R.drawable.file_html);
        mimetypemap.put("image/tiff", R.drawable.file_tiff);
        mimetypemap.put("image/x-samsung-srw", R.drawable.file_tiff);
        mimetypemap.put("image/jpeg", R.drawable.file_jpg);
        mimetypemap.put("image/jpg", R.drawable.file_jpg);
        mimetypemap.put("text/xml", R.drawable.file_xml);
        mimetypemap.put("text/rtf", R.drawable.file_rtf);
        mimetypemap.put("image/png", R.drawable.file_png);
        mimetypemap.put("application/vnd.ms-xpsdocument", R.drawable.file_xps);
        mimetypemap.put("image/x-windows-bmp", R.drawable.file_bmp);
        mimetypemap.put("image/x-ms-bmp", R.drawable.file_bmp);
        mimetypemap.put("image/gif", R.drawable.file_gif);
        mimetypemap.put("docm", R.drawable.file_doc);
        mimetypemap.put("dotm", R.drawable.file_doc);
        mimetypemap.put("potm", R.drawable.file_ppt);
        mimetypemap.put("ppsm", R.drawable.file_ppt);
        mimetypemap.put("pptm", R.drawable.file_ppt);
        mimetypemap.put("xdw", R.drawable.file_xdw);
        mimetypemap.put("xlam", R.drawable.file_xls);
        mimetypemap.put("xlsb", R.drawable.file_xls);
        mimetypemap.put("xlsm", R.drawable.file_xls);
        mimetypemap.put("xltm", R.drawable.file_xls);
        mimetypemap.put("xps", R.drawable.file_xps);
        mimetypemap.put("pdf/a", R.drawable.file_pdf);
        mimetypemap.put("jpeg", R.drawable.file_jpg);
    }

    static {
        mimetypeextmap = new HashMap<String, String>();
        // Only this one type has an extension mapping.
        mimetypeextmap.put("image/x-samsung-srw", ".tiff");
    }

    public static List<String> getMimeTypes() {
        // Returns a fresh copy of the keys, so callers may modify it. Order follows HashMap
        // iteration and is not fixed.
        return new ArrayList<String>(mimetypemap.keySet());
    }

    public static String getExtensionFromMimeType(String mimetype) {
        String extension = "";
        try {
            // HashMap.get returns null for unmapped types, so the result is null rather than the
            // initial empty string.
            extension = mimetypeextmap.get(mimetype);
        } catch (Exception e) {

        }
        return extension;
    }

    public static String getMIMEtype(String path) {
        // Try by extension
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // When the platform call yields a blank extension and the path has a dot, the text after
        // the last dot is used instead.
        if (extension.trim().equals("") && path.lastIndexOf(".") != -1) {
            extension = path.substring(path.lastIndexOf(".") + 1);
        }
        String mimeType = null;
        if (extension != null)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // Falls back to the extension itself. For example, if the platform has no mapping for
        // "xdw", the result is "xdw", which mimetypemap keys directly.
        return mimeType != null ? mimeType : extension;
    }

    public static int getMimeTypeIcon(String mimeType) {
        int imageid = 0;
        try {
            // An unmapped key returns null, and unboxing it throws NullPointerException. That is
            // caught as -1, which then selects file_unknown.
            imageid = mimetypemap.get(mimeType);
        } catch (Exception e) {
            imageid = -1;
        }
        return imageid < 0 ? R.drawable.file_unknown : imageid;
    }

    /**
     * Deep-copies by serialising to JSON and parsing back as the given type, so only fields Gson
     * serialises survive. The caller casts the result.
     */
    public static Object cloneObject(Object printOptions, Type type) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(printOptions);
        return gson.fromJson(jsonString, type);
    }
    public static Uri getNUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext()
                            .getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
