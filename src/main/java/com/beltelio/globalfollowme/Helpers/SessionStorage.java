/*
 * Keeps process-wide session state in static fields: endpoint URLs, token fields, login
 * credentials, the email address, print options, the pending print job list and the upload size
 * limit. Most persisted values load lazily through DataInterface. A getter reads storage only when
 * its cached field is null, empty or zero, and a setter writes storage as well as the cache. Print
 * options and default job settings are stored as Gson JSON strings. setMaxFileSizeSettings derives
 * the byte limit from the stored default job settings, and isPrintJobsFileSizeLimitExceeded checks
 * summed job sizes against it.
 */
package com.beltelio.globalfollowme.Helpers;

import android.text.TextUtils;

import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Models.External.DefaultJobSettings;
import com.beltelio.globalfollowme.Models.JobTicket.FileSizesTicket;
import com.beltelio.globalfollowme.Models.PrintJob;
import com.beltelio.globalfollowme.Models.PrintOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionStorage {
    private static String PRODUCTION_SERVER_HOSTNAME = "print.acmeprint.example";
    /**
     * serverUrl and tokenUrl start non-empty, so their getters only consult DataInterface after a
     * setter or other code leaves them null or empty.
     */
    private static String serverUrl = Utils.HTTPS_PREFIX + PRODUCTION_SERVER_HOSTNAME + Utils.SERVER_URL;
    private static String tokenUrl = Utils.HTTPS_PREFIX + PRODUCTION_SERVER_HOSTNAME + Utils.AUTH_TOKEN_URL;
    /**
     * The credential fields from username to clientsecret live in memory only, because their
     * setters, unlike the token setters, write nothing to DataInterface.
     */
    private static String username = "YOUR_USERNAME";
    private static String password = "YOUR_PASSWORD";
    private static String clientid = "YOUR_CLIENT_ID";
    private static String clientsecret = "YOUR_CLIENT_SECRET";
    private static String accessToken;
    private static String refreshToken;
    private static String tokenType;
    /**
     * Zero doubles as the "not loaded" marker for getExpiresIn, so a stored value of 0 is re-read
     * and re-parsed on every call.
     */
    private static int expiresIn;
    private static long lastAccessed;
    private static String emailAddress = "";
    private static PrintOptions defaultPrintoptions;
    private static List<PrintJob> printJobs;
    private final static AtomicInteger counter = new AtomicInteger();
    /**
     * maxFileSize is the display label and maxFileSizeLimitValue the byte count. Both are filled
     * by setMaxFileSizeSettings or lazily from storage.
     */
    private static String maxFileSize;
    private static long maxFileSizeLimitValue;

    /**
     * The counter starts at 0, so the first id is 1. incrementAndGet keeps ids distinct across
     * threads without locking, but numbering restarts with each new process.
     */
    public static int getUniqueId() {
        return counter.incrementAndGet();
    }

    public static String getEmailAddress() {
        // An empty address counts as unloaded, so while storage also holds none, every call
        // repeats the DataInterface lookup.
        if (emailAddress == null || emailAddress.length() == 0) {
            emailAddress = DataInterface.getEmail();
            return emailAddress;
        } else {
            return emailAddress;
        }
    }

    public static void setEmailAddress(String emailAddress) {
        SessionStorage.emailAddress = emailAddress;
        DataInterface.saveEmail(emailAddress);
    }

    public static List<PrintJob> getPrintJobs() {
        return printJobs;
    }

    /**
     * Reads the field directly rather than getMaxFileSizeLimitValue, so the limit must already be
     * set or loaded. It also needs a non-null printJobs.
     */
    public static boolean isPrintJobsFileSizeLimitExceeded() {
        long totalSize = 0;
        for (PrintJob pj : printJobs) {
            totalSize = totalSize + pj.getContentLength();
        }
        // The comparison is strict. With jobs of 3 and 4 bytes, a limit of 7 is not exceeded,
        // while a limit of 6 is.
        if (maxFileSizeLimitValue < totalSize) {
            return true;
        }
        return false;
    }

    public static void setPrintJobs(List<PrintJob> printJobs) {
        SessionStorage.printJobs = printJobs;
    }

    public static void addPrintJob(PrintJob pj) {
        if (printJobs == null) {
            printJobs = new ArrayList<PrintJob>();
        }
        printJobs.add(pj);
    }

    /**
     * Jobs are collected before removal because indexes refer to positions in the original list.
     * Removing by index one at a time would shift every later position.
     */
    public static void removePrintJobs(List<Integer> removeindexes) {
        if (printJobs != null) {
            List<PrintJob> tempPJs = new ArrayList<PrintJob>();
            for (int i : removeindexes) {
                // An index outside the list makes get throw IndexOutOfBoundsException before
                // anything is removed.
                PrintJob pj = printJobs.get(i);
                tempPJs.add(pj);
            }
            // removeAll matches by equals, so every list element equal to a collected job is
            // removed, not just the one at the given index.
            printJobs.removeAll(tempPJs);
        }
    }

    public static void setPrintOptions(PrintOptions printOptions) {
        defaultPrintoptions = printOptions;
        String printOptionsString = new Gson().toJson(defaultPrintoptions);
        DataInterface.updateDefaultPrintOptions(printOptionsString);
    }

    public static PrintOptions getPrintOptions() {
        // The first call loads from storage and later calls return the cached object. If nothing
        // is stored, a new PrintOptions is created and saved through setDefaultPrintOptions, while
        // setPrintOptions saves through updateDefaultPrintOptions.
        if (defaultPrintoptions == null) {
            String printOptions = DataInterface.getDefaultPrintOptions();
            Gson gson = new Gson();
            if (printOptions != null && printOptions.length() > 0) {
                defaultPrintoptions = gson.fromJson(printOptions, PrintOptions.class);
                return defaultPrintoptions;
            } else {
                defaultPrintoptions = new PrintOptions();
                String printOptionsString = gson.toJson(defaultPrintoptions);
                DataInterface.setDefaultPrintOptions(printOptionsString);
                return defaultPrintoptions;
            }
        } else {
            return defaultPrintoptions;
        }

    }

    public static DefaultJobSettings getDefaultJobSettings() {
        // Nothing is cached, so each call re-reads storage and builds a new object. The result is
        // null when no settings are stored.
        String defaultJobSettingsString = DataInterface.getDefaultJobSettings();
        Gson gson = new Gson();
        if (defaultJobSettingsString != null && defaultJobSettingsString.length() > 0) {
            return gson.fromJson(defaultJobSettingsString, DefaultJobSettings.class);
        } else {
            return null;
        }

    }

    public static void setDefaultJobSettings(DefaultJobSettings djs) {
        String jsonString = new Gson().toJson(djs);
        DataInterface.updateDefaultJobSettings(jsonString);
    }

    public static String getServerUrl() {
        if (serverUrl == null || serverUrl.length() == 0) {
            serverUrl = DataInterface.getConfigKey(DataInterface.SERVERURL);
            return serverUrl;
        } else {
            return serverUrl;
        }
    }

    public static void setServerUrl(String serverUrl) {
        DataInterface.saveConfigKey(DataInterface.SERVERURL, serverUrl);
        SessionStorage.serverUrl = serverUrl;
    }

    public static String getTokenUrl() {
        if (tokenUrl == null || tokenUrl.length() == 0) {
            tokenUrl = DataInterface.getConfigKey(DataInterface.TOKENURL);
            return tokenUrl;
        } else {
            return tokenUrl;
        }
    }

    public static void setTokenUrl(String tokenUrl) {
        DataInterface.saveConfigKey(DataInterface.TOKENURL, tokenUrl);
        SessionStorage.tokenUrl = tokenUrl;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        SessionStorage.username = username;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        SessionStorage.password = password;
    }

    public static String getAccessToken() {
        if (accessToken == null || accessToken.length() == 0) {
            accessToken = DataInterface.getConfigKey(DataInterface.ACCESSTOKEN);
            return accessToken;
        } else {
            return accessToken;
        }
    }

    /**
     * Each token setter writes storage before the cache, so the next getter returns the new value
     * even after the process restarts.
     */
    public static void setAccessToken(String accessToken) {
        DataInterface.saveConfigKey(DataInterface.ACCESSTOKEN, accessToken);
        SessionStorage.accessToken = accessToken;
    }

    public static String getRefreshToken() {
        if (refreshToken == null || refreshToken.length() == 0) {
            refreshToken = DataInterface.getConfigKey(DataInterface.REFRESHTOKEN);
            return refreshToken;
        } else {
            return refreshToken;
        }
    }

    public static void setRefreshToken(String refreshToken) {
        DataInterface.saveConfigKey(DataInterface.REFRESHTOKEN, refreshToken);
        SessionStorage.refreshToken = refreshToken;
    }

    public static int getExpiresIn() {
        if (expiresIn == 0) {
            // Integer.parseInt needs a numeric stored value, since a missing or non-numeric one
            // throws NumberFormatException.
            expiresIn = Integer.parseInt(DataInterface.getConfigKey(DataInterface.EXPIRESIN));
            return expiresIn;
        } else {
            return expiresIn;
        }
    }

    public static void setExpiresIn(int expiresin) {
        // The int is stored as its decimal string, which getExpiresIn parses back.
        DataInterface.saveConfigKey(DataInterface.EXPIRESIN, "" + expiresin);
        SessionStorage.expiresIn = expiresin;
    }

    public static String getTokenType() {
        if (tokenType == null || tokenType.length() == 0) {
            tokenType = DataInterface.getConfigKey(DataInterface.TOKENTYPE);
            return tokenType;
        } else {
            return tokenType;
        }
    }

    public static void setTokenType(String tokenType) {
        DataInterface.saveConfigKey(DataInterface.TOKENTYPE, tokenType);
        SessionStorage.tokenType = tokenType;
    }

    public static String getClientid() {
        return clientid;
    }

    public static void setClientid(String clientId) {
        SessionStorage.clientid = clientId;
    }

    public static String getClientSecret() {
        return clientsecret;
    }

    public static void setClientSecret(String clientSecret) {
        SessionStorage.clientsecret = clientSecret;
    }

    public static long getLastAccessed() {
        // Unlike the token getters, this always re-reads storage. A missing or empty value yields
        // 0.
        String lastAccessedTime = DataInterface.getConfigKey(DataInterface.LASTACCESSED);
        if (lastAccessedTime != null && lastAccessedTime.length() > 0) {
            lastAccessed = Long.parseLong(lastAccessedTime);
        } else {
            lastAccessed = 0;
        }
        return lastAccessed;
    }

    public static void setLastAccessed(long lastaccessedtime) {
        SessionStorage.lastAccessed = lastaccessedtime;
        DataInterface.saveConfigKey(DataInterface.LASTACCESSED, "" + lastaccessedtime);
    }

    /**
     * Comes from DataInterface by upload job id, not from the in-memory printJobs list.
     */
    public static PrintJob getPrintJob(int jobId) {
        return DataInterface.getPrintJob(jobId);
    }

    public static long getMaxFileSizeLimitValue() {
        if (maxFileSizeLimitValue == 0) {
            // Zero marks the value as unloaded. The stored string is the one
            // setMaxFileSizeSettings writes.
            maxFileSizeLimitValue = Long.parseLong(DataInterface.getConfigKey(DataInterface.MAX_FILE_LIMIT_VALUE));
        }
        return maxFileSizeLimitValue;
    }

    public static String getMaxFileSizeLimit() {
        if (TextUtils.isEmpty(maxFileSize)){
            maxFileSize = DataInterface.getConfigKey(DataInterface.MAX_FILE_LIMIT);
        }
        return maxFileSize;
    }

    public static void setMaxFileSizeSettings() {
        // The unit code is matched case-insensitively against KB, MB and GB. An unknown code, a
        // missing code or missing settings fall back to the Utils defaults.
        DefaultJobSettings djs = getDefaultJobSettings();
        if (djs != null && djs.getFileSizeCode() != null) {
            if (djs.getFileSizeCode().equalsIgnoreCase(FileSizesTicket.FILESIZES.KB.getValue())) {
                // For code MB with limit 5, the value is 5 * 1024L * 1024 = 5242880 bytes and the
                // label is "5" plus the MB value code. The 1024L keeps the arithmetic in long, so
                // large GB limits do not overflow int.
                maxFileSizeLimitValue = getDefaultJobSettings().getFileSizeLimit() * 1024L;
                maxFileSize = djs.getFileSizeLimit() + FileSizesTicket.FILESIZES.KB.getValueCode();
            } else if (djs.getFileSizeCode().equalsIgnoreCase(FileSizesTicket.FILESIZES.MB.getValue())) {
                maxFileSizeLimitValue = getDefaultJobSettings().getFileSizeLimit() * 1024L * 1024;
                maxFileSize = djs.getFileSizeLimit() + FileSizesTicket.FILESIZES.MB.getValueCode();
            } else if (djs.getFileSizeCode().equalsIgnoreCase(FileSizesTicket.FILESIZES.GB.getValue())) {
                maxFileSizeLimitValue = getDefaultJobSettings().getFileSizeLimit() * 1024L * 1024 * 1024;
                maxFileSize = djs.getFileSizeLimit() + FileSizesTicket.FILESIZES.GB.getValueCode();
            } else {
                maxFileSizeLimitValue = Utils.MAX_FILE_SIZE_VALUE;
                maxFileSize = Utils.MAX_FILE_SIZE;
            }
        } else {
            maxFileSizeLimitValue = Utils.MAX_FILE_SIZE_VALUE;
            maxFileSize = Utils.MAX_FILE_SIZE;
        }
        // A stored limit of 0 would disable the check's meaning and be read as "unloaded", so it
        // is replaced by the default.
        if (maxFileSizeLimitValue == 0) {
            maxFileSizeLimitValue = Utils.MAX_FILE_SIZE_VALUE;
            maxFileSize = Utils.MAX_FILE_SIZE;
        }
        // Both results are persisted so that getMaxFileSizeLimitValue and getMaxFileSizeLimit can
        // reload them after the process restarts.
        DataInterface.saveConfigKey(DataInterface.MAX_FILE_LIMIT_VALUE, "" + maxFileSizeLimitValue);
        DataInterface.saveConfigKey(DataInterface.MAX_FILE_LIMIT, maxFileSize);

    }

    public static boolean isShowJobCostEnabled() {
        DefaultJobSettings djs = getDefaultJobSettings();
        // Default job settings must have been stored, because getDefaultJobSettings returns null
        // when none are.
        return djs.isShowJobCost();
    }

    public static void setFirstTimeUser(String value){
        DataInterface.saveConfigKey(DataInterface.FIRST_TIME_USER, value);
    }

    public static boolean isFirstTimeUser(){
        String value = DataInterface.getConfigKey(DataInterface.FIRST_TIME_USER);
        // Absent or empty means the flag was never saved, which counts as a first-time user.
        // Otherwise Boolean.parseBoolean gives true only for "true", in any letter case.
        if (TextUtils.isEmpty(value)){
             return true;
        }else {
            return Boolean.parseBoolean(value);
        }
    }
}
