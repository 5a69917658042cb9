package com.brarevan.sdk.android.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONException
import org.json.JSONObject

/**
 * Helpers for reading application meta data, JSON asset values and network state.
 */
object AppConfig {

    /**
     * Get Authentication failed HTML
     */
    fun getAuthFailedHtml(): String {
        // The page is fixed text with no caller data. It centres the message with table display on
        // html and body.
        return StringBuilder()
                .append("<!DOCTYPE html>\n")
                .append("<html>\n")
                .append("<head>\n")
                .append("    <meta charset=\"utf-8\" />\n")
                .append("    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n")
                .append("    <title>Client authentication failed</title>\n")
                .append("    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
                .append("    <style>\n")
                .append("    html, body {\n")
                .append("        height: 100%;\n")
                .append("    }\n")
                .append("\n")
                .append("    html {\n")
                .append("        display: table;\n")
                .append("        margin: auto;\n")
                .append("    }\n")
                .append("\n")
                .append("    body {\n")
                .append("        display: table-cell;\n")
                .append("        vertical-align: middle;\n")
                .append("        font-size: 18px;\n")
                .append("    }\n")
                .append("    </style>\n")
                .append("</head>\n")
                .append("<body>\n")
                .append("    Client authentication failed.\n")
                .append("</body>\n")
                .append("</html>")
                .toString()

    }

    /**
     * Get Meta Data
     *
     * @param key - Config Key
     * @return The requested data
     */
    fun getMetaData(context: Context, key: String): String? {
        // Returns null when the package is not found or has no meta-data at all.
        var appInfo: ApplicationInfo? = null
        try {
            val packageName = context.packageName
            val packageManager = context.packageManager
            appInfo = packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA
            )

            if (appInfo != null && appInfo.metaData != null) {
                // A key missing from existing meta-data gives a null return, because toString is
                // only applied when the lookup finds a value.
                return appInfo.metaData[key]?.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            DebugLogger.instance.logDebug(e.toString())
        }

        return null
    }

    /**
     * Read JSON values from an asset file.
     *
     * @param context     The application context for read data file
     * @param dataFile    The data file name
     * @param paramValues The JSON values
     * @return The requested data
     */
    fun readAssetValues(context: Context, dataFile: String, vararg paramValues: String): String {
        // Returns "" when the file cannot be read or parsed. If a key fails partway through, the
        // values read before it are still returned.
        var value = ""
        var reader: BufferedReader? = null

        try {
            val am = context.assets
            reader = BufferedReader(InputStreamReader(am.open(dataFile),
                    "UTF-8"))

            // Lines are joined with no separator. JSON parsing is unaffected, since whitespace
            // between tokens is optional.
            val data = reader.readLines()
            var json = ""
            for (s in data) {
                json += s
            }

            for (pv in paramValues) {
                // Values are joined in argument order. For example, "a/" and "cb" give "a/cb". A
                // missing key throws JSONException, which ends the loop.
                value += JSONObject(json).getString(pv)
            }
        } catch (e: IOException) {
            DebugLogger.instance.logDebug(e.toString())
        } catch (e: JSONException) {
            DebugLogger.instance.logDebug(e.toString())
        } finally {
            // Closed in finally, so the stream is released after IO or JSON errors too.
            reader?.close()
        }

        return value
    }

    /**
     * Read API JSON values from an asset file, prefixed with the configured host.
     *
     * @param context     The application context for read data file
     * @param dataFile    The data file name
     * @param paramValues The JSON values
     * @return The requested data
     */
    fun readConfigValues(context: Context, dataFile: String, vararg paramValues: String): String {
        // The host always comes from the "host" key of the "config" asset. If that read fails, the
        // prefix is "" and the value is returned without it.
        val sHost = readAssetValues(context, "config", "host")
        var value = ""
        var reader: BufferedReader? = null

        try {
            val am = context.assets
            reader = BufferedReader(InputStreamReader(am.open(dataFile),
                    "UTF-8"))

            val data = reader.readLines()
            var json = ""
            for (s in data) {
                json += s
            }

            for (pv in paramValues) {
                value += JSONObject(json).getString(pv)
            }
        } catch (e: IOException) {
            DebugLogger.instance.logDebug(e.toString())
        } catch (e: JSONException) {
            DebugLogger.instance.logDebug(e.toString())
        } finally {
            reader?.close()
        }

        // For example, host "h/" and a value "sign" give "h/sign".
        return sHost + value
    }

    /**
     * Sniff current network
     *
     * @return Whether a network is connected or connecting
     */
    fun isNetworkAvailable(applicationContext: Context): Boolean {
        val connectivityManager = applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // This is also true while a connection is still being set up, so a true result does not
        // mean requests will succeed yet.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }
}
