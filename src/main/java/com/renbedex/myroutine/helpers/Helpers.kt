/*
 * Shared utilities for the app widgets: SharedPreferences access, day and epoch conversions,
 * UI-mode detection, widget intents and logo layout, Firebase user lookup, Amplitude setup and
 * rest-period checks. Widget code builds PendingIntents and update broadcasts that target a
 * provider class passed in as cls. The Context extension functions at the end only forward to the
 * plain functions of the same name.
 */
package com.renbedex.myroutine.helpers

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.amplitude.api.AmplitudeClient
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.BuildConfig
import com.renbedex.myroutine.R
import com.renbedex.myroutine.models.DayOfTheWeek
import com.renbedex.myroutine.models.RoutineVariant
import com.renbedex.myroutine.models.TableItem
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import org.json.JSONObject

/**
 * Opens the preferences file named after the enum constant's name, here "CONFIGURATION", in
 * private mode.
 */
fun initConfigPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences(SharedPreferencesName.CONFIGURATION.name, Context.MODE_PRIVATE)

fun initDataPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences(
        SharedPreferencesName.VIEW_MODEL_DATA.name,
        Context.MODE_PRIVATE
    )

/**
 * The value is read as epoch seconds and converted in the device's time zone.
 */
fun parseEpochSecondsToLocalDate(seconds: Long): LocalDate {
    val instant = Instant.ofEpochSecond(seconds)
    // Example: seconds = 0 gives 1970-01-01 in UTC or any zone east of it, but 1969-12-31 in zones
    // west of UTC.
    return instant.atZone(ZoneId.systemDefault()).toLocalDate()
}

/**
 * 일주일 7일의 순서를 같은 형태로 보장하기 위해 일주일을 나타내는 배열을 반환합니다. 시작 요일이 일요일이면 일요일부터, 그 외에는 월요일부터 시작합니다.
 */
fun getDayOfTheWeekArrayByWeekStartsOn(weekStartsOn: DayOfTheWeek): List<DayOfTheWeek> {
    return if (weekStartsOn == DayOfTheWeek.Sunday) listOf(
        DayOfTheWeek.Sunday,
        DayOfTheWeek.Monday,
        DayOfTheWeek.Tuesday,
        DayOfTheWeek.Wednesday,
        DayOfTheWeek.Thursday,
        DayOfTheWeek.Friday,
        DayOfTheWeek.Saturday
    )
    else listOf(
        DayOfTheWeek.Monday,
        DayOfTheWeek.Tuesday,
        DayOfTheWeek.Wednesday,
        DayOfTheWeek.Thursday,
        DayOfTheWeek.Friday,
        DayOfTheWeek.Saturday,
        DayOfTheWeek.Sunday
    )
}

/**
 * The when has no else branch, so it compiles only while these seven cases cover every
 * DayOfTheWeek constant.
 */
fun parseDayOfWeek(value: DayOfTheWeek): DayOfWeek {
    return when (value) {
        DayOfTheWeek.Sunday -> DayOfWeek.SUNDAY
        DayOfTheWeek.Monday -> DayOfWeek.MONDAY
        DayOfTheWeek.Tuesday -> DayOfWeek.TUESDAY
        DayOfTheWeek.Wednesday -> DayOfWeek.WEDNESDAY
        DayOfTheWeek.Thursday -> DayOfWeek.THURSDAY
        DayOfTheWeek.Friday -> DayOfWeek.FRIDAY
        DayOfTheWeek.Saturday -> DayOfWeek.SATURDAY
    }
}

fun getSystemUiMode(context: Context): String {
    // Keeps only the night bits of uiMode. Any value other than UI_MODE_NIGHT_YES ends up as
    // "light".
    val nightModeFlags =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return when (nightModeFlags) {
        Configuration.UI_MODE_NIGHT_YES -> "dark"
        Configuration.UI_MODE_NIGHT_NO -> "light"
        Configuration.UI_MODE_NIGHT_UNDEFINED -> "light" //기본 디폴트값으로 light 처리
        else -> "light"
    }
}

//widget handle logo Visibility
fun handleLogoVisibility(context: Context, newOptions: Bundle, views: RemoteViews) {
    // The minimum width is in dp. A missing option reads as 0, which also hides the logo.
    val width = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
    if (width < 180) {
        // 로고를 숨깁니다
        views.setViewVisibility(R.id.widget_logo, View.GONE)
    } else {
        // 로고를 보이게 합니다
        views.setViewVisibility(R.id.widget_logo, View.VISIBLE)
    }
}

/**
 * A Double is truncated toward zero (3.9 becomes 3), and a non-numeric String gives null. Float,
 * Byte and every other type also give null.
 */
fun parseLongSafely(value: Any?): Long? {
    return when (value) {
        is Int -> value.toLong()
        is Short -> value.toLong()
        is Long -> value
        is Double -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }
}

/**
 * Exactly these five variants count as tracking routines.
 */
fun isTrackRoutine(item: TableItem) =
    item.routineVariant == RoutineVariant.WEIGHT || item.routineVariant == RoutineVariant.EMOTION || item.routineVariant == RoutineVariant.STEP_COUNT || item.routineVariant == RoutineVariant.BOOK || item.routineVariant == RoutineVariant.VOCABULARY

val CRASHLYTICS_WIDGET_TEST_KEY = "widget_test"

fun isNetworkAvailable(context: Context): Boolean {
    // Gives false when the service is unavailable or there is no active network.
    return ContextCompat.getSystemService(context, ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected
            ?: false
}

fun getCurrentUser(): FirebaseUser? {
    // Any exception thrown while reading Firebase auth is turned into null, the same result as no
    // signed-in user.
    return try {
        Firebase.auth.currentUser
    } catch (e: Exception) {
        null
    }
}

fun getSelfPendingIntent(context: Context, action: String, cls: Class<*>): PendingIntent {
    Firebase.crashlytics.log("Widget.getSelfPendingIntent()")
    val intent = Intent(
        context,
        cls
    )
    intent.action = action
    // PendingIntents are matched by intent action and component plus request code. With request
    // code 0 fixed, each action gets its own PendingIntent, and a repeated action reuses the
    // existing one.
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
}

fun sendWidgetUpdateIntent(context: Context, cls: Class<*>) {
    Firebase.crashlytics.log("Widget.sendWidgetUpdateIntent()")
    val appWidgetManager = AppWidgetManager.getInstance(context)
    // Collects the IDs of every placed widget of this provider class, so the broadcast refreshes
    // all of them at once.
    val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, cls))

    val intent = Intent(context, cls)
    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
    context.sendBroadcast(intent)
}

fun setPendingIntentTemplate(
    context: Context,
    views: RemoteViews,
    cls: Class<*>,
    viewId: Int
) {
    // The template must be mutable because collection items merge their fill-in intents into it,
    // and an immutable template would drop those extras.
    views.setPendingIntentTemplate(
        viewId,
        PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, cls),
            PendingIntent.FLAG_MUTABLE
        )
    )
}

/**
 * Amplitude를 초기화하고, 사용자 uid가 있으면 user id를 설정한 뒤 위젯 enabled 이벤트를 로깅합니다.
 */
fun initializeAmplitude(
    context: Context,
    amplitude: AmplitudeClient,
    userUid: String?,
    widgetName: String,
) {
    amplitude
        .initialize(context, "YOUR_AMPLITUDE_API_KEY")
        .enableCoppaControl()
    // Both branches call setUserId, so a null uid clears any earlier user. Only a signed-in user
    // also gets the "widget enabled" event with the widget name.
    if (userUid != null) {
        amplitude.setUserId(userUid)
        amplitude.logEvent("widget enabled", JSONObject(mapOf("name" to widgetName)))
    } else {
        amplitude.setUserId(userUid)
    }
}

fun isUserResting(restStartDate: Long?, restFinishDate: Long?): Boolean {
    if (restFinishDate == null || restStartDate == null) return false
    // Today's local midnight as an Instant. Converting through LocalDateTime and back to LocalDate
    // only strips the time of day.
    val start = LocalDate.now().atStartOfDay().toLocalDate()
        .atStartOfDay(ZoneId.systemDefault()).toInstant()
    // The rest dates are in epoch seconds, so they are multiplied by 1000 for Date's milliseconds.
    val restStart = Date(restStartDate * 1000).toInstant()
    val restFinish = Date(restFinishDate * 1000).toInstant()
    // Both ends are inclusive. A rest starting exactly at today's midnight counts as resting, but
    // one starting today at 09:00 does not, because midnight comes before it.
    return (restStart..restFinish).contains(start)
}

fun loggingOnDebug(logTag: String, message: String) {
    if (BuildConfig.DEBUG) {
        Log.d(logTag, message)
    }
}

/**
 * Both the extension and the plain function would compile to the same static JVM signature taking
 * a Context. The JvmName keeps the two apart.
 */
@JvmName("initConfigPrefsOfContext")
fun Context.initConfigPrefs(): SharedPreferences = initConfigPrefs(this)

@JvmName("initDataPrefsOfContext")
fun Context.initDataPrefs(): SharedPreferences = initDataPrefs(this)

@JvmName("getSystemUiModeOfContext")
fun Context.getSystemUiMode(): String = getSystemUiMode(this)
