package com.renbedex.myroutine.widget.routineListWidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.amplitude.api.Amplitude
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.getCurrentUser
import com.renbedex.myroutine.helpers.getSelfPendingIntent
import com.renbedex.myroutine.helpers.handleLogoVisibility
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.helpers.initializeAmplitude
import com.renbedex.myroutine.helpers.isTrackRoutine
import com.renbedex.myroutine.helpers.loggingOnDebug
import com.renbedex.myroutine.helpers.sendWidgetUpdateIntent
import com.renbedex.myroutine.helpers.setPendingIntentTemplate
import com.renbedex.myroutine.models.RoutineTime
import com.renbedex.myroutine.models.RoutineVariant
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemStatus
import com.renbedex.myroutine.models.TimeFilter
import com.renbedex.myroutine.models.UiModeColor
import com.renbedex.myroutine.viewModels.RoutineRecordsViewModel
import com.renbedex.myroutine.widget.TodoFilterInfo
import com.safedk.android.utils.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * 위젯에서 동작하는 UI 에 대한 주석
 *
 * View : RemoteViews, RV
 * Model : ViewModel
 * Controller : Worker
 *
 * getSelfPendingIntent : AppWidgetProvider 가 자기자신의 클래스를 참조할 수 있을 때
 * -> widget_* 액션만 감지, 처리 가능
 *
 * AppWidgetProvider 에서 받은 intent 는 context 에 전달됨
 * -> context::startActivity(intent) 를 사용할 때, FLAG_ACTIVITY_NEW_TASK 를 사용해야 함
 *
 * 위젯 생성 (최초등록)
 * 1) AppWidgetProvider.onUpdate
 * 2) updateAppWidget 이 실행되어야 기본색상, 기본투명도 가 적용됨
 * 3) 로그아웃 분기 / 적용, initializeOneTimeWorkRequest 실행 (로그아웃도 파라미터 존재)
 *
 * 홈 화면 위젯 클릭은 handleReceivedCustomIntent 안에서 WIDGET__* 액션으로 처리됨
 *
 * RV 와 AppWidgetProvider 는 별개의 클래스 (각각 context 가 따로 존재)
 * 따라서 RV 내부 변수가 변경되는 일이 발생해서 RV 자체를 달리 업데이트 시켜야 할 일이 있다면, AppWidgetProvider 를 통해 관리해야 함
 * 어차피 RV 내부에서 초기에 변수로 가져오는 부분은, 위젯이 업데이트 될 때 RV 변수가 최초로 가져와지는 부분이라서 자동 관리됨 (= SharedPreference 에 있는 시간필터가 바뀌어야 하는 경우, 이를 위젯 화면에 표시하려면, RV 를 구성한 프로바이더 클래스에서 변경해야 함)
 *
 */

@ExperimentalSerializationApi
class RoutineListWidget: AppWidgetProvider() {

    private val crashlytics = Firebase.crashlytics
    private val amplitude = Amplitude.getInstance()
    private val viewModel = RoutineRecordsViewModel.sharedInstance

    /**
     * set background color
     */
    private fun setWidgetBackgroundColor(context: Context, views: RemoteViews) {
        // Color.parseColor accepts #RRGGBB or #AARRGGBB, so the alpha in the stored background
        // carries the widget's opacity. Other strings throw IllegalArgumentException.
        val uiModeColor = UiModeColor.initialize(context)
        views.setInt(
            R.id.widget_background,
            "setBackgroundColor",
            Color.parseColor(uiModeColor.background)
        )
    }

    /**
     * App Widget 하단의 시간대 필터 이미지 세팅을 위한 private method
     */
    private fun setTimeFilterImageViewResource(
        visibleTimes: List<RoutineTime>,
        views: RemoteViews
    ) {
        // Morning Time Filter
        if (visibleTimes.contains(RoutineTime.MORNING)) {
            views.setImageViewResource(
                R.id.routine_morning_button,
                R.drawable.ic_morning_active
            )
        } else {
            views.setImageViewResource(
                R.id.routine_morning_button,
                R.drawable.ic_morning_inactive
            )
        }

        // Day Time Filter
        if (visibleTimes.contains(RoutineTime.DAY)) {
            views.setImageViewResource(
                R.id.routine_day_button,
                R.drawable.ic_day_active
            )
        } else {
            views.setImageViewResource(
                R.id.routine_day_button,
                R.drawable.ic_day_inactive
            )
        }

        // Night Time Filter
        if (visibleTimes.contains(RoutineTime.NIGHT)) {
            views.setImageViewResource(
                R.id.routine_night_button,
                R.drawable.ic_night_active
            )
        } else {
            views.setImageViewResource(
                R.id.routine_night_button,
                R.drawable.ic_night_inactive
            )
        }
    }

    /**
     * OneTime API (새로고침 목적) 를 동작시키기 위함
     */
    private fun refreshOneTimeWorkRequest(context: Context) {
        val workManager = WorkManager.getInstance(context)

        workManager.enqueue(
            OneTimeWorkRequestBuilder<RoutineListRefreshWorker>()
                .build()
        )
    }

    /**
     * 주기적으로 RoutineListInitializeWorker 를 실행하기 위함
     */
    private fun initializePeriodicWorkRequest(
        context: Context,
        userUid: String?
    ) {
        val workManager = WorkManager.getInstance(context)

        // 기존에 등록된 WorkRequest 리퀘스트 모두 제거
        workManager.cancelAllWorkByTag("RoutineListInitializeWorkerTag")

        val inputData = Data.Builder()
            .putString("userUid", userUid)
            .putString("workType", "period")
            .build()

        // 15 minutes is WorkManager's minimum periodic interval. The userUid is fixed in the input
        // data when the work is enqueued.
        workManager.enqueue(
            PeriodicWorkRequestBuilder<RoutineListInitializeWorker>(
                15, TimeUnit.MINUTES
            ).setInputData(inputData)
                .addTag("RoutineListInitializeWorkerTag")
                .build()
        )
    }

    /**
     * Runs on every updateAppWidget call, also when logged out, with a null userUid.
     */
    private fun initializeOneTimeWorkRequest(
        context: Context,
        userUid: String?
    ) {
        val workManager = WorkManager.getInstance(context)
        val oneTimeInputData = Data.Builder()
            .putString("userUid", userUid)
            .putString("workType", "one-time")
            .build()

        workManager.enqueue(
            OneTimeWorkRequestBuilder<RoutineListInitializeWorker>()
                .setInputData(oneTimeInputData)
                .build()
        )
    }

    /**
     * OneTime API : TableItem 데이터 업데이트 (사용자 액션)
     */
    private fun submitTableItemOneTimeWorkRequest(
        context: Context,
        payload: String
    ) {
        val workManager = WorkManager.getInstance(context)
        val data = Data.Builder()
            .putString("payload", payload)
            .build()

        workManager.enqueue(
            OneTimeWorkRequestBuilder<RoutineListSubmitTableItemWorker>()
                .setInputData(data)
                .build()
        )
    }

    /**
     * SharedPreference 를 Optimistic 하게 Update 하기 위한 private method
     */
    private fun optimisticUpdateTableItem(context: Context, payload: TableItem) {
        val widgetAppWidgetManager = AppWidgetManager.getInstance(context)
        val widgetComponentName = ComponentName(
            context, RoutineListWidget::class.java
        )
        val widgetAppWidgetIds = widgetAppWidgetManager
            .getAppWidgetIds(widgetComponentName)

        // Optimistic Update
        val dataPrefs = initDataPrefs(context)
        val dataPrefsEditor = dataPrefs.edit()
        // 앱 상태를 유지보수하기 위해 SharedPreference / VisibleTableItems / userActionTableItem 을 교체함
        // 각 TableItem 을 JSON 문자열로 만든 뒤, 그 문자열 리스트를 저장함
        dataPrefsEditor.putString(
            "TABLE_ITEMS", Json.encodeToString(
                viewModel.getVisibleTableItems(context).map {
                    // Only the item whose id matches the payload is replaced, and the others keep
                    // their order. If no id matches, the list is written back unchanged. Each item
                    // is encoded to JSON and the resulting list of strings is encoded again, so
                    // readers of TABLE_ITEMS must decode twice.
                    if (it.id == payload.id) payload else it
                }.toMutableList().map { Json.encodeToString(it) }
            )
        )
        // apply() updates the in-memory SharedPreferences at once and writes to disk later. The
        // factory reading TABLE_ITEMS after the notify below therefore already sees the new item.
        dataPrefsEditor.apply()

        // Notify
        for (appWidgetId in widgetAppWidgetIds) {
            // This reloads only the list collection, so the RV factory rebuilds its rows from the
            // optimistic TABLE_ITEMS before the worker finishes.
            widgetAppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
                R.id.routine_records_list)
        }
    }

    /**
     * RV 아이템 클릭시 (TableItem Status : NOT_EMPTY) 우선적으로 실행되는 메소드
     * -> EMPTY Status 로 바로 업데이트 시켜야 함
     */
    private fun handleClickRoutineRest(context: Context, tableItem: TableItem) {
        // These variants keep their recorded value in shortMemo, so clearing the status also
        // clears it. EMOTION also drops its emotions and longMemo. Every other variant keeps
        // shortMemo as it is.
        val newTableItem: TableItem =
            if (tableItem.routineVariant == RoutineVariant.WEIGHT
                || tableItem.routineVariant == RoutineVariant.STEP_COUNT
                || tableItem.routineVariant == RoutineVariant.BOOK
                || tableItem.routineVariant == RoutineVariant.TIME_STAMP
                || tableItem.routineVariant == RoutineVariant.VOCABULARY
            ) {
                tableItem.copy(
                    status = TableItemStatus.EMPTY,
                    shortMemo = ""
                )
            } else if (tableItem.routineVariant == RoutineVariant.EMOTION) {
                tableItem.copy(
                    status = TableItemStatus.EMPTY,
                    shortMemo = "",
                    emotions = listOf(),
                    longMemo = ""
                )
            } else {
                tableItem.copy(
                    status = TableItemStatus.EMPTY
                )
            }

        // Optimistic Update
        optimisticUpdateTableItem(context, newTableItem)

        // Worker API
        submitTableItemOneTimeWorkRequest(
            context,
            Json.encodeToString(newTableItem)
        )
    }

    /**
     * RV 아이템 클릭시 (TableItem Status : EMPTY) 우선적으로 실행되는 메소드
     * -> 루틴이 완료되었음을 의미하는 SUCCESS Status 로 바로 업데이트 시켜야 함
     */
    private fun handleClickRoutineSuccess(context: Context, tableItem: TableItem) {
        // A track routine opens its appOpenUrl instead. Status, prefs and the worker are left
        // untouched on this path.
        if (isTrackRoutine(tableItem)) {
            // 트랙루틴인 경우 SUCCESS 가 아닌 TRACK 작업을 진행해야 함
            val trackIntent = Intent(Intent.ACTION_VIEW, tableItem.getAppOpenUrl())
            // The context here is not an Activity, so starting an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            trackIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            safedkStartActivity(context, trackIntent)
        } else {
            // The pattern uses the device's default time zone and locale, so 9:05 PM becomes
            // "21:05".
            val shortMemo = SimpleDateFormat("HH:mm")

            // SharedPreference / Worker Update
            val newStatus = TableItemStatus.SUCCESS
            val newTimeStamp =
                if (tableItem.routineVariant == RoutineVariant.TIME_STAMP) {
                    shortMemo.format(Date())
                } else tableItem.shortMemo
            val newTableItem: TableItem = tableItem.copy(
                status = newStatus,
                shortMemo = newTimeStamp
            )

            // Optimistic Update
            optimisticUpdateTableItem(context, newTableItem)

            // Worker API
            submitTableItemOneTimeWorkRequest(
                context,
                Json.encodeToString(newTableItem)
            )
        }
    }

    /**
     * 홈 화면 위젯에서 RV 의 아이템을 클릭한 경우
     */
    private fun handleClickTableItem(context: Context, intent: Intent) {
        // The extra is required, and a click intent without it throws here. Only the id of the
        // decoded item is used. Status and fields come from the stored copy, so an outdated item
        // in the click intent cannot overwrite newer state.
        val tableItemSerialized = intent.getStringExtra("table_item_serializable")!!
        val requestedTableItem: TableItem = Json.decodeFromString(tableItemSerialized)

        // 위젯에 저장된 TableItem 목록에서 동일한 아이템을 찾아 사용함
        val tableItem: TableItem = viewModel.getVisibleTableItems(context)
            .find { it.id == requestedTableItem.id } ?: return

        // EMPTY 가 아니면 초기화, EMPTY 이면 완료 처리 (Optimistic Update)
        if (tableItem.status != TableItemStatus.EMPTY) {
            handleClickRoutineRest(context, tableItem)
        } else {
            handleClickRoutineSuccess(context, tableItem)
        }
    }

    /**
     * TableItem Title Click 이벤트의 경우, MainActivity 로 초기 진입이 필요함
     */
    private fun handleClickTableItemTitle(context: Context) {
        // The context here is not an Activity, so starting an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        val launchIntent = Intent(context, MainActivity::class.java)
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        safedkStartActivity(context, launchIntent)
    }

    /**
     * Launch App Icon Click 이벤트의 경우에도, MainActivity 로 초기 진입이 필요함
     */
    private fun handleClickLaunchAppIcon(context: Context) {
        val launchIntent = Intent(context, MainActivity::class.java)
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        safedkStartActivity(context, launchIntent)
    }

    /**
     * handle Time Filter Click
     */
    private fun handleClickTimeFilter(context: Context, time: RoutineTime) {
        // 공유 선호 업데이트, 변수 업데이트, UI 업데이트
        crashlytics.log("Widget.handleTimeFilterClick()")

        val visibleTimes = TimeFilter.initialize(context)

        val newVisibleTimes =
            // 클릭한 시간대가 visibleTimes 리스트에 이미 포함되어 있는 경우는 visibleTimes 리스트에서 제거하기 위함
            if (visibleTimes.contains(time)) {
                // 리스트가 하나만 남은 경우는 예외처리 진행
                if (visibleTimes.size == 1) {
                    Toast.makeText(
                        context, R.string.widget_text_time_filter_toast,
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else visibleTimes.filter {
                    it != time
                }
            } else { // 클릭한 시간대가 visibleTimes 에 없어서 새롭게 추가하는 경우
                // plus appends at the end, so the stored order follows click order: [MORNING] plus
                // NIGHT gives [MORNING, NIGHT].
                visibleTimes.plus(time)
            }

        // SharedPreference Update
        val dataPrefs = initDataPrefs(context)
        val dataPrefsEditor = dataPrefs.edit()
        // VISIBLE_TIME is written before the notify below, so the list factory reloads with the
        // new filter.
        dataPrefsEditor.putString(
            "VISIBLE_TIME",
            Json.encodeToString(newVisibleTimes)
        )
        dataPrefsEditor.apply()

        // RV, UI update
        val views = RemoteViews(context.packageName, R.layout.routine_list_widget)

        // 하단 버튼 이미지 업데이트
        setTimeFilterImageViewResource(newVisibleTimes, views)

        // 현재 설정되어 있는 색상에 따라 배경 색상 설정
        setWidgetBackgroundColor(context, views)

        // Set PendingIntent Template
        setPendingIntentTemplate(
            context, views, RoutineListWidget::class.java,
            R.id.routine_records_list
        )

        // Notify
        val widgetAppWidgetManager = AppWidgetManager.getInstance(context)
        val widgetComponentName = ComponentName(
            context, RoutineListWidget::class.java
        )
        val widgetAppWidgetIds = widgetAppWidgetManager
            .getAppWidgetIds(widgetComponentName)

        for (appWidgetId in widgetAppWidgetIds) {
            widgetAppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.routine_records_list)
            // A partial update merges only the actions set on this RemoteViews into each widget
            // and leaves click intents and the adapter from updateAppWidget in place.
            widgetAppWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
        }
    }

    /**
     * handle Refresh Click Event
     */
    private fun handleClickRefresh(context: Context) {
        // UI 로딩작업중 표시, 버튼 비활성화
        val views = RemoteViews(context.packageName, R.layout.routine_list_widget)
        // Nothing in this method switches the progress bar and refresh button back.
        views.setViewVisibility(R.id.refresh_progress_bar, View.VISIBLE)
        views.setViewVisibility(R.id.refresh_button, View.GONE)

        // Notify AppWidget
        val widgetAppWidgetManager = AppWidgetManager.getInstance(context)
        val widgetComponentName = ComponentName(
            context, RoutineListWidget::class.java
        )
        val widgetAppWidgetIds = widgetAppWidgetManager
            .getAppWidgetIds(widgetComponentName)
        for (appWidgetId in widgetAppWidgetIds) {
            widgetAppWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
        }

        // Start Worker Process
        refreshOneTimeWorkRequest(context)
    }

    /**
     * Append Custom Action 처리를 위한 함수
     */
    private fun handleReceivedCustomIntent(context: Context, intent: Intent) {
        crashlytics.log("Widget.handleReceivedCustomIntent()")

        when {
            // 표를 클릭한 경우
            intent.action == "WIDGET__CLICK_TABLE_ITEM_ACTION" -> handleClickTableItem(
                context,
                intent
            )

            // Routine List Title 을 클릭한 경우
            intent.action == "WIDGET__CLICK_TABLE_ITEM_TITLE_ACTION" -> handleClickTableItemTitle(
                context
            )

            // 상단 아이콘 클릭한 경우
            intent.action == "WIDGET__LAUNCH_APP" -> handleClickLaunchAppIcon(context)

            // 하단 시간대필터 (아침) 클릭한 경우
            intent.action == "WIDGET__CLICK_TIME_FILTER_MORNING" -> handleClickTimeFilter(
                context,
                RoutineTime.MORNING
            )

            // 하단 시간대필터 (낮) 클릭한 경우
            intent.action == "WIDGET__CLICK_TIME_FILTER_DAY" -> handleClickTimeFilter(
                context,
                RoutineTime.DAY
            )

            // 하단 시간대 필터 (저녁) 클릭한 경우
            intent.action == "WIDGET__CLICK_TIME_FILTER_NIGHT" -> handleClickTimeFilter(
                context,
                RoutineTime.NIGHT
            )

            // 새로고침 버튼 클릭한 경우
            intent.action == "WIDGET__CLICK_REFRESH_ACTION" -> handleClickRefresh(
                context
            )

            // 자동 업데이트의 경우도 Custom Intent 처리가 됨
            intent.action == "WIDGET__AUTO_UPDATE" -> {
                loggingOnDebug("TEST", "AUTO_UPDATE")
                // An auto update is turned into a regular widget update broadcast. That broadcast
                // reaches super.onReceive and then onUpdate.
                sendWidgetUpdateIntent(context, RoutineListWidget::class.java)
            }
        }
    }

    // 위젯의 특정 아이디를 지정해서 각각의 세팅을 해주어야 함
    fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        // Intent 를 RemoteViews 레이아웃의 버튼들에 각각 연결
        val views = RemoteViews(context.packageName, R.layout.routine_list_widget).apply {
            setOnClickPendingIntent(
                R.id.widget_logo, getSelfPendingIntent(
                    context,
                    "WIDGET__LAUNCH_APP", RoutineListWidget::class.java
                )
            )
            setOnClickPendingIntent(
                R.id.hint_empty, getSelfPendingIntent(
                    context,
                    "WIDGET__LAUNCH_APP", RoutineListWidget::class.java
                )
            )
            setOnClickPendingIntent(
                R.id.hint_unauthenticated, getSelfPendingIntent(
                    context,
                    "WIDGET__LAUNCH_APP", RoutineListWidget::class.java
                )
            )
            setOnClickPendingIntent(
                R.id.hint_not_started, getSelfPendingIntent(
                    context,
                    "WIDGET__LAUNCH_APP", RoutineListWidget::class.java
                )
            )
            setOnClickPendingIntent(
                R.id.refresh_button, getSelfPendingIntent(
                    context, "WIDGET__CLICK_REFRESH_ACTION",
                    RoutineListWidget::class.java
                )
            )
            setOnClickPendingIntent(
                R.id.hint_tini_check_img, getSelfPendingIntent(
                    context,
                    "WIDGET__LAUNCH_APP", RoutineListWidget::class.java
                )
            )
            setOnClickPendingIntent(
                R.id.routine_morning_button, getSelfPendingIntent(
                    context,
                    "WIDGET__CLICK_TIME_FILTER_MORNING", RoutineListWidget::class.java
                )
            )
            setOnClickPendingIntent(
                R.id.routine_day_button, getSelfPendingIntent(
                    context, "WIDGET__CLICK_TIME_FILTER_DAY",
                    RoutineListWidget::class.java
                )
            )
            setOnClickPendingIntent(
                R.id.routine_night_button, getSelfPendingIntent(
                    context, "WIDGET__CLICK_TIME_FILTER_NIGHT",
                    RoutineListWidget::class.java
                )
            )
        }

        // 하단부에 시간대 필터 이미지 세팅
        val visibleTimes = TimeFilter.initialize(context)
        setTimeFilterImageViewResource(visibleTimes, views)

        // 배경 색상 설정
        setWidgetBackgroundColor(context, views)

        // Set PendingIntent Template
        setPendingIntentTemplate(
            context, views, RoutineListWidget::class.java,
            R.id.routine_records_list
        )

        // 최초진입 등록 -> 로그아웃 분기 또한 등록
        // 위젯은 List 이기 때문에 새롭게 추가된 리스트에 대해서는 레이아웃 등록해주기 (for-loop 처리필요)
        val user = getCurrentUser()
        // Logged out, the unauthenticated hint is shown and the list and other hints are hidden.
        // The one-time worker still runs with a null uid.
        if (user != null) {
            initializeOneTimeWorkRequest(context, user.uid)
            views.setViewVisibility(R.id.hint_unauthenticated, View.GONE)
        } else {
            initializeOneTimeWorkRequest(context, null)
            views.setViewVisibility(
                R.id.hint_unauthenticated,
                View.VISIBLE
            )
            views.setViewVisibility(
                R.id.hint_empty,
                View.GONE
            )
            views.setViewVisibility(
                R.id.hint_tini_check_img,
                View.GONE
            )
            views.setViewVisibility(
                R.id.check_tini_layout,
                View.GONE
            )
            views.setViewVisibility(
                R.id.routine_records_list,
                View.GONE
            )
        }

        // One RemoteViews is shared across ids. setRemoteAdapter is reset on each pass, so each
        // widget receives the intent carrying its own id.
        for (appWidgetId in appWidgetIds) {
            // RemoteViews 역할 : 위젯이 new, update 되며 서비스에 new, update 반영
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)

            // Handle Logo Visibility
            handleLogoVisibility(context, options, views)

            // Intent 와 RemoteViews 의 역할 분리를 위한 Intent 생성 (구성 : RV 를 구성하는 서비스 + 레이아웃)
            val intent = Intent(context, RoutineListWidgetRemoteViewsService::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

            // The intent does not have the URI
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

            // Instantiate the RemoteViews object for the application widget layout.
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects
            // to a RemoteViewsService through the specified intent.
            // This is how you populate the data.
            views.setRemoteAdapter(R.id.routine_records_list, intent)

            // 시간대 필터 버튼 처리
            views.setViewVisibility(R.id.routine_morning_button, View.VISIBLE)
            views.setViewVisibility(R.id.routine_day_button, View.VISIBLE)
            views.setViewVisibility(R.id.routine_night_button, View.VISIBLE)

            // Notify
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.routine_records_list)

            // 위젯 UI 최종 업데이트
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        crashlytics.log("Widget.onUpdate()")

        val dataPrefs = initConfigPrefs(context)
        // These fields are set before updateAppWidget so the first build already uses the stored
        // config. A missing SUCCESS_ROUTINE_VISIBLE counts as true.
        viewModel.isSuccessRoutineVisible =
            dataPrefs.getBoolean("SUCCESS_ROUTINE_VISIBLE", true)
        viewModel.todoFilterInfo =
            if (dataPrefs.getString("TODO_FILTER_INFO", null) != null)
                TodoFilterInfo.valueOf(dataPrefs.getString("TODO_FILTER_INFO", null)!!)
            else TodoFilterInfo.ALL

        updateAppWidget(context, appWidgetManager, appWidgetIds)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        crashlytics.log("Widget.onAppWidgetOptionsChanged()")

        // Logo handling and the update broadcast run only when context, manager and options are
        // all non-null. super runs in every case.
        if (newOptions != null && context != null && appWidgetManager != null) {

            // Handle Logo Visibility
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, RemoteViews(context.packageName, R.layout.routine_list_widget).also { handleLogoVisibility(context, newOptions, it) })

            // Notify Update
            sendWidgetUpdateIntent(context, RoutineListWidget::class.java)
        }

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        crashlytics.log("Widget.onReceive()")

        if (context != null) {
            // Only actions prefixed "WIDGET__" are handled here, and they never reach super. Every
            // other action, such as APPWIDGET_UPDATE, goes to super.onReceive, which dispatches to
            // onUpdate, onEnabled, onDisabled and the other callbacks.
            if (intent != null && intent.action != null &&
                intent.action!!.startsWith("WIDGET__")
            ) {
                // Handling Custom Action (Widget Click Event)
                handleReceivedCustomIntent(context, intent)
            } else {
                // 그 외의 액션은 기본 처리
                super.onReceive(context, intent)
            }
        }
    }

    /**
     * Runs when the first instance of this widget is placed.
     */
    override fun onEnabled(context: Context) {
        crashlytics.log("Widget.onEnabled()")
        val user = getCurrentUser()

        // Amplitude
        initializeAmplitude(
            context, amplitude,
            user?.uid, "달성 위젯"
        )

        // Add First WorkRequest Process
        initializePeriodicWorkRequest(context, user?.uid)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
    }

    /**
     * Runs when the last instance is removed. Periodic work is cancelled by the same tag it was
     * enqueued with.
     */
    override fun onDisabled(context: Context) {
        crashlytics.log("Widget.onDisabled()")

        val workManager = WorkManager.getInstance(context)
        workManager.cancelAllWorkByTag("RoutineListInitializeWorkerTag")

        amplitude.logEvent("widget disabled")

        // Remove Widget Config SharedPreferences
        val configPrefs = initConfigPrefs(context)
        val configPrefsEditor = configPrefs.edit()
        configPrefsEditor.remove("OPACITY")
        configPrefsEditor.remove("UI_MODE")
        configPrefsEditor.remove("SUCCESS_ROUTINE_VISIBLE")
        configPrefsEditor.apply()

        // onDisabled 시 ViewModel 초기화
        viewModel.isSuccessRoutineVisible = true
    }

    companion object {
        @JvmStatic
        fun safedkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent starts nothing.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
