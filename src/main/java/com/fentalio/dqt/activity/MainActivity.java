package com.fentalio.dqt.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentalio.bean.Account;
import com.fentalio.bean.AccountEx;
import com.fentalio.bean.BillPrint;
import com.fentalio.bean.BillingPayWay;
import com.fentalio.bean.ComboNos;
import com.fentalio.bean.Course;
import com.fentalio.bean.PayWay;
import com.fentalio.bean.ProductInfo;
import com.fentalio.bean.SaleEmp;
import com.fentalio.bean.ServiceInfo;
import com.fentalio.bean.StandardPrint;
import com.fentalio.club.ClubPrintUtil;
import com.fentalio.dialog.DialogSignature;
import com.fentalio.dqt.App;
import com.fentalio.dqt.BuildConfig;
import com.fentalio.dqt.R;
import com.fentalio.dqt.callback.IClick;
import com.fentalio.dqt.update.DialogUpdate2;
import com.fentalio.gprinter.DeviceConnFactoryManager;
import com.fentalio.gprinter.GpPrinterUtil;
import com.fentalio.gprinter.PrinterCommand;
import com.fentalio.gprinter.ThreadPool;
import com.fentalio.gprinter.Utils;
import com.fentalio.hprtprinter.HprtPrinterUtil;
import com.fentalio.mr.MrPrintUtil;
import com.fentalio.pos.UMSAppPayUtil;
import com.fentalio.pos.UMSData;
import com.fentalio.pos.UMSPayInterface;
import com.fentalio.pos.UMSPayUtil;
import com.fentalio.pos.UMSPrintUtils;
import com.fentalio.pos.UMSTransData;
import com.fentalio.pos.bean.Bill;
import com.fentalio.qt8.BillPrint8;
import com.fentalio.qt8.Qt8PrintUtil;
import com.fentalio.sunmi.Config;
import com.fentalio.sunmi.Request;
import com.fentalio.sunmi.ResultReceiver;
import com.fentalio.sunmi.SunMiPrinterUtil;
import com.fentalio.sunmi.T2PrinterUtil;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.DateUtils;
import com.fentalio.utils.DeviceUtils;
import com.fentalio.utils.ImageUtils;
import com.fentalio.utils.LogUtil;
import com.fentalio.utils.NumberUtils;
import com.fentalio.utils.PreferencesUtils;
import com.fentalio.utils.UIUtils;
import com.fentalio.utils.ZiCoxPrinter;
import com.fentalio.widget.LJWebView;
import com.fentalio.zxing.CaptureActivity;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.hjq.toast.ToastUtils;
import com.qihoo.linker.logcollector.LogCollector;
import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;
import com.sunmi.externalprinterlibrary.api.SunmiPrinter;
import com.sunmi.externalprinterlibrary.api.SunmiPrinterApi;
import com.sunmi.payment.PaymentService;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import print.Print;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 加载网页的第一个界面。
 * WebView
 */
public class MainActivity extends AppCompatActivity implements LJWebView.OpenFileChooserCallBack, LJWebView.PageListener, DialogSignature.DialogSignatureInterface
        , UMSPayInterface, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Shown or hidden once in onCreate from BuildConfig.SHOW_BOKA_LOGO; INVISIBLE rather than GONE
     * keeps its space in the layout.
     */
    ImageView ivBokaLogo;
    /**
     * rlWelcome covers the WebView until onPageFinished hides it. rlNetError reloads the page on
     * tap, and onPageLoadSuccess hides it only while isWebViewloadError is false.
     */
    RelativeLayout rlWelcome, rlNetError;
    Button btnRefresh;
    TextView tvVersion;

    /**
     * Time in milliseconds of the last back press; clickBackExit finishes only when the next press
     * comes within 2000 ms of it. It starts at 0, so the first press after launch only shows the
     * hint.
     */
    public long currentTime;
    /**
     * JS function name used by jsCallBack, jsWifiCallBack and jsNoWifi. Each getLocInfo,
     * getWifiInfo, startListeningWiFiChange and stopListeningWiFiChange call overwrites it, so
     * later network-change events call whichever name was set last.
     */
    public String jsCallName;
    public String jsParam;

    private NetworkChangeReceiver networkChangeReceiver;
    private static final String TAG = "MainActivity";
    /**
     * Same action string as the platform's connectivity broadcast; NetworkChangeReceiver acts only
     * on this action, even though it is registered for several others.
     */
    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Audio URLs queued by playMusic from bridge calls and drained by playMedia on the main
     * thread. The first playMusic call creates it; the concurrent queue lets both threads add and
     * poll without locks.
     */
    private volatile Queue<String> mediaQueue;

    /**
     * Pending single-file chooser callback from openFileChooserCallBack. It can take only one Uri,
     * and it must be answered once and then cleared, which onActivityResult and onResume both do.
     */
    private ValueCallback<Uri> mUploadMsg4;
    /**
     * Pending multi-file callback from onShowFileChooser; it receives every picked Uri as an
     * array. It follows the same answer-once-then-clear rule as mUploadMsg4.
     */
    private ValueCallback<Uri[]> mUploadMsg5;
    LJWebView showWV;

    private PowerManager.WakeLock mWakeLock;
    /**
     * Main-thread Handler created in onCreate. Bridge methods and binder callbacks post toasts,
     * dialogs and evaluateJavascript calls through it, and it also runs the one-second printer
     * connect and the three-second location stop.
     */
    private Handler handler;
    /**
     * Device model string, read once in onCreate. A model containing "T2" selects the bound print
     * service path and is sent to the page as devType "sunmi".
     */
    private String model;
    /**
     * True when the model contains "T2". It is the fifth choice in every print dispatch, and it
     * makes returnBitMap scale images to width 160 instead of compressing them to width 140.
     */
    private boolean isT2 = false;
    /**
     * Filled asynchronously by connService once the bind in onCreate completes, and set back to
     * null on disconnect. Every T2 print helper calls it directly, so T2 printing needs the
     * service to be connected first.
     */
    private IWoyouService woyouService;
    private final String MODEL_SUNMI_T2 = "T2";

    /**
     * JSON key read in printBill to pick the receipt kind; when the key is absent, a plain cash
     * receipt is printed.
     */
    private static final String PRINT_TYPE = "printType";
    /**
     * JSON key that selects a product-specific path in printBill ("club", "qt8" or "mr") before
     * printType is looked at.
     */
    private static final String PRINT_PRODUCT = "product";
    /**
     * printType values sent by the page. printBill handles cardSell, cardTopup, cashPayCode and
     * standard. "cash" serves only as the fallback type inside printCash, and wisdomBeautyStandard
     * is the type for the mr product, so any other value sent as printType, including cash itself,
     * ends in the unsupported-type toast.
     */
    public static final String PRINT_TYPE_CARD_TOPUP = "cardTopup";
    public static final String PRINT_TYPE_CASH = "cash";
    public static final String PRINT_TYPE_CASH_PAY_CODE = "cashPayCode";
    public static final String PRINT_TYPE_CARD_STANDARD = "standard";
    public static final String PRINT_TYPE_STOCK = "stock";
    public static final String PRINT_TYPE_STOCK_REVIEW = "stockReview";
    public static final String PRINT_TYPE_DAILY = "daily";
    public static final String PRINT_TYPE_MR_STANDARD = "wisdomBeautyStandard";
    /**
     * Bill of the current "mr" print job. printBill stores it, the two returnBitMap threads add
     * the logo and signature bitmaps to it, and the cyclicBarrier action prints it. A second mr
     * job started before that action runs replaces the object both threads write into.
     */
    private BillPrint billPrint;

    /**
     * USB camera ids for the FaceSupport check: keys are product ids and values are vendor ids,
     * both as hex text that isCurrentDeviceConnected parses. initCameraMap fills it in onCreate.
     */
    HashMap<String, String> cameraMap = new HashMap<>(16);

    /*************** GP printers *****************/
    private Context context;
    /**
     * Preference key holding the chosen printer ("hprt", "gp", "sunmi_nt210" or any other value
     * setDefaultPrint stores). It is read again at each receiver registration, each delayed
     * connect and each USB broadcast, so a change applies from the next event on.
     */
    private static final String DEFAULT_PRINT = "DefaultPrint";
    /**
     * Preference key for the stored date used as the v= cache parameter of the page address.
     */
    private static final String VERSION_KEY = "version_key";
    // 连接状态断开
    private static final int CONN_STATE_DISCONN = 0x007;
    // 使用打印机指令错误
    private static final int PRINTER_COMMAND_ERROR = 0x008;
    // 未连接打印机
    private static final int CONN_PRINTER = 0x12;
    /**
     * Set from ACTION_CONN_STATE broadcasts: true only on CONN_STATE_CONNECTED, and false on
     * disconnect, connecting or failure. closePrinter and a CONN_STATE_DISCONN message also clear
     * it. It is the second choice in every print dispatch, after the UMS check.
     */
    private boolean isGpPrinterConnected = false;
    /**
     * Slot in the DeviceConnFactoryManager array used for every GP operation. It is never
     * reassigned in this class, so all GP work goes through slot 0.
     */
    private int printerId = 0;
    private UsbManager usbManager;
    /**
     * Broadcast PendingIntent that the system fires with the user's USB permission answer. Its
     * action must match the one the printer receiver is registered for, or the answer is not
     * received.
     */
    private PendingIntent mPermissionIntent;
    /**
     * Printer USB and connection-state receiver built by createPrintBroadcastReceiver.
     * closePrinter unregisters it and sets it to null, so registerGpPrinterReceiver must run again
     * before USB events are seen.
     */
    private BroadcastReceiver mGpBroadcastReceiver;
    // logo和签名图片都加载完成后再打印
    CyclicBarrier cyclicBarrier = new CyclicBarrier(2, new Runnable() {
        @Override
        public void run() {
            try {
                // T2 devices print through the bound service; every other device goes to the
                // listBluetoothDevice fallback with the mr type. Exceptions are only logged, so a
                // failed print shows no toast.
                if (isT2) {
                    MrPrintUtil.printMrT2(billPrint, woyouService);
                } else {
                    ZiCoxPrinter.listBluetoothDevice(MainActivity.this, billPrint, PRINT_TYPE_MR_STANDARD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
    //continuityprint 是否连续打印
    private int printcount = 0;
    private boolean continuityprint = false;
    // ESC查询打印机实时状态指令
    private byte[] esc = {0x10, 0x04, 0x02};
    // CPCL查询打印机实时状态指令
    private byte[] cpcl = {0x1b, 0x68};
    // TSC查询打印机状态指令
    private byte[] tsc = {0x1b, '!', '?'};

    /**
     * Created on demand by btnReceiptPrint or by the network-connect message, and stopped and
     * cleared in onDestroy.
     */
    private ThreadPool threadPool;
    /**
     * Set by initLocationManager in onCreate. startLocation, getLocationInfo and stopLocation use
     * it without a null check, so they rely on that call having run.
     */
    private LocationManager locationManager;

    /************ HPRT printers ****************/
    private boolean isHprtConnected = false;
    /**
     * Action for the HPRT permission PendingIntent. registerGpPrinterReceiver listens for this
     * action only when the preference is "hprt", and for the GP action otherwise, so an answer
     * sent under the other action is not seen.
     */
    private final String ACTION_USB_PERMISSION_HPRT = "com.PRINTSDKSample";

    /**
     * Text that WifiInfo.getSSID returns when the SSID is not available to the app;
     * getSystemWifiInfo then looks the name up among the configured networks.
     */
    public static final String WIFI_SSID_NONE = "<unknown ssid>";
    /**
     * Set by the NT210 connect callbacks and cleared by disconnectSunmiPrinter; it is the fourth
     * choice in the print dispatch.
     */
    private boolean isSunMiNt210 = false;

    /**************** webview ********************/
    private volatile MediaPlayer mPlayer = null;
    /**
     * True while a playback chain is running. playMusic starts a new chain only when it is false,
     * so queued URLs play one after another instead of at once. onCompletion, onError and
     * playMedia failures clear it.
     */
    private volatile boolean isPlaying = false;
    /**
     * Read by onPageLoadSuccess to decide whether to hide the error layer; the retry tap clears it
     * before reloading.
     */
    private boolean isWebViewloadError = false;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWakeLock = null;
        handler = new Handler();
        // Permission requests are asynchronous and onCreate does not wait for them, so the
        // location start-up and the WiFi reads further down use whatever has already been granted.
        checkPermission();
        // 开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The layout must be set before any findViewById below; otherwise those lookups return
        // null.
        setContentView(R.layout.activity_h5);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //隐藏 ActionBar 横幅
            actionBar.hide();
        }
        showWV = findViewById(R.id.showWV);

        ivBokaLogo = findViewById(R.id.iv_boka_logo);
        if (BuildConfig.SHOW_BOKA_LOGO) {
            ivBokaLogo.setVisibility(View.VISIBLE);
        } else {
            ivBokaLogo.setVisibility(View.INVISIBLE);
        }
        rlWelcome = findViewById(R.id.rl_welcome);
        rlNetError = findViewById(R.id.rl_net_error);
        // Retry tap on the network-error layer. The error flag is cleared first, so the next
        // successful load hides the layer again.
        rlNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWebViewloadError = false;
                showWV.reload();
            }
        });
        //使用WebView加载显示url
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //允许使用JS
        showWV.setJavaScriptEnabled(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        showWV.setBuiltInZoomControls(false);
        showWV.setSupportZoom(true);
        // Lets page script open windows without a user gesture; this pairs with the
        // multiple-window support enabled below.
        showWV.setJavaScriptCanOpenWindowsAutomatically(true);
        // With the wide viewport on, the page is laid out at its declared width and then zoomed
        // out to fit the screen.
        showWV.setLoadWithOverviewMode(true);
        //扩大比例缩放
        showWV.setUseWideViewPort(true);
        //是否支持多窗口模式
        showWV.setSupportMultipleWindows(true);
        //加载图片；
        showWV.setLoadsImagesAutomatically(true);
        showWV.setLightTouchEnabled(true);
        //设置支持安卓标签dom存储环境
        showWV.setDomStorageEnabled(true);
        //不要默认滚动效果与设备样式
        showWV.setScrollbarFadingEnabled(false);
        //硬件加速层
        showWV.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page audio and video may start without a user tap.
        showWV.setMediaPlaybackRequiresUserGesture(false);
        // This activity receives file-chooser requests, which it answers through the image
        // selector, and page-load events, which hide the welcome and error layers.
        showWV.setOpenFileChooserCallBack(this);
        showWV.setPageListener(this);
        //sunmi
        showWV.addJavascriptInterface(new JsObject(), "sunmiPrint");
        //openApi send msg to h5
        showWV.addJavascriptInterface(new JsInterface(), "androidInterface");
        model = CommonUtil.getModel();
        String devType;
        // devType query value: any model containing "T2" reports "sunmi", and every other device
        // sends its raw model string.
        if (CommonUtil.isNotNull(model) && model.contains(MODEL_SUNMI_T2)) {
            devType = "sunmi";
        } else {
            devType = model;
        }
        // v= cache parameter. With WEB_CACHE_FLAG "0" it is the current time in milliseconds, so
        // every launch uses a new page address. Otherwise the stored date is reused, and it is
        // replaced and saved only when it is missing or the negated DateUtils.daysOfTwo result
        // reaches 7.
        String versionKey = PreferencesUtils.getInstance().getString(VERSION_KEY);
        if ("0".equals(BuildConfig.WEB_CACHE_FLAG)) {
            versionKey = String.valueOf(System.currentTimeMillis());
        } else {
            if (CommonUtil.isNull(versionKey) || -DateUtils.daysOfTwo(versionKey, "yyyy-MM-dd") >= 7) {
                versionKey = DateUtils.currentDate();
                PreferencesUtils.getInstance().commitString(VERSION_KEY, versionKey);
            }
        }
        // Query string: cache key, serial number as deviceId, and devType, followed by defCustId
        // and anVersionName only when those build fields are set.
        String param = "?v=" + versionKey
                + "&deviceId=" + CommonUtil.getSerialNumber()
                + "&devType=" + devType;
        if (CommonUtil.isNotNull(BuildConfig.DEF_CUST_ID)) {
            param = param + "&defCustId=" + BuildConfig.DEF_CUST_ID;
        }
        if (CommonUtil.isNotNull(BuildConfig.VERSION_NAME)) {
            param = param + "&anVersionName=" + BuildConfig.VERSION_NAME;
        }
        LogUtil.e("param", param);
        // The page address is the fixed H5 base followed by the query above; both the first load
        // and the refresh button use this value.
        String url = "https://h5.example" + param;
        LogUtil.e("param url", url);
        // Only a fresh start loads the page. After recreation, onRestoreInstanceState restores the
        // WebView state saved in onSaveInstanceState instead.
        if (savedInstanceState == null) {
            LogUtil.i(TAG, "加载页面。。。");
            showWV.loadUrl(url);
        }
        //view
        tvVersion = findViewById(R.id.tvVersion);
        if (tvVersion != null) {
            // Version and system info are shown over the welcome screen; onPageFinished hides this
            // text together with rlWelcome.
            tvVersion.setText("版本号:" + DeviceUtils.getVersionName(this)+"  "+CommonUtil.getSystemInfo());
        }
        btnRefresh = findViewById(R.id.btn_refresh);
        // Refresh reloads the start address captured above, not the page currently shown.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWV.loadUrl(url);
            }
        });
        // On T2 models the print service is started and then bound. connService fills woyouService
        // later, and onDestroy unbinds under the same model check.
        if (model.contains(MODEL_SUNMI_T2)) {
            isT2 = true;
            //连接打印机
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
        //paySdk
        if (App.isSunmiPay) {
            try {
                registerResultReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Order matters here. context and usbManager must be set before registerGpPrinterReceiver,
        // whose delayed connect uses both, and context must be set before initLocationManager,
        // which reads it first.
        initCameraMap();
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        this.context = this;
        initLocationManager();
        // Runs the log upload once; onStop shuts the executor down again.
        startUploadService();
        registerGpPrinterReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the WebView history, so a recreated activity can skip the initial load.
        super.onSaveInstanceState(outState);
        showWV.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //恢复webview状态
        showWV.restoreState(savedInstanceState);
    }

    /**
     * Builds a fresh printer receiver and registers it for USB attach and detach, GP connection
     * state and query actions, plus one permission action chosen from the saved printer. One
     * second later it tries to connect that printer on the main thread. It is called from
     * onCreate, and again by setDefaultPrint after closePrinter has unregistered the old receiver.
     */
    private void registerGpPrinterReceiver() {
        LogUtil.i("注册打印广播");
        createPrintBroadcastReceiver();
        IntentFilter filterPrinter;
        // Permission answers arrive under the action the request used: HPRT requests use
        // ACTION_USB_PERMISSION_HPRT and GP requests use the example action, so only one of the
        // two is listened for at a time.
        if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
            filterPrinter = new IntentFilter(ACTION_USB_PERMISSION_HPRT);
        } else {
            filterPrinter = new IntentFilter("com.android.example.USB_PERMISSION");
        }
        filterPrinter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filterPrinter.addAction(DeviceConnFactoryManager.ACTION_QUERY_PRINTER_STATE);
        filterPrinter.addAction(DeviceConnFactoryManager.ACTION_CONN_STATE);
        filterPrinter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(mGpBroadcastReceiver, filterPrinter);
        // The preference is read again when the delayed task runs, so a printer chosen in the
        // meantime is the one connected. Any value other than "hprt" or "sunmi_nt210" takes the GP
        // path.
        handler.postDelayed(() -> {
            if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                connectHprtUsbPrinter();
            } else if ("sunmi_nt210".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))){
                connectSunmiUsbPrinter();
            } else {
                connectGpUsbPrinter();
            }
        },1000);
    }

    /**
     * Sixteen product-id and vendor-id pairs as hex text, with several products sharing one
     * vendor. Keys must be unique, so two products with the same product id under different
     * vendors cannot both be listed.
     */
    private void initCameraMap() {
        cameraMap.put("0501", "2BC5");
        cameraMap.put("0403", "2BC5");
        cameraMap.put("0505", "2BC5");
        cameraMap.put("060D", "2BC5");
        cameraMap.put("050D", "2BC5");
        cameraMap.put("0605", "2BC5");
        cameraMap.put("0606", "2BC5");
        cameraMap.put("0509", "2BC5");
        cameraMap.put("0609", "2BC5");
        cameraMap.put("0404", "2BC5");
        cameraMap.put("0203", "2DBB");
        cameraMap.put("0300", "2DBB");
        cameraMap.put("0202", "2DBB");
        cameraMap.put("0004", "2DBB");
        cameraMap.put("C022", "C168");
        cameraMap.put("D022", "D168");
    }

    /**
     * Receives the payment result broadcast. The callback's result text goes to sunmiPayResult,
     * which inserts it unquoted into a script, so it must already be a valid JS value such as a
     * JSON object. onDestroy unregisters this receiver.
     */
    private void registerResultReceiver() {
        sunmiPayReceiver = new ResultReceiver(new ResultReceiver.ResultCallback() {
            @Override
            public void callback(String transResult) {
                LogUtil.i("商米pay", transResult);
                sunmiPayResult(transResult);
            }
        });

        final IntentFilter filter = new IntentFilter();
        filter.addAction("sunmi.payment.action.result");
        registerReceiver(sunmiPayReceiver, filter);
    }

    /**
     * Tracks the bound T2 print service. onServiceDisconnected sets woyouService to null, and T2
     * print calls fail until onServiceConnected runs again.
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            woyouService = IWoyouService.Stub
                    .asInterface(service);
        }
    };

    /**
     * Set by registerResultReceiver; onDestroy unregisters it only when it is set.
     */
    private ResultReceiver sunmiPayReceiver;

    /**
     * Result callback handed to cutPaper and to the Qt8 printer. Its methods run on a binder
     * thread, so messages go through showMsg, which posts to handler, instead of touching the UI
     * directly.
     */
    ICallback callback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
            LogUtil.i(TAG, "执行结果： " + isSuccess);
        }

        @Override
        public void onReturnString(String result) throws RemoteException {
            showMsg("返回结果： " + result);
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
            LogUtil.e("打印异常" + ":code=" + code + ", msg=" + msg);
            showMsg("异常： " + msg);
        }

        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {
            LogUtil.i(TAG, "打印结果： code= " + code + ", msg" + msg);
        }
    };

    //capture the return data
    public final int REQUEST_LIST_CODE = 1009;
    public final int REQUEST_CAMERA_CODE = 1010;
    /**
     * Default camera settings used by toImgSel.
     */
    ISCameraConfig cameraConfig = new ISCameraConfig.Builder().build();
    ISListConfig config = new ISListConfig.Builder()
            // 是否多选, 默认true
            .multiSelect(false)
            // 是否记住上次选中记录, 仅当multiSelect为true的时候显示, 默认为true
            .rememberSelected(false)
            // “确定”按钮背景色
            .btnBgColor(Color.GRAY)
            // “确定”按钮文字颜色
            .btnTextColor(Color.BLUE)
            // 使用沉浸式状态栏
            .statusBarColor(Color.parseColor("#3F51B5"))
            // 标题
            .title("图片")
            // 标题文字颜色
            .titleColor(Color.WHITE)
            // TitleBar背景色
            .titleBgColor(Color.parseColor("#3F51B5"))
            // 裁剪大小。needCrop为true的时候才有效
            .cropSize(1, 1, 200, 200)
            .needCrop(true)
            // 第一个是否显示相机，默认false
            .needCamera(false)
            // 最大选择图片数量，默认9
            .maxNum(9)
            .build();

    /**
     * Opens the gallery picker with camera, multi-select up to 9 and preview. The chosen paths
     * come back to onActivityResult under REQUEST_LIST_CODE as "select_result".
     */
    private void showImageSelector() {
        ImageSelector.builder().useCamera(true)
                .setSingle(false)  //设置是否单选
                .setMaxSelectCount(9) // 图片的最大选择数量，小于等于0时，不限数量。
                .canPreview(true) //是否可以预览图片，默认为true
                .start(this, REQUEST_LIST_CODE); // 打开相册
    }

    private void toImgSel() {
        ISNav.getInstance().toCameraActivity(this, cameraConfig, REQUEST_CAMERA_CODE);
    }

    //logic of returning data
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent, as when the picker is cancelled, skips every case. onResume then answers
        // any pending file callback with null.
        if (intent != null) {
            switch (requestCode) {
                case REQUEST_LIST_CODE:
                    ArrayList<String> pathList = intent.getStringArrayListExtra("select_result");//获取返回的图片列表
                    LogUtil.i("相册返回的照片：" + JSON.toJSONString(pathList));
                    // With no pending file callback there is nothing to deliver to, and the method
                    // returns before super.onActivityResult.
                    if (mUploadMsg4 == null && mUploadMsg5 == null) {
                        Toast.makeText(this, "您手机的安卓版本不支持图片上传", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // An empty pick returns with both callbacks still set; onResume then answers
                    // them with null.
                    if (CommonUtil.isEmpty(pathList)) {
                        ToastUtils.show("请选择照片");
                        return;
                    }
                    try {
                        List<Uri> uriList = new ArrayList<Uri>();
                        for (String path : pathList) {
                            // 把地址转为uri，再解码
                            Uri uri = Uri.parse(Uri.decode(Uri.fromFile(new File(path)).toString()));
                            uriList.add(uri);
                        }
                        LogUtil.i("选择图片的地址uriList==" + uriList);
                        // The single-file callback takes only the first picked image; the array
                        // callback below receives all of them.
                        if (mUploadMsg4 != null) {
                            mUploadMsg4.onReceiveValue(uriList.get(0));
                        }
                        if (mUploadMsg5 != null) {
                            Uri[] photos = uriList.toArray(new Uri[uriList.size()]);
                            mUploadMsg5.onReceiveValue(photos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both are cleared even after a failure, so onResume does not answer them a
                    // second time.
                    mUploadMsg4 = null;
                    mUploadMsg5 = null;
                    break;
                case REQUEST_CAMERA_CODE:
                    // The camera page returns one path under "result"; it becomes a one-element
                    // array for the multi-file callback.
                    String picPath = intent.getStringExtra("result");
                    LogUtil.i("拍照返回的照片：" + JSON.toJSONString(picPath));
                    if (mUploadMsg4 == null && mUploadMsg5 == null) {
                        Toast.makeText(this, "您手机的安卓版本不支持图片上传", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        Uri uri = Uri.fromFile(new File(picPath));
                        LogUtil.i("选择图片的地址uri==" + uri.toString());
                        Uri uri1 = Uri.parse(Uri.decode(uri.toString()));
                        LogUtil.i("选择图片的地址uri==" + uri1.toString());
                        if (mUploadMsg4 != null) {
                            mUploadMsg4.onReceiveValue(uri1);
                        }
                        if (mUploadMsg5 != null) {
                            Uri[] photos = {uri1};
                            mUploadMsg5.onReceiveValue(photos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mUploadMsg4 = null;
                    mUploadMsg5 = null;
                    break;

                case 2:
                    ArrayList<String> mPathList = intent.getStringArrayListExtra("select_result");

                    // This picker path checks for an empty list before checking the callbacks, and
                    // it uses only the first path.
                    if (mPathList == null || mPathList.size() == 0) {
                        Toast.makeText(this, "所选照片无效，请重新选择", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (mUploadMsg4 == null && mUploadMsg5 == null) {
                        Toast.makeText(this, "您手机的安卓版本不支持图片上传", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String path = mPathList.get(0);

                    LogUtil.i("ImagePick", "选择图片的地址picPath==" + path);

                    try {
                        // 根据返回的path路径把图片转换成uri
                        Uri uri = Uri.fromFile(new File(path));
                        LogUtil.i("ImagePick", "选择图片的地址uri==" + uri.toString());
                        // uri把路径进行转码
                        Uri uri1 = Uri.parse(Uri.decode(uri.toString()));
                        LogUtil.i("ImagePick", "选择图片的地址uri==" + uri1.toString());
                        if (mUploadMsg4 != null) {
                            mUploadMsg4.onReceiveValue(uri1);
                        }
                        if (mUploadMsg5 != null) {
                            Uri[] photos = {uri1};
                            mUploadMsg5.onReceiveValue(photos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mUploadMsg4 = null;
                    mUploadMsg5 = null;
                    break;
                case 1000:
                    // The payment result JSON arrives under "result". Success needs resultCode
                    // "0", a non-null transData, resCode "00" and the consume channel name. Every
                    // other outcome, including missing transData, goes to bankConsumeFailed.
                    String result = intent.getStringExtra("result");
                    LogUtil.e(TAG, result);
                    UMSData payResult = JSON.parseObject(result, UMSData.class);
                    if ("0".equals(payResult.getResultCode())) {
                        UMSTransData transData = payResult.getTransData();
                        if (transData != null) {
                            LogUtil.i(TAG, "消费结果:" + transData.getResCode() + " - " + JSON.toJSONString(transData));
                            if ("00".equals(transData.getResCode())
                                    && "消费".equals(transData.getTransChnName())) {
                                //bankConsume成功回调
                                bankConsumeSuccess(JSON.toJSONString(transData));
                            } else {
                                if (CommonUtil.isNull(transData.getResCode())
                                        || CommonUtil.isNull(transData.getResDesc())) {
                                    bankConsumeFailed(JSON.toJSONString(transData));
                                } else {
                                    bankConsumeFailed(JSON.toJSONString(transData));
                                }
                            }
                        } else {
                            // The message is wrapped in escaped quotes because bankConsumeFailed
                            // inserts its argument into the script as is; without them it would
                            // not be a valid JS value.
                            bankConsumeFailed("\"银联商务返回数据为空\"");
                        }
                    } else {
                        bankConsumeFailed(JSON.toJSONString(payResult));
                    }
                    break;
                case 8001:
                    // Scanner result from the CaptureActivity that qrScan starts; onScanResult
                    // passes it to the page as a quoted JS string.
                    String scanResult = intent.getExtras().getString("result");
                    onScanResult(scanResult);
                    break;
            }
        }
        // Reached for unknown request codes and after every case that does not return early.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A file callback still pending here was not answered by onActivityResult, because of a
        // cancel or an empty pick. Answering null tells the page no file was chosen.
        // onActivityResult runs before onResume, so a successful pick has already cleared both.
        if (mUploadMsg4 != null) {
            mUploadMsg4.onReceiveValue(null);
            mUploadMsg4 = null;
        }
        if (mUploadMsg5 != null) {
            mUploadMsg5.onReceiveValue(null);
            mUploadMsg5 = null;
        }
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the log upload executor whenever the activity leaves the screen. onStart does not
        // restart it; only a new onCreate does.
        shutdownBaseService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * Marks the GP and HPRT paths disconnected, unregisters the printer receiver and disconnects
     * the NT210. The GP port itself is closed only by closeAllPort in onDestroy. With the flag
     * false, print dispatch skips GP until a CONN_STATE_CONNECTED broadcast arrives after the
     * receiver is registered again.
     */
    private void closePrinter() {
        try {
            isGpPrinterConnected = false;
            isHprtConnected = false;
            if (mGpBroadcastReceiver != null) {
                unregisterReceiver(mGpBroadcastReceiver);
                mGpBroadcastReceiver = null;
            }
            disconnectSunmiPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: stop audio, drop the payment receiver, close every printer port, stop
        // the worker pool, unbind the T2 service under the same model check as onCreate, then
        // unregister the printer and network receivers.
        releaseMediaPlayer();
        if (sunmiPayReceiver != null) {
            unregisterReceiver(sunmiPayReceiver);
        }
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
            threadPool = null;
        }
        if (connService != null && model.contains(MODEL_SUNMI_T2)) {
            unbindService(connService);
        }
        closePrinter();
        unregisterNetworkChangeReceiver();
    }

    // 接收webview的PageListener回调
    @Override
    public void onPageFinished() {
        LogUtil.i("onPageFinish");
        // The welcome cover and the version text are hidden together once a page finishes loading.
        if (rlWelcome != null) {
            rlWelcome.setVisibility(View.GONE);
            tvVersion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageLoadSuccess() {
        LogUtil.i("onPageLoadSuccess", isWebViewloadError ? "页面加载错误" : "页面加载正常");
        // The error layer is hidden only when no load error has been flagged.
        if (rlNetError != null && !isWebViewloadError) {
            rlNetError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError() {
        LogUtil.i("onReceivedError", "ymyw");
    }

    /**
     * Back-key handler: a press within 2000 ms of the previous one finishes the activity. For
     * example, presses at t and t+1500 ms close it, while presses 2500 ms apart only show the hint
     * each time.
     */
    public void clickBackExit() {
        //返回键提示程序退出
        if ((System.currentTimeMillis() - this.currentTime) <= 2000L) {
            finish();
        }

        ToastUtils.show("再按一次退出" + getString(R.string.app_name));
        currentTime = System.currentTimeMillis();
    }

    /**
     * Can be called from bridge or binder threads, because the toast is posted to the main-thread
     * handler and shown 200 ms later.
     */
    public void showMsg(final String msg) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(msg);
            }
        }, 200L);
    }

    /**
     * Shows a modal message through UMSPayUtil; renew-payment parse errors use it.
     */
    public void showAlertDialog(String msg) {
        UMSPayUtil.showMsg(MainActivity.this, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never navigates the WebView history; it only drives the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBackExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If any of the eight permissions is missing, all eight are requested again in a single
     * request under code 1.
     */
    private void checkPermission(){
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.CAMERA) || !hasPermission(Manifest.permission.READ_PHONE_STATE)
                || !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !hasPermission(Manifest.permission.WRITE_SETTINGS)
                || !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                || !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !hasPermission(Manifest.permission.BLUETOOTH)) {
            requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_SETTINGS, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH);
        }
    }

    //动态请求权限start
    public boolean hasPermission(String permission) {
        return  ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * The request code 0x01 is the same for every request made here, including the location
     * request from getSystemWifiInfo.
     */
    public void requestPermissions(String... permissions){
        ActivityCompat.requestPermissions(this, permissions, 0x01);
    }
    //动态请求权限end

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.mUploadMsg4 = uploadMsg;
        showImageSelector();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.mUploadMsg5 = filePathCallback;
        showImageSelector();

        return true;
    }

    /**
     * Layout click handler that prints the sample receipt on the GP printer in slot printerId. The
     * work runs on the thread pool. A non-ESC command set posts PRINTER_COMMAND_ERROR to mHandler,
     * so the toast appears on the main thread.
     */
    public void btnReceiptPrint(View view) {
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        sendReceipt();
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

        } else {
            Utils.toast(this, getString(R.string.str_cann_printer));
        }
    }

    /**
     * Builds a fixed sample receipt as ESC commands (initialize, centered heading, left-aligned
     * fields, item rows, footer) and sends the bytes to the slot's port at once.
     */
    void sendReceipt() {
        EscCommand esc = new EscCommand();

        esc.addInitializePrinter();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // The heading print mode is set before the title lines, and the next addSelectPrintModes
        // call switches back to plain text for the body.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addText("示例旗舰店\n");
        esc.addText("收银小票\n");
        esc.addPrintAndLineFeed();

        /**
         * 标题信息居左
         */
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("消费单号：19101700001");
        esc.addPrintAndLineFeed();
        esc.addText("消费日期：2019/10/17 14:39");
        esc.addPrintAndLineFeed();
        esc.addText("会员名称：李明");
        esc.addPrintAndLineFeed();

        //消费明细
        esc.addText("--------------------------------");
        esc.addPrintAndLineFeed();

        esc.addText("消费明细");
        esc.addPrintAndLineFeed();
        /**
         * 小票明细
         */
        esc.addText("    标准价    数量  折扣    金额");
        esc.addPrintAndLineFeed();

        esc.addText("--------------------------------");
        esc.addPrintAndLineFeed();

        esc.addText("总监精剪");
        esc.addPrintAndLineFeed();
        esc.addText("    1000          1  5折     500");
        esc.addPrintAndLineFeed();

        esc.addText("泰式洗头");
        esc.addPrintAndLineFeed();
        esc.addText("    1000          1  5折     500");
        esc.addText("--------------------------------");
        esc.addPrintAndLineFeed();

        esc.addText("地址：示例市示例路1号");
        esc.addPrintAndLineFeed();
        esc.addText("感谢您的光临！");
        esc.addPrintAndLineFeed();
        esc.addText("收银员：王芳");
        esc.addPrintAndLineFeed();
        esc.addText("签名：");
        esc.addPrintAndLineFeed();
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 4);
        Vector<Byte> datas = esc.getCommand();
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(datas);
    }

    /**
     * printType for a new card. printCardSellT2 gives every other type the top-up title and
     * columns.
     */
    public static final String PRINT_TYPE_CARD_SELL = "cardSell";

    /**
     * Card sale or top-up receipt. The first matching backend prints: UMS check, GP, HPRT, NT210,
     * T2, and otherwise the listBluetoothDevice fallback. For example, with GP connected on a T2
     * device, GP prints and the T2 service is not used.
     */
    private void printCardSell(BillPrint bill, String printType) {
        //ums
        if (UMSPayUtil.isUMS(this)) {
            UMSPrintUtils.deviceServiceLogin(this, UMSPrintUtils.buildCardSellText(bill, printType));
            return;
        }
        if (isGpPrinterConnected) {
            GpPrinterUtil.printCardSell(bill, printType, printerId);
        } else if (isHprtConnected) {
            HprtPrinterUtil.printCardSell(bill, printType);
        } else if (isSunMiNt210) {
            SunMiPrinterUtil.printCardSell(bill, printType);
        } else if (isT2) {
            printCardSellT2(bill, printType);
        } else {
            ZiCoxPrinter.listBluetoothDevice(this,  bill, printType);
        }
    }

    /**
     * Size and level arguments given to printQRCode for the pay-code QR in printCashT2.
     */
    private final int print_size = 6;
    private final int error_level = 3;
    /**
     * Font sizes for T2 headings and body text.
     */
    private final int fontSizeTitle = 30;
    private final int fontSizeNormal = 26;
    private final int fontSizeNormal2 = 24;

    /**
     * Card sale and top-up layout for the T2 service. Every column set sums to 36 characters
     * (26+10 or 16+10+10), so any new column set should keep that total.
     */
    private void printCardSellT2(BillPrint bill, String printType) {

        try {
            woyouService.setAlignment(1, null);
            woyouService.setFontSize(fontSizeTitle, null);

            // The heading and field labels use 办卡 for a card sale and 充值 for everything else, so
            // cardTopup gets the top-up wording.
            String title = PRINT_TYPE_CARD_SELL.equals(printType) ? "办卡" : "充值";
            String dateText;
            // A card sale formats createTime, while a top-up uses the dateText already supplied by
            // the page.
            if (PRINT_TYPE_CARD_SELL.equals(printType)) {
                dateText = DateUtils.formatDate(bill.getCreateTime(), "yyyy-MM-dd HH:mm");
            } else {
                dateText = bill.getDateText();
            }
            // Heading block: bold with line height 34, then both are reset (line height 0) before
            // the body.
            setBoldOn(true);
            setLineHeight(34);
            printText(bill.getCurShop().getName());
            printText(CommonUtil.isNotNull(bill.getPrintIndex()) ? title + "小单" + "(第" + bill.getPrintIndex() + "次打印)" : title + "小单");
            setBoldOn(false);
            setLineHeight(0);
            woyouService.lineWrap(1, null);
            printSplit();

            woyouService.setFontSize(fontSizeNormal, null);
            woyouService.setAlignment(0, null);

            printText(title + "单号："+ bill.getBillId());
            printText(title + "日期："+ dateText);
            printText("会员姓名：" + CommonUtil.formatSunMiPrintString(bill.getUserName()));
            printText("会员卡号：" + CommonUtil.formatSunMiPrintString(bill.getCardNo()));
            printText("会员类型：" + CommonUtil.formatSunMiPrintString(bill.getCardTypeName()));

            // Only top-ups print the change method, falling back to 存款 when storeTypeText is
            // empty.
            if (PRINT_TYPE_CARD_TOPUP.equals(printType)) {
                String storeTypeText = CommonUtil.isNull(bill.getStoreTypeText()) ? "存款" : CommonUtil.formatSunMiPrintString(bill.getStoreTypeText());
                printText("异动方式：" + storeTypeText);
            }
            printSplit();
            setBoldOn(true);
            printText("账户明细");
            setBoldOn(false);
            // Reinitializes the printer after the bold section title, before the account table.
            woyouService.printerInit(null);

            if (!CommonUtil.isEmpty(bill.getAccList())) {

                printSplit();
                setLineHeight(0);
                int[] columnWidth;
                int[] columnAlign;
                String[] columnStr;
                if (PRINT_TYPE_CARD_SELL.equals(printType)) {
                    columnWidth = new int[]{26, 10};
                    columnAlign = new int[]{0, 2};
                    columnStr = new String[]{"账户名称", "余额"};
                } else {
                    columnWidth = new int[]{16, 10, 10};
                    columnAlign = new int[]{0, 2, 2};
                    columnStr = new String[]{"账户名称", "异动", "余额"};
                }
                printColumnsString(columnStr, columnWidth, columnAlign);

                // The header row prints at line height 0, set just before it, the first data row
                // at 32, and later rows at 30. The same pattern repeats in every table below.
                int i = 0;
                for (AccountEx accountEx : bill.getAccList()) {
                    if (i == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    i ++;

                    // Rows match the header chosen above: two cells for a card sale, and three
                    // (name, change, balance) for a top-up.
                    columnStr = PRINT_TYPE_CARD_SELL.equals(printType) ? new String[]{CommonUtil.formatSunMiPrintString(accountEx.getName()), accountEx.getBalance()}
                            : new String[]{CommonUtil.formatSunMiPrintString(accountEx.getName()), accountEx.getAddAmt(), accountEx.getBalance()};
                    printColumnsString(columnStr, columnWidth, columnAlign);
                }
            }

            if (!CommonUtil.isEmpty(bill.getPayDetails())) {

                printSplit();
                setLineHeight(0);

                // Payment detail table: method name and an amount formatted by NumberUtils.
                int[] columnWidth = new int[]{26, 10};
                int[] columnAlign = new int[]{0, 2};
                String[] columnStr = new String[]{"支付明细", "金额"};
                printColumnsString(columnStr, columnWidth, columnAlign);

                int i = 0;
                for (PayWay payWay : bill.getPayDetails()) {
                    if (i == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    i ++;

                    columnStr = new String[]{CommonUtil.formatSunMiPrintString(payWay.getPayWay()), NumberUtils.formatNumber(payWay.getPayAmt(), 1)};
                    printColumnsString(columnStr, columnWidth, columnAlign);
                }
            }

            if (!CommonUtil.isEmpty(bill.getSaleEmpList())) {

                printSplit();
                setLineHeight(0);
                int[] columnWidth = new int[]{26, 10};
                int[] columnAlign = new int[]{0, 2};
                String[] columnStr = new String[]{"销售人员", "业绩比例"};
                printColumnsString(columnStr, columnWidth, columnAlign);
                int i = 0;
                for (SaleEmp saleEmp : bill.getSaleEmpList()) {
                    if (i == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    i ++;

                    // The share column is the page's scale value with a percent sign appended.
                    columnStr = new String[]{CommonUtil.formatSunMiPrintString(saleEmp.getSellerName()), CommonUtil.formatSunMiPrintString(saleEmp.getScale())+"%"};
                    printColumnsString(columnStr, columnWidth, columnAlign);
                }
            }

            printSplit();
            setLineHeight(31);
            printText("备注：" + CommonUtil.formatSunMiPrintString(bill.getRemark()));
            printText("门店电话：" + CommonUtil.formatSunMiPrintString(bill.getCurShop().getPhone()));
            printText("门店地址：" + CommonUtil.formatSunMiPrintString(bill.getCurShop().getAddress()));

            // Uses the page-supplied thanks line when present, and the default greeting otherwise.
            if (CommonUtil.isNotNull(bill.getPrintThanking())) {
                printText(bill.getPrintThanking());
            } else {
                printText("感谢您的光临！");
            }
            printText("收银员：" + bill.getUserId());
            printText("签字：");

            // A trailing newline, then cutPaper; callback reports the cut result.
            printText("\n");
            woyouService.cutPaper(callback);
        } catch (RemoteException e) {
            showMsg("打印服务异常");
            e.printStackTrace();
        }
    }

    /**
     * Generic T2 receipt: centered shop name and title, then the top, content and other lists in
     * that order, each introduced by a split line, followed by four blank lines and a cut.
     */
    private void printStandardT2(BillPrint bill) {

        try {
            woyouService.setAlignment(1, null);
            woyouService.setFontSize(fontSizeTitle, null);

            setBoldOn(true);
            setLineHeight(34);
            printText(bill.getCurShop().getName());
            printText(bill.getTitle());
            setBoldOn(false);
            setLineHeight(0);
            woyouService.lineWrap(1, null);

            woyouService.setFontSize(fontSizeNormal, null);
            setLineHeight(26);
            woyouService.setAlignment(0, null);

            printStandardList(bill.getTopList());
            printStandardList(bill.getContentList());
            printStandardList(bill.getOtherList());

            woyouService.lineWrap(4, null);
            woyouService.cutPaper(callback);
        } catch (RemoteException e) {
            showMsg("打印服务异常");
            e.printStackTrace();
        }
    }

    /**
     * Prints one StandardPrint group as "name value" lines. An empty list prints nothing, not even
     * the split line. A subTitle entry after the first row gets a blank line before it, which
     * separates sections within a group.
     */
    private void printStandardList(List<StandardPrint> list) {
        try {
            if (CommonUtil.isEmpty(list)) {
                return;
            }
            printSplit();
            int i = 0;
            for (StandardPrint standardPrint : list) {
                if (i != 0 && "subTitle".equals(standardPrint.getType())) {
                    woyouService.lineWrap(1, null);
                }
                i ++;
                printText(standardPrint.getName() + " " + CommonUtil.formatString(standardPrint.getValue()));
            }
        } catch (RemoteException e) {
            showMsg("打印服务异常");
            e.printStackTrace();
        }
    }

    /**
     * Cash receipt, using the same backend order as printCardSell. printType matters only in the
     * T2 layout, where cashPayCode changes the title.
     */
    private void printCash(BillPrint bill, String printType) {
        //ums
        if (UMSPayUtil.isUMS(this)) {
            printCashUMS(bill);
            return;
        }
        if (isGpPrinterConnected) {
            GpPrinterUtil.printCash(bill, printerId);
        } else if (isHprtConnected) {
            HprtPrinterUtil.printCash(bill);
        } else if (isSunMiNt210) {
            SunMiPrinterUtil.printCash(bill);
        } else if (isT2) {
            printCashT2(bill, printType);
        } else {
            ZiCoxPrinter.listBluetoothDevice(this, bill, PRINT_TYPE_CASH);
        }
    }

    private void printCashUMS(BillPrint bill) {

        UMSPrintUtils.deviceServiceLogin(this, UMSPrintUtils.buildCashText(bill));
    }

    /**
     * Cash receipt layout for the T2 service. It prints the header and order fields, an optional
     * member block and the item table. Then come optional tables for courses used, payments,
     * account balances, course balances and packages, an optional pay QR code, and the footer.
     * Every column set totals 36 characters.
     */
    private void printCashT2(BillPrint bill, String printType) {

        try {
            woyouService.setAlignment(1, null);
            woyouService.setFontSize(fontSizeTitle, null);

            setBoldOn(true);
            setLineHeight(34);
            printText(bill.getCurShop().getName());

            if (PRINT_TYPE_CASH_PAY_CODE.equals(printType)) {
                printText("预结单");
            } else {
                // A print index adds the reprint count to the title; for example, index 2 gives
                // 收银小单(第2次打印).
                printText(CommonUtil.isNotNull(bill.getPrintIndex()) ? "收银小单(第" +bill.getPrintIndex() +"次打印)" :  "收银小单");
            }
            setBoldOn(false);
            setLineHeight(0);

            printSplit();

            woyouService.setFontSize(fontSizeNormal, null);
            woyouService.setAlignment(0, null);

            String linkBillingId = bill.getLinkBillingId();
            // Prefers the page's creatDateText; otherwise updateDate is formatted as yyyy-MM-dd
            // HH:mm.
            String creatDate = CommonUtil.isNotNull(bill.getCreatDateText()) ? bill.getCreatDateText() : DateUtils.formatDate(bill.getUpdateDate(), "yyyy-MM-dd HH:mm");

            printText("消费单号："+ linkBillingId);
            printText("消费日期："+ creatDate);

            if (CommonUtil.isNotNull(bill.getUserTypeText())) {
                printText("客户类型：" + bill.getUserTypeText());
            }

            // The member block prints only when the bill has a card with a number, and each
            // optional line inside it prints only when its value is set.
            if (bill.getCard() != null && CommonUtil.isNotNull(bill.getCard().getCardNo())) {
                printText("会员名称："+ bill.getCard().getUserName());
                printText("消费卡号："+ bill.getCard().getCardNo());
                if (CommonUtil.isNotNull(bill.getCard().getPrintCardType())) {
                    printText("会员卡类别：" + bill.getCard().getPrintCardType());
                }
                if (CommonUtil.isNotNull(bill.getCard().getPrintMobile())) {
                    printText("会员手机：" + bill.getCard().getPrintMobile());
                }
                if (CommonUtil.isNotNull(bill.getCard().getPrintEffDate())) {
                    printText("卡有效期：" + bill.getCard().getPrintEffDate());
                }
                if (CommonUtil.isNotNull(bill.getCard().getPrintRemark())) {
                    printText("会员备注：" + bill.getCard().getPrintRemark());
                }
            }

            printSplit();

            setBoldOn(true);
            printText("消费明细");
            // Header row uses widths 14+6+6+10. Its first label is indented four spaces to match
            // the four-space prefix on the price cell of each item row below.
            int[] columnWidth = new int[]{14, 6, 6, 10};
            int[] columnAlign = new int[]{0, 2, 2, 2};
            String[] columnStr = new String[]{"    标准价", "数量", "折扣", "金额"};
            printColumnsString(columnStr, columnWidth, columnAlign);

            setBoldOn(false);
            // Reinitializes the printer after the bold header, before the item rows.
            woyouService.printerInit(null);

            printSplit();
            if (!CommonUtil.isEmpty(bill.getServiceInfos())) {
                columnWidth = new int[]{14, 6, 6, 10};
                columnAlign = new int[]{0, 2, 2, 2};
                for (ServiceInfo serviceInfo : bill.getServiceInfos()) {

                    // Each item takes two lines: its name at line height 32, then price, quantity,
                    // discount and amount at 30.
                    setLineHeight(32);
                    printText(serviceInfo.getProjectName());

                    setLineHeight(30);
                    columnStr = new String[]{"    "+ CommonUtil.formatSunMiPrintString(serviceInfo.getPrice()), CommonUtil.formatSunMiPrintString(serviceInfo.getQuantity())
                            , CommonUtil.formatSunMiPrintString(serviceInfo.getDisText()), CommonUtil.formatSunMiPrintString(serviceInfo.getPriceText())};
                    printColumnsString(columnStr, columnWidth, columnAlign);
                }
            }

            if (!CommonUtil.isEmpty(bill.getProductInfos())) {
                columnWidth = new int[]{14, 6, 6, 10};
                columnAlign = new int[]{0, 2, 2, 2};
                for (ProductInfo productInfo : bill.getProductInfos()) {

                    setLineHeight(32);
                    printText(productInfo.getProductName());

                    setLineHeight(30);
                    columnStr = new String[]{"    "+ CommonUtil.formatSunMiPrintString(productInfo.getPrice()), CommonUtil.formatSunMiPrintString(productInfo.getQuantity())
                            , CommonUtil.formatSunMiPrintString(productInfo.getDisText()), CommonUtil.formatSunMiPrintString(productInfo.getPriceText())};
                    printColumnsString(columnStr, columnWidth, columnAlign);
                }
            }

            if (!CommonUtil.isEmpty(bill.getCourseList())) {
                printSplit();
                setLineHeight(0);
                columnWidth = new int[]{18, 9, 9};
                columnAlign = new int[]{0, 2, 2};
                columnStr = new String[]{"抵扣", "使用", "剩余"};
                printColumnsString(columnStr, columnWidth, columnAlign);

                int i = 0;
                for (Course course : bill.getCourseList()) {
                    if (i == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    i ++;

                    columnStr = new String[]{CommonUtil.formatSunMiPrintString(course.getProjectName()), CommonUtil.formatSunMiPrintString(course.getQuantity()), CommonUtil.formatSunMiPrintString(course.getRemainCnt())};
                    printColumnsString(columnStr, columnWidth, columnAlign);
                }
            }

            if (!CommonUtil.isEmpty(bill.getPayList())) {
                printSplit();
                setLineHeight(0);
                columnWidth = new int[]{18, 9, 9};
                columnAlign = new int[]{0, 2, 2};
                columnStr = new String[]{"支付明细", "消费", "剩余"};
                printColumnsString(columnStr, columnWidth, columnAlign);

                int i = 0;
                for (BillingPayWay billingPayWay : bill.getPayList()) {
                    if (i == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    i ++;

                    columnStr = new String[]{CommonUtil.formatSunMiPrintString(billingPayWay.getPayCodeName()), CommonUtil.formatSunMiPrintString(billingPayWay.getPayAmt()), CommonUtil.formatSunMiPrintString(billingPayWay.getRemainAmt())};
                    printColumnsString(columnStr, columnWidth, columnAlign);
                }
            }

            if (!CommonUtil.isEmpty(bill.getCardAccList())) {
                printSplit();
                setLineHeight(0);
                columnWidth = new int[]{26, 10};
                columnAlign = new int[]{0, 2};
                columnStr = new String[]{"账户余额", "剩余"};
                printColumnsString(columnStr, columnWidth, columnAlign);

                int i = 0;
                for (Account account : bill.getCardAccList()) {
                    if (i == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    i ++;

                    columnStr = new String[]{CommonUtil.formatSunMiPrintString(account.getName()), NumberUtils.formatNumber(account.getBalance(), 1)};
                    printColumnsString(columnStr, columnWidth, columnAlign);
                }
            }

            if (!CommonUtil.isEmpty(bill.getCardCourseList())) {
                printSplit();
                setLineHeight(0);
                columnWidth = new int[]{26, 10};
                columnAlign = new int[]{0, 2};
                columnStr = new String[]{"品项余额", "剩余"};
                printColumnsString(columnStr, columnWidth, columnAlign);

                int[] nameWidth = new int[]{36};
                int[] nameAlign = new int[]{2};
                for (Course course : bill.getCardCourseList()) {

                    setLineHeight(32);
                    // Remaining count with 次 appended. When a remaining amount exists, it follows
                    // on a second row in a single full-width column (36), aligned like the amount
                    // column.
                    columnStr = new String[]{CommonUtil.formatSunMiPrintString(course.getProjectName()), course.getRemainCnt()+"次"};
                    printColumnsString(columnStr, columnWidth, columnAlign);

                    if (CommonUtil.isNotNull(course.getRemainAmt())) {
                        setLineHeight(30);
                        columnStr = new String[]{"￥" + course.getRemainAmt()};
                        printColumnsString(columnStr, nameWidth, nameAlign);
                    }
                }
            }

            if (!CommonUtil.isEmpty(bill.getCardPackageList())) {
                printSplit();
                setLineHeight(0);
                columnWidth = new int[]{26, 10};
                columnAlign = new int[]{0, 2};
                columnStr = new String[]{"套餐余额", "剩余"};
                printColumnsString(columnStr, columnWidth, columnAlign);

                for (ComboNos combo : bill.getCardPackageList()) {
                    setLineHeight(32);
                    // Package name and remaining count from the ComboNos getters, with 次 appended.
                    columnStr = new String[]{CommonUtil.formatSunMiPrintString(combo.getGda03c()), combo.getGte06f()+"次"};
                    printColumnsString(columnStr, columnWidth, columnAlign);
                }
            }

            // The QR code prints only when the page sends a pay-code URL; alignment switches to
            // centered for it and back afterwards.
            if (CommonUtil.isNotNull(bill.getPayCodeUrl())) {
                woyouService.setAlignment(1, null);
                printSplit();
                woyouService.printQRCode(bill.getPayCodeUrl(), print_size, error_level, null);
                woyouService.setAlignment(0, null);
            }

            printSplit();
            setLineHeight(31);
            printText("备注：" + CommonUtil.formatSunMiPrintString(bill.getSettleRemark()));
            printText("门店电话：" + CommonUtil.formatSunMiPrintString(bill.getCurShop().getPhone()));
            printText("门店地址：" + CommonUtil.formatSunMiPrintString(bill.getCurShop().getAddress()));

            if (CommonUtil.isNotNull(bill.getPrintThanking())) {
                printText(bill.getPrintThanking());
            } else {
                printText("感谢您的光临！");
            }
            printText("收银员：" + bill.getUserId());
            printText("签字：");

            woyouService.lineWrap(1, null);
            woyouService.cutPaper(callback);
        } catch (RemoteException e) {
            showMsg("打印服务异常");
            e.printStackTrace();
        }
    }

    private void printText(String text) throws RemoteException {
        // Thin wrappers around T2PrinterUtil that bind woyouService and pass RemoteException up,
        // so each layout method handles service failure in one try block.
        T2PrinterUtil.printText(text, woyouService);
    }

    private void printColumnsString(String[] columnStr, int[] columnWidth, int[] columnAlign) throws RemoteException {
        T2PrinterUtil.printColumnsString(columnStr, columnWidth, columnAlign, woyouService);
    }

    private void setLineHeight(int lineHeight) throws RemoteException {
        T2PrinterUtil.setLineHeight(lineHeight, woyouService);
    }

    private void setBoldOn(boolean boldOn) throws RemoteException {
        T2PrinterUtil.setBoldOn(boldOn, woyouService);
    }

    private void printSplit() throws RemoteException {
        T2PrinterUtil.printSplit(woyouService);
    }

    /**
     * 标准小票打印
     */
    private void printStandard(BillPrint bill) {

        // Generic receipt, using the same backend order as printCardSell with the standard type
        // for the listBluetoothDevice fallback.
        if (UMSPayUtil.isUMS(this)) {
            UMSPrintUtils.deviceServiceLogin(this, UMSPrintUtils.buildStandardText(bill));
            return;
        }
        if (isGpPrinterConnected) {
            GpPrinterUtil.printStandard(bill, printerId);
        } else if (isHprtConnected) {
            HprtPrinterUtil.printStandard(bill);
        } else if (isSunMiNt210) {
            SunMiPrinterUtil.printStandard(bill);
        } else if (isT2) {
            printStandardT2(bill);
        } else {
            ZiCoxPrinter.listBluetoothDevice(this,  bill, PRINT_TYPE_CARD_STANDARD);
        }
    }

    /**
     * Print and update bridge exposed to page script as "sunmiPrint".
     */
    public class JsObject {

        /**
         * Entry point for every receipt the page prints. The text is unescaped and unwrapped,
         * checked with org.json for the product and printType keys, and parsed into beans with
         * fastjson, then routed to a product path or to the printType dispatch. Failures show up
         * only as toasts.
         */
        @JavascriptInterface
        public void printBill(String jsonStr) {

            try {
                LogUtil.i("jsonStr", "传进来的数据：" + jsonStr);
                LogUtil.e("jsonStr", "传进来的数据长度：" + jsonStr.length());
                // Strips the escaping added when the page passes JSON as a string. Each run of
                // four backslashes is parked as ++++, all remaining backslashes are removed, and
                // the parked runs come back as two backslashes. For example, {\"a\":\"b\"} becomes
                // {"a":"b"}; a literal ++++ in the data also turns into two backslashes.
                jsonStr = jsonStr.replace("\\\\\\\\","++++");
                jsonStr = jsonStr.replace("\\", "");
                jsonStr = jsonStr.replace("++++","\\\\");
                if (CommonUtil.isNull(jsonStr)) {
                    showMsg("打印数据为空");
                    return;
                }
                // One surrounding quote is removed from each side, so a payload sent as a quoted
                // string still parses as an object.
                if (jsonStr.startsWith("\"")) {
                    jsonStr = jsonStr.substring(1);
                    LogUtil.i("jsonStr", "去除前面的双引号：" + jsonStr);
                }
                if (jsonStr.endsWith("\"")) {
                    jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
                    LogUtil.e("jsonStr", "去除后面的双引号：" + jsonStr);
                }
                // The org.json parse only decides the route; fastjson builds the bean from the
                // same text. A malformed payload throws JSONException here and shows the
                // conversion-error toast.
                JSONObject object = new JSONObject(jsonStr);
                if (object.has(PRINT_PRODUCT)) {
                    String product = object.getString(PRINT_PRODUCT);
                    // club receipts receive the raw text and the T2 service handle, qt8 bills
                    // print from a worker thread, and mr bills wait for two images.
                    if ("club".equals(product)) {
                        //俱乐部打印
                        ClubPrintUtil.printBill(jsonStr, woyouService);
                        return;
                    } else if ("qt8".equals(product)) {
                        BillPrint8 billPrint8 = JSON.parseObject(jsonStr, BillPrint8.class);
                        printBillQt8(billPrint8);
                        return;
                    } else if ("mr".equals(product)) {
                        BillPrint bill = JSON.parseObject(jsonStr, BillPrint.class);
                        // Stored for the barrier action, which reads billPrint rather than this
                        // local.
                        billPrint = bill;
                        LogUtil.e("bill==", JSON.toJSONString(billPrint));
                        // Both loader threads start even when the URL is empty, because the
                        // barrier waits for exactly two arrivals; with only one thread the mr
                        // receipt would never print.
                        if (CommonUtil.isNotNull(bill.getPrintLogo())) {
                            returnBitMap(bill.getPrintLogo(), 1);
                        } else {
                            returnBitMap("", 1);
                        }
                        if (!CommonUtil.isEmpty(bill.getPrintImages())) {
                            returnBitMap(bill.getPrintImages().get(0), 2);
                        } else {
                            returnBitMap("", 2);
                        }
                        return;
                    }
                }
                // Everything a product path does not handle is parsed as a BillPrint. cardSell and
                // cardTopup go to printCardSell, cashPayCode to printCash and standard to
                // printStandard. Any other printType only shows a toast, and no printType at all
                // prints a plain cash receipt.
                BillPrint bill = JSON.parseObject(jsonStr, BillPrint.class);
                if (object.has(PRINT_TYPE)) {
                    String printType = object.getString(PRINT_TYPE);
                    LogUtil.i(PRINT_TYPE, printType);
                    if (PRINT_TYPE_CARD_SELL.equals(printType)) {
                        printCardSell(bill, PRINT_TYPE_CARD_SELL);
                    } else if (PRINT_TYPE_CARD_TOPUP.equals(printType)) {
                        printCardSell(bill, PRINT_TYPE_CARD_TOPUP);
                    } else if (PRINT_TYPE_CASH_PAY_CODE.equals(printType)) {
                        printCash(bill, PRINT_TYPE_CASH_PAY_CODE);
                    } else if (PRINT_TYPE_CARD_STANDARD.equals(printType)) {
                        printStandard(bill);
                    } else {
                        showMsg("不支持的打印类别 ： " + printType);
                    }
                } else {
                    printCash(bill, null);
                }
            } catch (JSONException e) {
                showMsg("数据转换异常");
                e.printStackTrace();
            } catch (Exception e) {
                showMsg("打印机未连接或不支持");
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void update(String param) {

            // The update dialog must be shown on the main thread; the page's param is passed
            // through with an empty title.
            handler.post(() -> showUpDialog(param, ""));
        }
    }

    /**
     * Prints a qt8 bill off the main thread because the shop logo may have to be downloaded first.
     * The logo is scaled to width 160 and attached before Qt8PrintUtil prints. Failures are only
     * logged, so the page receives no error.
     */
    private void printBillQt8(BillPrint8 bill) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = bill.getShopLogo();

                    if (CommonUtil.isNotNull(url)) {
                        LogUtil.e("url==", url);
                        URL myFileUrl = new URL(url);

                        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        // try-with-resources closes the stream even when decoding fails.
                        try (InputStream is = conn.getInputStream()) {
                            Bitmap bitmap = scaleImage(BitmapFactory.decodeStream(is));

                            bill.setLogoBitmap(bitmap);
                        }
                    }

                    Qt8PrintUtil.printBill(bill, woyouService, callback);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    LogUtil.e("异步打印失败e:"+e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.e("异步打印失败e1:"+e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("异步打印失败e2:"+e.getMessage());
                }
            }
        }).start();
    }
    /**
     * 根据url 返回bitMap对象
     * @param url     图片url
     * @param type    标志位：logo = 1; 签名 = 2
     */
    private void returnBitMap(final String url, int type) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (CommonUtil.isNotNull(url)) {
                    LogUtil.e("url==", url);
                    URL myFileUrl = null;
                    try {
                        myFileUrl = new URL(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    try {
                        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        switch (type) {
                            case 1:
                                if (isT2) {
                                    billPrint.setLogoBitmap(makeRoundCorner(scaleImage(BitmapFactory.decodeStream(is))));
                                } else {
                                    billPrint.setLogoBitmap(compressPic(BitmapFactory.decodeStream(is)));
                                }
                                break;
                            case 2:
                                if (isT2) {
                                    billPrint.setSignBitmap(scaleImage(BitmapFactory.decodeStream(is)));
                                } else {
                                    billPrint.setSignBitmap(compressPic(BitmapFactory.decodeStream(is)));
                                }
                                break;
                                default:
                                    break;
                        }
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached whether or not the download worked, so the second thread to arrive
                // triggers the print.
                try {
                    // 等待logo和签名图片都加载完成后打印
                    cyclicBarrier.await();//阻塞线程
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 小票的缩放比例
     */
    private Bitmap scaleImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = 160f / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 图片等比压缩到宽140
     * @param bitmap 被压缩的图片
     * @return
     */
    public static Bitmap compressPic(Bitmap bitmap) {

        // 获取bitmap
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = 140;
        //计算压缩的比率
        BigDecimal bigDecimal = new BigDecimal(Double.toString(newWidth));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(bitWidth));
        // Scale 2 with HALF_UP keeps the ratio to hundredths, so the height can differ slightly
        // from the exact proportion.
        double scale = bigDecimal.divide(bigDecimal2,2, BigDecimal.ROUND_HALF_UP).doubleValue();

        //计算高度  = 宽度的 比例 * 高度

        int newHeight = (int) (scale * bitHeight);

        // 生成底图
        Bitmap newbmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitWidth, bitHeight), new Rect(0, 0,
                newWidth, newHeight), null);
        return newbmp;
    }

    /**
     * 将图片中间的正方形区域转换为圆形
     * @param bitmap  原始图片
     * @return 圆形图片
     */
    private Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = width, bottom = height;
        float roundPx = height / 2;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Only the alpha of this paint color matters, because SRC_IN keeps the source image only
        // where the circle was drawn.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(left, top, right, bottom);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so pixels outside the circle stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx,roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Bridge exposed to page script as "androidInterface": printer choice, scanning, signing,
     * payments, audio, location, WiFi and saving images.
     */
    public class JsInterface {

        /**
         * Saves the new printer choice, then closes all printer connections on the main thread.
         * For the three USB printers it registers the receiver again one second later, and the
         * receiver then connects after another second. Other values leave no printer receiver
         * registered, so printing falls through to the UMS, T2 or listBluetoothDevice paths.
         */
        @JavascriptInterface
        public void setDefaultPrint(String printer) {

            LogUtil.e("JsInterface","设置默认打印机:" + printer);
            PreferencesUtils.getInstance().commitString(DEFAULT_PRINT, printer);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    closePrinter();
                }
            });
            if ("hprt".equals(printer)
                    || "gp".equals(printer)
                    || "sunmi_nt210".equals(printer)) {
                //切换后，重新注册打印机广播接收器
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerGpPrinterReceiver();
                    }
                }, 1000);
            }
        }

        /**
         * Returns the choice stored by setDefaultPrint.
         */
        @JavascriptInterface
        public String getDefaultPrint() {

            String printer = PreferencesUtils.getInstance().getString(DEFAULT_PRINT);
            LogUtil.e("JsInterface","getDefaultPrint : " + printer);

            return printer;
        }

        /**
         * The param is only logged; the scan result comes back through onActivityResult code 8001
         * and reaches the page as scanQRCodeSuccess.
         */
        @JavascriptInterface
        public void qrScan(String param) {

            LogUtil.e("JsInterface", param);
            UIUtils.startActivityForResult(MainActivity.this, CaptureActivity.class, 8001);
        }

        /**
         * Shows the signature dialog on the main thread; its outcome calls onSignSuccess or
         * onSignFailed.
         */
        @JavascriptInterface
        public void goSign(String des) {

            LogUtil.e("JsInterface", des);
            handler.post(() -> new DialogSignature(MainActivity.this, des, MainActivity.this).show());
        }

        /**
         * Parses the renew bill with fastjson and starts the renew payment. Outcomes come back
         * through payForSoftwareRenewSuccess or payForSoftwareRenewFailed, and a parse failure
         * shows a modal message.
         */
        @JavascriptInterface
        public void payForSoftwareRenew(final String transData) {
            LogUtil.e("JsInterface", transData);
            if (CommonUtil.isNull(transData)) {
                showMsg("续费参数不能为空");
                return;
            }
            try {
                Bill bill = JSON.parseObject(transData, Bill.class);
                UMSAppPayUtil.getInstance().payForSoftwareRenew(MainActivity.this, bill);
            } catch (Exception e) {
                showAlertDialog("数据转换异常," + e.getMessage());
            }
        }

        /**
         * Starts a card consume with amt (default "0") and extOrderNo; the result is handled in
         * onActivityResult under code 1000. Bad JSON stops here after getJSONObject's toast.
         */
        @JavascriptInterface
        public void bankConsume(final String param) {
            LogUtil.e("JsInterface", param);
            JSONObject jsonObject = getJSONObject(param);
            if (jsonObject == null) {
                return;
            }
            String amt = jsonObject.has(TRANS_AMT) ? jsonObject.optString(TRANS_AMT) : "0";
            String extOrderNo = jsonObject.has(EXT_ORDER_NO) ? jsonObject.optString(EXT_ORDER_NO): null;
            UMSPayUtil.doConsume(MainActivity.this, amt, extOrderNo);
        }

        /**
         * The param is only logged; the cancel is started with empty strings for both arguments.
         */
        @JavascriptInterface
        public void bankCancel(String param) {
            LogUtil.e("JsInterface", param);
            UMSPayUtil.doCancel(MainActivity.this,"","");
        }

        /**
         * The param is only logged; the refund is started with empty strings for all four
         * arguments.
         */
        @JavascriptInterface
        public void bankRefund(String param) {
            LogUtil.e("JsInterface", param);
            UMSPayUtil.doRefund(MainActivity.this,"","","","");
        }

        /***************** sunmi_pay *************************/
        private static final String TRANS_TYPE = "transType";
        /**
         * Keys read from the sunmiPay JSON. A transType of FaceSupport is answered locally instead
         * of starting a payment.
         */
        private static final String FACE_SUPPORT = "FaceSupport";
        private static final String TRANS_AMT = "amt";
        private static final String EXT_ORDER_NO = "extOrderNo";
        private static final String APP_TYPE = "appType";
        private static final String TAG = "JsInterface";

        /**
         * Starts a payment through PaymentService or answers a FaceSupport probe. Results reach
         * the page through sunmiPayResult, either from the result receiver or, for the probe,
         * posted from here.
         */
        @JavascriptInterface
        public void sunmiPay(String jsonStr) {
            LogUtil.e("JsInterface",jsonStr);

            JSONObject jsonObject = getJSONObject(jsonStr);
            if (jsonObject == null) {
                showMsg("支付参数不能为空");
                return;
            }
            String amt = jsonObject.has(TRANS_AMT) ? jsonObject.optString(TRANS_AMT) : "0";
            String extOrderNo = jsonObject.has(EXT_ORDER_NO) ? jsonObject.optString(EXT_ORDER_NO): null;
            String appType = jsonObject.has(APP_TYPE) ? jsonObject.optString(APP_TYPE): null;
            String transType = jsonObject.has(TRANS_TYPE) ? jsonObject.optString(TRANS_TYPE): null;
            //与接口约定当transType为FaceSupport时为检测人脸功能
            if (FACE_SUPPORT.equals(transType)) {
                try {
                    JSONObject jsonResult = new JSONObject();
                    if (isCurrentDeviceConnected()) {
                        jsonResult.put("resultCode", "T00");
                        jsonResult.put("resultMsg", "支持人脸");
                    } else {
                        jsonResult.put("resultCode", "FACE_NOT_SUPPORT");
                        jsonResult.put("resultMsg", "不支持人脸");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sunmiPayResult(jsonResult.toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("检测人脸失败");
                }
                return;
            }

            Request request = new Request();
            request.appType = appType;
            request.appId = getPackageName();
            request.transType = transType;
            // amt must be a whole number. "100" gives 100, while "1.50" or any text fails to
            // parse, and the request then goes out with amount 0.
            Long amount = 0L;
            try {
                amount = Long.parseLong(amt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // transType "09" treats extOrderNo as the original order id; every other type uses it
            // as both orderId and businessId.
            if ("09".equals(transType)) {
                request.oriOrderId = extOrderNo;
            } else {
                request.orderId = extOrderNo;
                request.businessId = extOrderNo;
            }
            request.amount = amount;
            // Asks the payment service to show its progress and result screens and to print its
            // ticket.
            Config config = new Config();
            config.processDisplay = true;
            config.resultDisplay = true;
            config.printTicket = true;
            config.printIdType = "";
            config.remarks = "";
            request.config = config;

            String jsonRequest = JSON.toJSONString(request);
            callPayment(jsonRequest);
        }

        /**
         * Queues an audio URL and starts playback on the main thread if nothing is playing. Later
         * URLs wait in the queue and play in order as each one completes.
         */
        @JavascriptInterface
        public void playMusic(String audioUrl) {
            LogUtil.i("JsInterface", "isPlaying = " + isPlaying + ", playMusic = " + audioUrl);
            if (mediaQueue == null) {
                mediaQueue = new ConcurrentLinkedQueue<>();
            }
            mediaQueue.add(audioUrl);
            if (!isPlaying) {
                isPlaying = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playMedia();
                    }
                });
            }
        }

        //获取位置信息
        @JavascriptInterface
        public String getLocInfo(String param, String callName) {

            LogUtil.i("JsInterface", "getLocInfo param = " + JSON.toJSONString(param));
            LogUtil.i("JsInterface", "getLocInfo callName = " + callName );
            jsParam = param;
            jsCallName = callName;

            String locationInfo = JSON.toJSONString(getLocationInfo());
            jsCallBack(1, locationInfo);
            return locationInfo;
        }

        /************** wifi无线广播start ***********************/
        //获取设备当前的wifi信息
        @JavascriptInterface
        public String getWifiInfo(String param, String callName) {

            LogUtil.i("JsInterface", "getWifiInfo param = " + JSON.toJSONString(param));
            LogUtil.i("JsInterface", "getWifiInfo callName = " + callName );
            jsParam = param;
            jsCallName = callName;

            jsWifiCallBack(1);
            return getSystemWifiInfo();
        }

        /**
         * Registers the network receiver on the main thread and returns the current WiFi info
         * right away. Later connectivity changes call callName until stopListeningWiFiChange runs.
         */
        @JavascriptInterface
        public String startListeningWiFiChange(String param, String callName) {
            LogUtil.i("JsInterface", "startListeningWiFiChange, param= "+param +"，callName = " + callName);
            jsParam = param;
            jsCallName = callName;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    registerNetworkChangeReceiver();
                }
            });
            return getSystemWifiInfo();
        }

        /**
         * Unregisters directly on the calling thread and returns the current WiFi info.
         */
        @JavascriptInterface
        public String stopListeningWiFiChange(String param, String callName) {
            LogUtil.i("JsInterface", "stopListeningWiFiChange, param= "+param +"，callName = " + callName);
            jsParam = param;
            jsCallName = callName;

            unregisterNetworkChangeReceiver();
            return getSystemWifiInfo();
        }

        /************** wifi无线广播end ***********************/
        //保存图片到相册
        @JavascriptInterface
        public void saveImageToAlbumByBase64(String fileName, String base64Img) {
            LogUtil.i("JsInterface", "saveImageToAlbum fileName = "+fileName);
            LogUtil.i("JsInterface", "saveImageToAlbum base64Image = "+ base64Img);

            saveImageToAlbum(fileName, base64Img);
        }
    }

    /**
     * Returns null, after a toast, when the text is not a JSON object; callers stop on null.
     */
    private JSONObject getJSONObject(String json){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            showMsg("数据转换异常！" + json);
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Decodes Base64 image text and saves it as a JPEG. Spaces and colons are removed from the
     * name first, so "a b:1.jpg" is saved as "ab1.jpg". Every failure ends in a toast.
     */
    private void saveImageToAlbum(String fileName, String base64Img) {

        if (CommonUtil.isNull(base64Img)) {
            showMsg("参数为空，保存图片失败");
            return;
        }
        try {
            Bitmap bitmap = ImageUtils.stringToBitmap(base64Img);
            if (bitmap == null) {
                showMsg("图片转换失败");
            } else {
                fileName = fileName.replace(" ","")
                        .replace(":","");
                LogUtil.i("fileName = " +fileName);
                saveBitmap(bitmap, fileName);
            }
        } catch (Exception e) {
            showMsg("保存图片失败");
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }

    }

    /**
     * Writes a JPEG at quality 100 into the device's DCIM folder, or its Camera subfolder for one
     * specific Build.BRAND, then asks the media scanner to index it. The canonical-path check
     * throws for a name that resolves outside that folder, such as "../x.jpg".
     */
    public void saveBitmap(Bitmap bitmap, String name) throws Exception {
        String path;
        String dirPath;
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            dirPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {  // 其他手机
            dirPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
        path = dirPath + name;
        File fileNew = new File(path);
        String baseDir = new File(dirPath).getCanonicalPath() + File.separator;
        if (!fileNew.getCanonicalPath().startsWith(baseDir)) {
            throw new IOException("invalid file name: " + name);
        }
        try (FileOutputStream outputStream = new FileOutputStream(fileNew)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                outputStream.flush();
            }
        }
        // 通知图库更新
        MainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        showMsg("保存成功");
    }

    /****************** HPRT start ********************************/
    private void createPrintBroadcastReceiver() {
        mGpBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.android.example.USB_PERMISSION":
                    case ACTION_USB_PERMISSION_HPRT:
                        synchronized (this) {
                            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            // On a grant, "hprt" opens the HPRT port, "sunmi_nt210" runs the NT210
                            // connect (which does not use this device), and any other choice
                            // builds a GP connection for the device.
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (usbDevice != null) {
                                    //user choose YES for your previously popup window asking for grant permission for this usb device
                                    System.out.println("permission ok for device " + usbDevice);
                                    if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                                        usbConnectHprt(usbDevice);
                                    } else if ("sunmi_nt210".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                                        connectSunmiUsbPrinter();
                                    } else {
                                        usbConn(usbDevice);
                                    }

                                }
                            } else {
                                //user choose NO for your previously popup window asking for grant permission for this usb device
                                System.out.println("permission denied for device " + usbDevice);
                            }
                        }
                        break;
                    // A detach closes the HPRT port or the NT210 link, or posts CONN_STATE_DISCONN
                    // so mHandler closes the GP port on the main thread.
                    case UsbManager.ACTION_USB_DEVICE_DETACHED:
                        LogUtil.i(UsbManager.ACTION_USB_DEVICE_DETACHED);
                        if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            disconnectHprtUsbPrinter(usbDevice);
                        } else if ("sunmi_nt210".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                            disconnectSunmiPrinter();
                        } else {
                            mHandler.obtainMessage(CONN_STATE_DISCONN).sendToTarget();
                        }
                        break;
                    // Any attached USB device starts a new connect attempt for the chosen printer;
                    // the GP and HPRT paths filter for printers themselves.
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                        LogUtil.i("USB_DEVICE_ATTACHED");
                        if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                            connectHprtUsbPrinter();
                        } else if ("sunmi_nt210".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                            connectSunmiUsbPrinter();
                        } else {
                            connectGpUsbPrinter();
                        }
                        break;
                    // GP connection state. The disconnect toast appears only for slot printerId,
                    // but the connected flag follows every state message, whichever slot sent it.
                    case DeviceConnFactoryManager.ACTION_CONN_STATE:
                        int state = intent.getIntExtra("state", -1);
                        int deviceId = intent.getIntExtra("id", -1);
                        switch (state) {
                            // 断开
                            case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                                if (printerId == deviceId) {
                                    showMsg(getString(R.string.str_conn_state_disconnect));
                                }
                                isGpPrinterConnected = false;
                                break;
                            // 连接中
                            case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                                showMsg(getString(R.string.str_conn_state_connecting));
                                isGpPrinterConnected = false;
                                break;
                            // 已连接
                            case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                                showMsg(getString(R.string.str_conn_state_connected) + "\n" + getConnDeviceInfo());
                                isGpPrinterConnected = true;
                                break;
                            // 连接失败
                            case DeviceConnFactoryManager.CONN_STATE_FAILED:
                                Utils.toast(MainActivity.this, getString(R.string.str_conn_fail));
                                showMsg(getString(R.string.str_conn_state_disconnect));
                                isGpPrinterConnected = false;
                                break;
                            default:
                                break;
                        }
                        break;
                    case DeviceConnFactoryManager.ACTION_QUERY_PRINTER_STATE:
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Opens the HPRT port for a permitted device. PortOpen returning 0 means success; any other
     * value, or an exception, leaves isHprtConnected false.
     */
    private void usbConnectHprt(UsbDevice usbDevice) {
        synchronized (this) {
            try {
                if (Print.PortOpen(this, usbDevice) != 0) {
                    isHprtConnected = false;
                    showMsg(getString(R.string.str_conn_fail_hprt));
                } else {
                    isHprtConnected = true;
                    showMsg(getString(R.string.str_conn_success_hprt));
                }
            } catch (Exception e) {
                isHprtConnected = false;
                showMsg(getString(R.string.str_conn_exception_hprt));
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests USB permission for every attached device with a printer-class interface. The answer
     * arrives as ACTION_USB_PERMISSION_HPRT, and the receiver then opens the port. A device with
     * two printer interfaces is asked twice.
     */
    public void connectHprtUsbPrinter() {
        LogUtil.i("connectHprtUsbPrinter");
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        UsbDevice device = null;
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            int count = device.getInterfaceCount();
            for (int i = 0; i < count; i++) {
                UsbInterface intf = device.getInterface(i);
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    LogUtil.i("PRINT_TAG", "vendorID--" + device.getVendorId() + "ProductId--" + device.getProductId());

                    mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION_HPRT), 0);
                    manager.requestPermission(device, mPermissionIntent);
                }
            }
        }
    }

    /**
     * Connects the NT210 through SunmiPrinterApi. The callbacks set the flag, so printing can use
     * this path only after onSuccess has run.
     */
    public void connectSunmiUsbPrinter() {
        LogUtil.i("connectSunmiUsbPrinter");
        try {
            SunmiPrinterApi.getInstance().connectPrinter(this, SunmiPrinter.SunmiNTPrinter, new ConnectCallback() {
                @Override
                public void onSuccess() {
                    // 连接成功回调
                    LogUtil.i("商米打印机NT210连接成功");
                    showMsg("商米打印机NT210连接成功");
                    isSunMiNt210 = true;
                }

                @Override
                public void onFailed() {
                    // 连接失败回调
                    LogUtil.i("商米打印机NT210连接失败");
                    showMsg("商米打印机NT210连接失败");
                    isSunMiNt210 = false;
                }
            });
        } catch (PrinterException e) {
            e.printStackTrace();
            isSunMiNt210 = false;
            LogUtil.i("商米打印机NT210连接异常");
            showMsg("商米打印机NT210连接异常");
        }
    }

    /**
     * Disconnects only when both the flag and the library report a connection, but clears the flag
     * in every case.
     */
    private void disconnectSunmiPrinter() {
        LogUtil.i("商米打印机NT210断开连接");
        try {
            if (isSunMiNt210) {
                if (SunmiPrinterApi.getInstance().isConnected()) {
                    SunmiPrinterApi.getInstance().disconnectPrinter(this);
                    showMsg("商米打印机NT210断开连接");
                }
            }
        } catch (PrinterException e) {
            e.printStackTrace();
        }
        isSunMiNt210 = false;
    }

    /**
     * The flag is cleared before the null check, so even a detach without device data stops HPRT
     * printing. The port is closed once for each printer-class interface.
     */
    public void disconnectHprtUsbPrinter(UsbDevice dev) {
        isHprtConnected = false;
        if (dev == null)
            return;

        try {
            int count = dev.getInterfaceCount();
            for (int i = 0; i < count; i++) {
                UsbInterface intf = dev.getInterface(i);
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    Print.PortClose();
                    showMsg(getString(R.string.str_disconnect_success_hprt));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************** HPRT end ********************************/

    public void connectGpUsbPrinter() {
        boolean isNeedOpenPort = true;
        HashMap<String, UsbDevice> deviceList = ((UsbManager) getSystemService(Context.USB_SERVICE)).getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        if (deviceList.size() > 0) {
            while (iterator.hasNext()) {
                UsbDevice usbDevice = iterator.next();
                String deviceName = usbDevice.getDeviceName();
                if (checkUsbDevicePidVid(usbDevice)) {
                    connectUsbPrinter(deviceName);
                    isNeedOpenPort = false;
                    break;
                }
            }
        }
        if (isNeedOpenPort) {
            showMsg(getResources().getText(R.string.none_usb_device).toString());
        }
    }

    /**
     * Allow-list of vendor and product id pairs accepted as GP printers; connectGpUsbPrinter
     * ignores a device that matches none of them.
     */
    boolean checkUsbDevicePidVid(UsbDevice dev) {
        int pid = dev.getProductId();
        int vid = dev.getVendorId();
        return (vid == 34918 && pid == 256) || (vid == 1137 && pid == 85) || (vid == 6790 && pid == 30084)
                || (vid == 26728 && pid == 256) || (vid == 26728 && pid == 512) || (vid == 26728 && pid == 256)
                || (vid == 26728 && pid == 768) || (vid == 26728 && pid == 1024) || (vid == 26728 && pid == 1280)
                || (vid == 26728 && pid == 1536);
    }

    /**
     * Closes any open GP port, then connects at once if permission is already held, or asks for
     * it. A grant comes back to the receiver, which calls usbConn, but only while the receiver
     * listens for the GP action.
     */
    private void connectUsbPrinter(String usbName) {
        closeGpPort();
        UsbDevice usbDevice = Utils.getUsbDeviceFromName(context, usbName);
        if (usbManager.hasPermission(usbDevice)) {
            usbConn(usbDevice);
        } else {
            mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
            usbManager.requestPermission(usbDevice, mPermissionIntent);
        }
    }

    /**
     * Cancels the slot's reader before closing its port, then drops the port reference so the next
     * openPort starts fresh.
     */
    private void closeGpPort() {
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].mPort != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].reader.cancel();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].mPort.closePort();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].mPort = null;
        }
    }

    /**
     * Builds the USB connection for slot printerId and opens it. The result arrives later as an
     * ACTION_CONN_STATE broadcast that sets isGpPrinterConnected.
     */
    private void usbConn(UsbDevice usbDevice) {
        new DeviceConnFactoryManager.Build()
                .setId(printerId)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.USB)
                .setUsbDevice(usbDevice)
                .setContext(context)
                .build();
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].openPort();
    }

    /**
     * Layout click handler: asks mHandler to close a connected GP port, and otherwise shows the
     * not-connected toast.
     */
    public void btnDisConn(View view) {
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getConnState()) {
            mHandler.obtainMessage(CONN_STATE_DISCONN).sendToTarget();
        } else {
            Utils.toast(this, getString(R.string.str_cann_printer));
        }
    }

    /**
     * Sends the real-time status query that matches the slot's command set (ESC, TSC or CPCL) from
     * the thread pool. whichFlag is set on the manager before the task is queued.
     */
    public void getPrinterState() {
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getConnState()) {
            DeviceConnFactoryManager.whichFlag = true;
            ThreadPool.getInstantiation()
                    .addTask(new Runnable() {
                        @Override
                        public void run() {
                            Vector<Byte> data = new Vector<>(esc.length);
                            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                                for (byte datum : esc) {
                                    data.add(datum);
                                }
                                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(data);
                            } else if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getCurrentPrinterCommand() == PrinterCommand.TSC) {
                                for (byte datum : tsc) {
                                    data.add(datum);
                                }
                                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(data);
                            } else if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getCurrentPrinterCommand() == PrinterCommand.CPCL) {
                                for (byte datum : cpcl) {
                                    data.add(datum);

                                }
                                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(data);
                            }
                        }
                    });
        } else {
            Utils.toast(this, getString(R.string.str_cann_printer));
        }
    }

    /**
     * Describes the connected GP device for the connect toast: the method name plus the USB name,
     * IP and port, MAC address, or serial path and baud rate. The text is empty when the slot is
     * not connected.
     */
    private String getConnDeviceInfo() {
        String str = "";
        DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId];
        if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
            if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "USB\n";
                str += "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
            } else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "WIFI\n";
                str += "IP: " + deviceConnFactoryManager.getIp() + "\t";
                str += "Port: " + deviceConnFactoryManager.getPort();
            } else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "BLUETOOTH\n";
                str += "MacAddress: " + deviceConnFactoryManager.getMacAddress();
            } else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "SERIAL_PORT\n";
                str += "Path: " + deviceConnFactoryManager.getSerialPortPath() + "\t";
                str += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
            }
        }
        return str;
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so its messages run
     * there. The receiver and pool threads route GP disconnects and command errors through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONN_STATE_DISCONN:
                    if ((DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] != null) && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getConnState()) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].closePort(printerId);
                        Utils.toast(MainActivity.this, getString(R.string.str_disconnect_success));
                    }
                    isGpPrinterConnected = false;
                    break;
                case PRINTER_COMMAND_ERROR:
                    Utils.toast(MainActivity.this, getString(R.string.str_choice_printer_command));
                    break;
                case CONN_PRINTER:
                    Utils.toast(MainActivity.this, getString(R.string.str_cann_printer));
                    break;
                // what 9 connects a network printer from the Ip and Port strings in the message
                // data. Port must be numeric, or parseInt throws. The port opens on the thread
                // pool.
                case 9:
                    // 按消息中的IP和端口连接WiFi打印机
                    String ip = msg.getData().getString("Ip");
                    String port = msg.getData().getString("Port");
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp(ip)
                            .setId(printerId)
                            .setPort(Integer.parseInt(port))
                            .build();
                    threadPool = ThreadPool.getInstantiation();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].openPort();
                        }
                    });
                    break;
                // Any other what value connects to a fixed network address on port 9100 through
                // the existing thread pool.
                default:
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp("192.168.2.227")
                            .setId(printerId)
                            .setPort(9100)
                            .build();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].openPort();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**************** start MediaPlayer****************/
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil.e(TAG, "music onCompletion .. ");
        if (mediaQueue != null && mediaQueue.size() > 0) {
            playMedia();
        } else {
            isPlaying = false;
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtil.e("mPlayer error***************************** what=" +what +", extra= "+extra);
        isPlaying = false;
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        isPlaying = true;
        LogUtil.e(TAG, "music onPrepared .. ");
    }

    /**
     * Plays the next queued URL on the shared player. The player is created once with this
     * activity as its listener, and it is reset before each new source because setDataSource needs
     * an idle player. An empty or null entry is skipped by calling onCompletion, which moves on to
     * the next entry.
     */
    public void playMedia() {
        try {
            if (mPlayer == null) {
                mPlayer = getMediaPlayer(this);
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnErrorListener(this);
                mPlayer.setOnPreparedListener(this);
            }
            String url = mediaQueue.poll();
            LogUtil.e(TAG, "play url " + url);
            if (CommonUtil.isNotNull(url)) {
                mPlayer.reset();
                mPlayer.setDataSource(url);
                mPlayer.prepareAsync();
            } else {
                onCompletion(mPlayer);
            }
        } catch (Exception e) {
            LogUtil.e("mPlayer 播放异常。。。。。。。");
            e.printStackTrace();
            isPlaying = false;
        }
    }

    /**
     * Stops only while playing, then resets and releases the player; a later playMedia call would
     * create a new one.
     */
    private void releaseMediaPlayer() {

        if (mPlayer != null) {
            if (isPlaying) {
                mPlayer.stop();
            }
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Creates a MediaPlayer and, on KitKat and later, uses reflection to build a hidden
     * SubtitleController. Its mHandler becomes a new Handler on the calling thread, and the
     * controller is installed as the player's subtitle anchor. Any reflection failure is logged
     * and the plain player is returned.
     */
    private MediaPlayer getMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return mediaPlayer;
        }
        try {
            Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
            Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

            Constructor<?> constructor = cSubtitleController.getConstructor(Context.class, cMediaTimeProvider, iSubtitleControllerListener);

            Object subtitleInstance = constructor.newInstance(context, null, null);

            Field f = cSubtitleController.getDeclaredField("mHandler");

            f.setAccessible(true);
            try {
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return mediaPlayer;
            } finally {
                f.setAccessible(false);
            }

            Method setSubtitleAnchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);
            setSubtitleAnchor.invoke(mediaPlayer, subtitleInstance, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "getMediaPlayer crash ,exception = " + e);
        }

        return mediaPlayer;
    }

    /**************** end MediaPlayer****************/

    /************* wifi无线广播start********************/
    private void registerNetworkChangeReceiver() {
        // Replaces any registered network receiver with a new one at priority 1000. Several WiFi
        // actions are listed, but the receiver acts only on the connectivity change.
        LogUtil.e("registerNetworkChangeReceiver********************************");

        if (networkChangeReceiver != null) {
            LogUtil.e("NetworkChangeReceiver was already registered");
            unregisterNetworkChangeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction(ANDROID_NET_CHANGE_ACTION);
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ANDROID_NET_CHANGE_ACTION);
        intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * On each connectivity change, tells the page the new state through jsCallName: WiFi info as a
     * quoted JSON string, 'ReachableViaWWAN' on a non-WiFi connection, or 'NotReachable' when
     * offline.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                LogUtil.e(TAG, "NetworkChangeReceiver: received:" + intent.getAction());
            }
            if (null == intent || null == intent.getAction()) {
                LogUtil.e(TAG, "NetworkChangeReceiver: 异常");
                return;
            }
            try {
                if (ANDROID_NET_CHANGE_ACTION.equals(intent.getAction())) {
                    LogUtil.i(TAG, "NetworkChangeReceiver: 网络发生变化");
                    if (DeviceUtils.isNetworkConnected(getApplication())) {
                        LogUtil.i(TAG, "NetworkChangeReceiver: 网络连接成功");
                        if (DeviceUtils.isWiFiNetWork(getApplicationContext())) {
                            jsWifiCallBack(2);
                        } else {
                            jsNoWifi("ReachableViaWWAN");
                        }
                    } else {
                        jsNoWifi("NotReachable");
                        LogUtil.e(TAG, "NetworkChangeReceiver: 网络连接失败");
                    }
                }
            } catch (Exception e) {
                showMsg("网络切换报错");
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls jsCallName on the main thread. Type 1 inserts result as a raw JS value; any other type
     * wraps it in single quotes without escaping. For example, the name onLoc with the result
     * {"lat":"1"} gives onLoc({"lat":"1"}).
     */
    public void jsCallBack(int type, String result) {
        LogUtil.e(TAG, "jsCallBack, type="+type +",result = " + result);
        String finalScript;
        if (type == 1) {
            finalScript = jsCallName + "("+result+")";
        } else {
            //带引号，一般为字符串
            finalScript = jsCallName + "('"+result+"')";
        }
        LogUtil.e(TAG, finalScript);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showWV.evaluateJavascript(finalScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //此处为 js 返回的结果
                        LogUtil.e(TAG, s);
                    }
                });
            }
        });
    }

    /**
     * Type 1 passes the WiFi info as an object literal. Other types pass JSONObject.quote of it, a
     * string the page must parse; for example, {"SSID":"a"} becomes onWifi("{\"SSID\":\"a\"}").
     */
    public void jsWifiCallBack(int type) {
        String finalScript;
        if (type == 1) {
            finalScript = jsCallName + "("+getSystemWifiInfo()+")";
        } else {
            //带引号，一般为字符串
            finalScript = jsCallName + "(" + JSONObject.quote(getSystemWifiInfo()) + ")";
        }
        LogUtil.e(TAG, finalScript);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showWV.evaluateJavascript(finalScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //此处为 js 返回的结果
                        LogUtil.e(TAG, s);
                    }
                });
            }
        });
    }

    /**
     * Sends a plain status word such as NotReachable to jsCallName, in single quotes.
     */
    public void jsNoWifi(final String param) {
        String finalScript = jsCallName + "('"+param+"')";
        LogUtil.e(TAG, finalScript);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showWV.evaluateJavascript(finalScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //此处为 js 返回的结果
                        LogUtil.e(TAG, s);
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no receiver is registered, so onDestroy and stopListeningWiFiChange can
     * both call it.
     */
    private void unregisterNetworkChangeReceiver() {
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    /**
     * Returns WiFi info as JSON with wifiName and SSID (the same value) and BSSID. On Android O
     * and later, fine location must be granted: when it is missing, the permission is requested
     * and {} is returned. A missing WifiManager or WifiInfo also gives {}.
     */
    public String getSystemWifiInfo() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                LogUtil.e("ACCESS_FINE_LOCATION 定位权限未开启");
                showMsg("定位未开启，开启定位后重试");
                return "{}";
            }
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager==null) {
            showMsg("WiFiManager为空");
            LogUtil.e("wifiMgr is null");
            return "{}";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        Map<String, String> map = new HashMap<>(3);
        if (info != null) {
            // Quotes around the SSID are removed. A name taken from a configured network below is
            // used in the form WifiConfiguration stores it.
            String wifiName = info.getSSID().replace("\"","");
            String bssid = info.getBSSID();
            // SSID未知时，从已配置的网络中按networkId查找
            if (WIFI_SSID_NONE.equals(wifiName)) {
                int networkId = info.getNetworkId();
                List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
                Iterator<WifiConfiguration> i = configured == null ? Collections.emptyIterator() : configured.iterator();
                while (i.hasNext()) {
                    WifiConfiguration wifiConfiguration = i.next();
                    LogUtil.i("wifiConfiguration: " + wifiConfiguration.toString());
                    if (wifiConfiguration.networkId == networkId) {
                        wifiName = wifiConfiguration.SSID;
                        break;
                    }
                }
            }
            map.put("wifiName", wifiName);
            map.put("SSID", wifiName);
            map.put("BSSID", bssid);
        }
        LogUtil.i(TAG, "wifi info = " + JSON.toJSONString(map));

        return JSON.toJSONString(map);
    }
    /************** wifi无线广播end ***********************/

    /**************** 定位 start ***************************/
    private String bestProvider;
    /**
     * Listener that startLocation registers and stopLocation removes three seconds later.
     */
    private MyLocationListener myLocationListener;

    /**
     * Opens the location settings screen when GPS is off, then continues setting up updates. Only
     * a failure to open that screen skips the setup.
     */
    private void initLocationManager() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(TAG, "启动gps设置错误："+e.getMessage());
                return;
            }
        }
        getProviders();
    }

    /**
     * Logs the enabled providers and picks the best match for fine accuracy at low power.
     * enabledOnly false means a disabled provider can still be chosen.
     */
    private void getProviders() {
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            LogUtil.e(TAG, provider);
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //是否需要高度提示
        criteria.setAltitudeRequired(true);
        //是否需要方向
        criteria.setBearingRequired(false);
        //是否需要速度
        criteria.setSpeedRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 设置低耗电

        bestProvider = locationManager.getBestProvider(criteria, false);
        myLocationListener = new MyLocationListener();
        startLocation();
    }

    /**
     * Only logs. Each new location is reverse-geocoded to at most five addresses, which are
     * written to the log; the page never receives them.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            //定位成功，返回
            LogUtil.e(TAG, "onLocationChanged ************************");

            //反编码
            List<Address> addressList = new ArrayList<>();

            Geocoder geocoder = new Geocoder(context);
            // 返回一串地址
            try {
                addressList = geocoder.getFromLocation( location.getLatitude() ,   location.getLongitude(), 5);
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (Address address: addressList) {
                LogUtil.e(TAG, "onLocationChanged："+JSON.toJSONString(address));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            LogUtil.e(TAG, "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {

            LogUtil.e(TAG, "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {

            LogUtil.e(TAG, "onProviderDisabled");
        }
    }

    /**
     * Without either location permission nothing starts. Otherwise the last network location is
     * logged, updates are requested with a 1000 ms minimum interval and no distance limit, and
     * they stop after three seconds.
     */
    public void startLocation() {
        LogUtil.e(TAG, "startLocation: ***************************");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location mylocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (mylocation!=null) {
            LogUtil.e(TAG,"mylocation = "+ mylocation.toString());
        } else {
            LogUtil.e(TAG,"location is null");
        }
        locationManager.requestLocationUpdates(bestProvider, 1000, 0,
                myLocationListener);

        // 3秒后停止定位
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLocation();
            }
        },3000);
    }

    /**
     * Takes the last known location from the network provider, falling back to GPS, and returns
     * lat and lng as decimal strings. An empty map comes back when permission is missing or no
     * location is known.
     */
    public Map<String, String> getLocationInfo() {
        LogUtil.e(TAG, "getLocationInfo: ");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
            showMsg("定位权限未开启");
            return new HashMap<>();
        }
        Map<String, String> map = new HashMap<>(3);
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            LogUtil.e(TAG, "mylocation from gps");
        }
        if (location!=null) {

            LogUtil.e(TAG,"mylocation = "+ location.toString());
            map.put("lat", String.valueOf(location.getLatitude()));
            map.put("lng", String.valueOf(location.getLongitude()));
        } else {
            LogUtil.e(TAG,"location is null");
        }
        LogUtil.e(TAG,"myLocationMap = " + JSON.toJSONString(map));
        return map;
    }

    public void stopLocation() {
        LogUtil.e(TAG, "stopLocation: ++++++++++++++++++++++++");
        locationManager.removeUpdates(myLocationListener);
    }
    /*********************位置 end******************************/

    /*********************APP上传日志 start*************************/
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            //上传日志
            LogCollector.uploadLog();
        }
    };

    public ScheduledExecutorService baseExecService;

    public void startUploadService() {
        initBaseService();
    }

    /**
     * Shuts down any previous executor, creates a new one, and runs the upload once.
     */
    public void initBaseService() {
        shutdownBaseService();
        baseExecService = new ScheduledThreadPoolExecutor(5);
        //执行一次
        baseExecService.execute(uploadTask);
    }

    /**
     * shutdown lets a running upload finish but accepts no new tasks; it does not wait for
     * completion.
     */
    private void shutdownBaseService() {
        LogUtil.i("shutdownBaseService ================= ");
        if(baseExecService != null) {
            baseExecService.shutdown();
        }
    }
    /************************* 上传代码 end****************************/

    private boolean bDownloading = false;

    /**
     * 软件更新对话框
     */
    private void showUpDialog(final String param, String title) {
        // Shows the update dialog built from the page's param; either button callback clears
        // bDownloading.
        bDownloading = true;
        new DialogUpdate2(this, param, title, new IClick() {
            @Override
            public void click1() {
                bDownloading = false;
            }

            @Override
            public void click2() {
                bDownloading = false;
            }
        }).show();
    }

    @Override
    public void onSignSuccess(String sign) {

        // Calls the page's customerSignature with the platform tag and the signature text inserted
        // as is inside a double-quoted string.
        String finalScript = "customerSignature(\"android\", \""+sign+"\")";
        LogUtil.e(TAG, finalScript);
        showWV.evaluateJavascript(finalScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                //此处为 js 返回的结果
                LogUtil.e(TAG, s);
            }
        });
    }

    @Override
    public void onSignFailed(String msg) {

        // On failure the signature argument is empty and the message is passed as the third
        // argument.
        String finalScript = "customerSignature(\"android\",\"\" ,\""+msg+"\")";
        LogUtil.e(TAG, finalScript);
        showWV.evaluateJavascript(finalScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                //此处为 js 返回的结果
                LogUtil.e(TAG, s);
            }
        });
    }

    /**
     * Hands the scanned text to scanQRCodeSuccess. JSONObject.quote escapes quotes, backslashes
     * and line breaks, so any scanned text stays a single JS string literal.
     */
    public void onScanResult(String result) {

        // 扫码内容转义为JS字符串字面量
        String finalScript = "scanQRCodeSuccess(\"android\", "+JSONObject.quote(result)+")";
        LogUtil.e(TAG, finalScript);
        showWV.evaluateJavascript(finalScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                //此处为 js 返回的结果
                LogUtil.e(TAG, s);
            }
        });
    }

    /**
     * Runs a script in the WebView and logs the value it returns; the payment result callbacks
     * below use it.
     */
    private void evaluateJavascript(String js) {
        showWV.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                //此处为 js 返回的结果
                LogUtil.e(TAG, "java 调用 js 接口返回数据 ： " + s);
            }
        });
    }

    /**
     * Payment callbacks pass their JSON unquoted as the second argument after the "android" tag,
     * so it must already be a valid JS value.
     */
    @Override
    public void payForSoftwareRenewSuccess(String json) {

        String finalScript = "payForSoftwareRenewSuccess(\"android\", "+json+")";
        LogUtil.e(TAG, finalScript);
        evaluateJavascript(finalScript);
    }

    @Override
    public void payForSoftwareRenewFailed(String json) {

        String finalScript = "payForSoftwareRenewFailed(\"android\", "+json+")";
        LogUtil.e(TAG, finalScript);
        evaluateJavascript(finalScript);
    }

    /**
     * Consume results come from onActivityResult code 1000; the failure variant also receives
     * message strings that are already quoted.
     */
    @Override
    public void bankConsumeSuccess(String json) {

        String finalScript = "bankConsumeSuccess(\"android\", "+json+")";
        LogUtil.e(TAG, finalScript);
        evaluateJavascript(finalScript);
    }

    @Override
    public void bankConsumeFailed(String json) {

        String finalScript = "bankConsumeFailed(\"android\", "+json+")";
        LogUtil.e(TAG, finalScript);
        evaluateJavascript(finalScript);
    }

    @Override
    public void bankCancelSuccess(String json) {

        String finalScript = "bankCancelSuccess(\"android\", "+json+")";
        LogUtil.e(TAG, finalScript);
        evaluateJavascript(finalScript);
    }

    @Override
    public void bankCancelFailed(String json) {

        String finalScript = "bankCancelFailed(\"android\", "+json+")";
        LogUtil.e(TAG, finalScript);
        evaluateJavascript(finalScript);
    }

    @Override
    public void bankRefundSuccess(String json) {

        String finalScript = "bankRefundSuccess(\"android\", "+json+")";
        LogUtil.e(TAG, finalScript);
        evaluateJavascript(finalScript);
    }

    @Override
    public void bankRefundFailed(String json) {

        String finalScript = "bankRefundFailed(\"android\", "+json+")";
        LogUtil.e(TAG, finalScript);
        evaluateJavascript(finalScript);
    }

    /***************** sunmi pay *************************/

    public void callPayment(String request) {
        // Hands the request JSON to PaymentService. A failed call re-initializes PaymentService
        // before showing the retry toast. Success needs no action here, because the result arrives
        // later through sunmiPayReceiver.
        PaymentService.getInstance().callPayment(request, new PaymentService.PaymentCallback() {
            @Override
            public void callFail() {

                PaymentService.getInstance().init(MainActivity.this.getApplication());
                showMsg("调用收银台失败，请重试");
            }

            @Override
            public void callSuccess() {
            }

        });
    }

    private void sunmiPayResult(String json) {

        // Calls the page's sunmiPayResult with the JSON as a raw JS value.
        String finalScript = "sunmiPayResult(\"android\", "+json+")";
        LogUtil.e(TAG, finalScript);
        evaluateJavascript(finalScript);
    }

    /***************** sunmi pay *************************/
    /*********************摄像头兼容检测 start*************************/
    private boolean isCurrentDeviceConnected() {

        // Returns true when any attached USB device matches a product and vendor pair in
        // cameraMap, and false when none does or nothing is attached. Keys and values are read as
        // hex, so the key "0010" means product id 16.
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        LogUtil.i(TAG, "isCurrentDeviceConnected, size = " + (deviceList == null ? 0 : deviceList.size()));
        for (String deviceName : deviceList.keySet() ) {
            UsbDevice device = deviceList.get(deviceName);
            if (device == null)
                continue;
            // Logs each device's ids in hex, for comparison with the map entries.
            LogUtil.i(TAG, Integer.toHexString(device.getProductId()) + " - "
                    + Integer.toHexString(device.getVendorId())
                    +", 0404 = " + Integer.valueOf("0404", 16));
            //遍历兼容机型
            for (String deviceHexKey : cameraMap.keySet()) {
                int pid = Integer.valueOf(deviceHexKey, 16);
                int vid = Integer.valueOf(cameraMap.get(deviceHexKey), 16);
                if (pid == device.getProductId() && vid == device.getVendorId()) {
                    LogUtil.i(TAG, "匹配成功 = "+deviceHexKey +", " + cameraMap.get(deviceHexKey));
                    return true;
                }
            }
        }
        return false;
    }
    /*********************摄像头兼容检测 end*************************/
}
