/*
 * Runs the SDK inside a bound, sticky Android service that loads stored credentials and sets up
 * SDK components when it is created. It talks to a host app by exchanging Message objects through
 * Messenger. The host binds and sends an Init action carrying a replyTo Messenger, which
 * TardisMessageHandler hands to registerHostMessenger. From then on, init results, errors and
 * opt-in status changes are sent back to that messenger. Start commands other than the hold-on
 * action start the Tardis once, guarded by the started flag, which also decides whether the
 * handler executes other actions. A foreground notification is attached or removed according to
 * settings and host requests.
 */
package com.zalrobex.weplansdk.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Process
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.AndroidVersion
import com.zalrobex.weplansdk.ContextHelper
import com.zalrobex.weplansdk.DataCollaboratorsProvider
import com.zalrobex.weplansdk.EventListener
import com.zalrobex.weplansdk.EventObservable
import com.zalrobex.weplansdk.EventRepositoryProvider
import com.zalrobex.weplansdk.ExtrasInitializer
import com.zalrobex.weplansdk.IdentityProvider
import com.zalrobex.weplansdk.IdentityProviderFactory
import com.zalrobex.weplansdk.MessageType
import com.zalrobex.weplansdk.OptInStatus
import com.zalrobex.weplansdk.RepositoryLocator
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.SdkAction
import com.zalrobex.weplansdk.SdkActionExecutor
import com.zalrobex.weplansdk.SdkBootstrap
import com.zalrobex.weplansdk.SdkComponentInitializer
import com.zalrobex.weplansdk.SdkConfigs
import com.zalrobex.weplansdk.SdkEvent
import com.zalrobex.weplansdk.SdkInitListener
import com.zalrobex.weplansdk.SdkMonitorFactory
import com.zalrobex.weplansdk.SdkPreloader
import com.zalrobex.weplansdk.SdkServiceLocator
import com.zalrobex.weplansdk.SdkStarter
import com.zalrobex.weplansdk.SdkTracker
import com.zalrobex.weplansdk.ServiceActions
import com.zalrobex.weplansdk.Tardis
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.broadcast_receivers.NotificationRemoveReceiver
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.view.notification.NotificationHelper

internal class TardisService: Service() {

    /**
     * Holds the client id and secret that loadCredentials reads and initSdk consumes.
     */
    private class Credentials(val clientId: String, val clientSecret: String)


    companion object {
        /**
         * Builds an explicit intent for this service with the id and secret as extras; onCreate
         * takes its credentials from the configs repository, not from these extras.
         */
        fun newIntent(context: Context, clientId: String, clientSecret: String): Intent {
            return Intent(context, TardisService::class.java).apply {
                putExtra("tardisClientId", clientId)
                putExtra("tardisClientSecret", clientSecret)
            }
        }
    }

    /**
     * Reply channel to the host app, set by the Init action and cleared in onDestroy; while it is
     * null, every message to the host is skipped.
     */
    private var hostMessenger: Messenger? = null
    private var credentials: Credentials? = null
    /**
     * True from the first startTardis until onDestroy; it prevents a second start and tells
     * TardisMessageHandler whether SDK actions may run.
     */
    private var started: Boolean = false
    /**
     * Set only after startForeground succeeds in attachNotification; onSdkInitError reads it to
     * decide whether to promote the service itself.
     */
    private var notificationAttached = false
    private val notificationReceiver: NotificationRemoveReceiver by lazy(RemoveNotificationReceiverFactory)
    private val notificationSettings by lazy { WeplanSdk.Settings.Notification(this) }
    private val powerRepository: IdentityProvider by lazy {
        IdentityProviderFactory.create(applicationContext)
    }

    /**
     * Lazy, so credentials are read on first use; onCreate stores them before onStartCommand can
     * reach tardis through startTardis.
     */
    private val generatorProvider: DataCollaboratorsProvider by lazy {
        DataCollaboratorsProvider(
            this,
            credentials?.clientId ?: "",
            sdkInitListener
        )
    }

    private val tardis by lazy {
        Tardis(
            generatorProvider
        )
    }

    private val screenListener by lazy {
        object: EventListener<ScreenState> {
            override fun onEvent(event: ScreenState) {
                if (notificationSettings.isEnabled()){
                    if(event == ScreenState.ACTIVE) {
                        detachNotification(this@TardisService)
                    }else{
                        attachNotification(this@TardisService)
                    }
                }
            }
        }
    }

    /**
     * Kept so onDestroy can detach the subscription created in observeScreenState.
     */
    private var screenStateSubscription: EventListener<ScreenState>? = null

    private val optInEventDetector: EventObservable<OptInStatus> by lazy {
        EventRepositoryProvider.from(this).observable()
    }

    /**
     * Attached in startTardis and detached in onDestroy; each opt-in change goes to the host as an
     * Init message with the Settings event code in arg1.
     */
    private val optInStatusListener by lazy {
        object : EventListener<OptInStatus> {
            override fun onEvent(event: OptInStatus) {
                Log.info("Notify optIn status update to app host process")
                hostMessenger?.also { hostMessenger ->

                    val msg = Message.obtain(null,
                        MessageType.Init.code,
                        SdkEvent.Settings.code,
                        0)

                    MessengerUtils.sendMessageSafely(hostMessenger, msg)


                }
            }
        }
    }

    /**
     * Reports SDK startup results to the host; registerHostMessenger also calls onSdkInitOk
     * directly when stored data is already valid, so a host that binds after init still gets the
     * Ok message.
     */
    private val sdkInitListener: SdkInitListener = object: SdkInitListener {
        override fun onSdkInitOk() {
            Log.tag("Init").info("Notify Sdk Init Ok to host app")
            hostMessenger?.let { hostMessenger ->
                val msg = Message.obtain(null,
                    MessageType.Init.code,
                    SdkEvent.Ok.code,
                    0)
                MessengerUtils.sendMessageSafely(hostMessenger, msg)
            }
        }

        override fun onSdkInitError(e: WeplanSdkException) {
            Log.tag("Init").info("notify Error to host app")
            hostMessenger?.let {
                val msg = createErrorMessage(e)
                MessengerUtils.sendMessageSafely(it, msg)
            }

            // Only when notifications are enabled and attachNotification has not succeeded, the
            // service is made foreground with the location service type before it stops itself.
            if (ContextHelper.isNotificationEnabled(this@TardisService) && !notificationAttached) {
                startForeground(
                    27071987,
                    NotificationHelper.createNotification(this@TardisService).build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            }

            this@TardisService.stopSelf()

        }
    }

    /**
     * Binder given to binding clients; the no-argument Handler uses the looper of the thread that
     * builds the service, and the lambdas expose the started flag, host registration and
     * notification toggling on a background thread.
     */
    private val messenger: Messenger = Messenger(
        TardisMessageHandler(
            this,
            { started },
            { registerHostMessenger(it) },
            { addToNotificationBar ->
                doAsync {
                    notificationSettings.refresh()
                    if(addToNotificationBar) {
                        attachNotification(this@TardisService)
                    } else {
                        detachNotification(this@TardisService)
                    }
                }
            }
        )
    )

    override fun onBind(intent: Intent): IBinder = messenger.binder

    /**
     * Attaches the notification first, then initializes Firebase and the SDK with stored
     * credentials and sets up the remaining components, ending with screen observation and the
     * notification-removal receiver.
     */
    override fun onCreate() {
        super.onCreate()
        attachNotification(this)
        initFirebase()
        loadCredentials().also {
            initSdk(it)
            credentials = it
        }
        SdkComponentInitializer.initialize(this)
        SdkTracker.register(this)
        if (AndroidVersion.isSupported()) {
            SdkMonitorFactory.create(this).start()
        }

        SdkPreloader.preload()
        WeplanDateUtils.init(this)

        SdkBootstrap.start(this)

        observeScreenState()
        registerNotificationReceiver()
    }

    /**
     * On non-legacy versions, each INACTIVE screen state runs ExtrasInitializer.
     */
    private fun observeScreenState() {
        if (!AndroidVersion.isLegacy()) {
            screenStateSubscription = EventRepositoryProvider.from(this)
                .screenState()
                .subscribe { screenState ->
                    if (screenState == ScreenState.INACTIVE) {
                        ExtrasInitializer.initialize(this)
                    }
                }
        }
    }

    /**
     * Stops the Tardis and detaches the opt-in listener only if it was started, ignoring stop
     * failures, then clears the host messenger, detaches the screen subscription and unregisters
     * the receiver.
     */
    override fun onDestroy() {
        Log.info("Exploding Tardis")
        if (started) {
            try {
                tardis.stop()
            } catch (ex: Exception) {

            }
            optInEventDetector.detach(optInStatusListener)
            started = false
        } else {
            Log.info("Tardis still running")
        }

        hostMessenger = null
        screenStateSubscription?.let { EventRepositoryProvider.from(this).screenState().detach(it) }

        unregisterReceiver(notificationReceiver)

        try {
            unregisterReceiver(notificationReceiver)
        } catch (ex: Exception) {

        }

        // Kills its own process when WeplanSdk.SdkLifecycle reports the SDK is not running;
        // exceptions are ignored so super.onDestroy still runs.
        try {
            if (!WeplanSdk.SdkLifecycle.isRunning(this)) {
                Process.killProcess(Process.myPid())
            }
        } catch (e: Exception) {

        }

        super.onDestroy()
    }

    /**
     * Only the first call after creation attaches the notification, starts listening for opt-in
     * changes and starts the Tardis; the lambda passed to start sets up the notification channel
     * when notifications are enabled.
     */
    private fun startTardis() {
        Log.info("OnStart ${Tardis::class.java.simpleName}")

        if (!started) {
            started = true
            attachNotification(this)

            Log.info("Starting ${Tardis::class.java.simpleName}")

            optInEventDetector.attach(optInStatusListener)

            tardis.start {
                if (ContextHelper.isNotificationEnabled(this)) {
                    NotificationHelper.initChannel(this)
                }
            }
        }
    }

    private fun logHoldOn() {
        Log.info("Hold on ${Tardis::class.java.simpleName}!")
        Log.info("We fall to rise again")
    }

    /**
     * The hold-on action only logs, and any other or null intent starts the Tardis. START_STICKY
     * lets the system recreate the service after it is killed and deliver a null intent, which
     * takes the start path.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ServiceActions.holdOn.action) {
            logHoldOn()
        } else {
            startTardis()
        }

        return START_STICKY
    }

    /**
     * Looks up FirebaseApp by reflection, so no compile-time dependency is needed; if the class or
     * method is absent, the exception is logged and startup continues.
     */
    private fun initFirebase() {
        try {
            Log.info("Trying to initialize Firebase if available in tardis process")
            val firebaseInstance = Class.forName("com.google.firebase.FirebaseApp")
            firebaseInstance.getDeclaredMethod("initializeApp", Context::class.java).also {
                it.invoke(firebaseInstance, this)
                Log.info("Firebase initialized in tardis process")
            }
        } catch (e: Exception) {
            Log.info("Error calling FirebaseApp.initializeApp(context)")
        }
    }

    /**
     * Registers for the action name supplied by NotificationRemoveReceiver; onDestroy unregisters
     * it.
     */
    private fun registerNotificationReceiver() {
        registerReceiver(
            notificationReceiver,
            IntentFilter().also {
                it.addAction(NotificationRemoveReceiver.Companion.getActionName(applicationContext))
            }
        )
    }

    /**
     * The message type is Init, arg1 is the Error event code and arg2 is the value from
     * WeplanSdkException.toErrorCode.
     */
    private fun createErrorMessage(e: WeplanSdkException): Message  = Message.obtain(
        null,
        MessageType.Init.code,
        SdkEvent.Error.code,
        WeplanSdkException.toErrorCode(e)
    )

    private fun initSdk(builderNotSecureCredentials: Credentials) {

        SdkStarter.start(
            this,
            builderNotSecureCredentials.clientId,
            builderNotSecureCredentials.clientSecret,
            SdkConfigs.defaults()
        )
    }

    /**
     * If no credentials are stored, or a field is null, that field falls back to a default instead
     * of failing.
     */
    private fun loadCredentials(): Credentials {
        return RepositoryLocator.from(this).configs().credentials().let {
            val clientId = it?.clientId ?: ""
            val clientSecret = it?.clientSecret ?: ""
            Credentials(clientId, clientSecret)
        }
    }

    /**
     * Does nothing when notifications are disabled; if startForeground throws, the error is
     * reported to SdkTracker and notificationAttached stays unchanged.
     */
    @SuppressLint("NewApi")
    private fun attachNotification(context: Context) {

        if (ContextHelper.isNotificationEnabled(context)) {
            try {
                Log.tag("Notification").info("Attach to notification")
                NotificationHelper.initChannel(context)
                startForeground(
                    27071987,
                    NotificationHelper.createNotification(context).build()
                )
                notificationAttached = true
                NotificationHelper.initChannel(context.applicationContext)
            } catch (ex: Exception) {
                SdkTracker.report(message = "Error attaching to notification", throwable = ex)
            }
        }
    }

    /**
     * stopForeground(true) also removes the notification; notificationAttached is left as it was.
     */
    private fun detachNotification(context: Context) {
        if (ContextHelper.isNotificationEnabled(context)) {
            Log.tag("Notification").info("Unattach to notification")
            stopForeground(true)
        }
    }

    /**
     * Stores the reply messenger, then checks on a background thread whether extra data is already
     * valid; if it is, success is reported on the UI thread.
     */
    private fun registerHostMessenger(messenger: Messenger) {
        this.hostMessenger = messenger

        doAsync {
            val isInit = SdkServiceLocator.from(this@TardisService)
                .services()
                .extraDataProvider()
                .invoke().hasValidData()
            uiThread {
                if(isInit){
                    Log.tag("InitSdk").info("Notify Init Ok due to valid data")
                    sdkInitListener.onSdkInitOk()
                }
            }
        }
    }

    /**
     * Passed to lazy as its initializer, so the receiver is created on first access.
     */
    private object RemoveNotificationReceiverFactory: () -> NotificationRemoveReceiver {
        override fun invoke(): NotificationRemoveReceiver = NotificationRemoveReceiver()
    }

    /**
     * Init stores replyTo, ReattachNotification toggles the notification based on arg1, and other
     * codes run through SdkActionExecutor. Every message with replyTo is then acknowledged with an
     * empty message that carries the same what.
     */
    class TardisMessageHandler(
        private val context: Context,
        private val isInit: () -> Boolean,
        private val updateResponseMessenger: (messenger: Messenger) -> Unit,
        private val reattachToNotification: (Boolean) -> Unit
    ) : Handler() {

        private val sdkActionExecutor by lazy { SdkActionExecutor(context) }

        override fun handleMessage(msg: Message) {
            Log.info("Getting message ${SdkAction.fromCode(msg.what).name}")

            when (msg.what) {
                SdkAction.Init.code -> msg.replyTo?.let { messenger ->
                    this.updateResponseMessenger(messenger)
                }
                SdkAction.ReattachNotification.code -> {
                    // Only arg1 equal to 1 adds the notification; for example, 0 or 2 removes it.
                    val addToNotificationBar = msg.arg1 == 1
                    reattachToNotification(addToNotificationBar)
                }
                else -> {
                    sendResponse(SdkAction.fromCode(msg.what), msg.arg1, msg.arg2)
                }
            }

            msg.replyTo?.let {
                val response = Message.obtain(null, msg.what)
                MessengerUtils.sendMessageSafely(it, response)
            }
        }

        private fun sendResponse(sdkAction: SdkAction, arg1: Int, arg2: Int) {
            // Until the Tardis has started, actions are dropped without a reply beyond the
            // acknowledgement.
            if (isInit.invoke()) {
                try {
                    sdkActionExecutor.execute(sdkAction, arg1, arg2)
                } catch (e: DeadObjectException) {
                    Log.info("Error trying to send response to host app")
                }
            }
        }
    }


}
