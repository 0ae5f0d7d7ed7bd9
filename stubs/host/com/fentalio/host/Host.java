// Stand-in for the device and the shop's H5 page, the host part of the start (Start) and of the tests:
// it launches App and MainActivity in Robolectric on a device made from options, calls the page's bridges,
// and reports what the app did: scripts run in the page, toasts, dialogs, activities and services started,
// and what each printer received.
package com.fentalio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalio.dqt.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {Host.PageWebView.class, Host.UsbPrinterConnection.class, Host.BluetoothPrinter.class})
public abstract class Host {

    /** What each printer received, by device name, in arrival order. */
    static final Map<String, ByteArrayOutputStream> received = Collections.synchronizedMap(new LinkedHashMap<>());
    static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    protected Application app;
    protected MainActivity activity;
    private int toastsSeen;
    private final HashSet<Dialog> dialogsSeen = new HashSet<>();
    private int t2Seen;
    private int umsSeen;

    /**
     * Options: --model M, --serial S, --usb vendor:product:interfaceClass (permission granted), --bt name@address
     * (a paired printer), --bt-off, --gps-off, --location lat,lng, --wifi ssid,bssid, --app package:action (an installed
     * app that answers that intent).
     */
    protected MainActivity launch(String... options) throws Exception {
        received.clear();
        scripts.clear();
        woyou.aidlservice.jiuiv5.PrinterService.printed.clear();
        com.ums.deviceservice.DeviceService.PRINTED.clear();
        int usbCount = 0;
        // Build.SERIAL gets one fixed value at each launch unless --serial names another.
        ShadowBuild.setSerial("SN20261217");
        for (int i = 0; i < options.length; i++) {
            String value = i + 1 < options.length ? options[i + 1] : "";
            if ("--model".equals(options[i])) {
                ShadowBuild.setModel(value);
            } else if ("--serial".equals(options[i])) {
                ShadowBuild.setSerial(value);
            } else if ("--app".equals(options[i])) {
                String[] app = value.split(":");
                ComponentName component = new ComponentName(app[0], app[0] + ".Main");
                IntentFilter filter = new IntentFilter(app[1]);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                // installed before App.onCreate: the package state is shared by every package manager
                ShadowPackageManager packages = new ShadowPackageManager();
                packages.addActivityIfNotPresent(component);
                packages.addIntentFilterForActivity(component, filter);
            }
        }
        app = RuntimeEnvironment.getApplication();
        // as on a device: the album folder exists, and data that is no image decodes to nothing
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT");
        java.util.Set<BluetoothDevice> paired = new java.util.LinkedHashSet<>();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (int i = 0; i < options.length; i++) {
            String value = i + 1 < options.length ? options[i + 1] : "";
            switch (options[i]) {
                case "--usb":
                    String[] ids = value.split(":");
                    shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbDevice(
                            "/dev/bus/usb/001/00" + (++usbCount), Integer.parseInt(ids[0]), Integer.parseInt(ids[1]),
                            ids.length > 2 ? Integer.parseInt(ids[2]) : UsbConstants.USB_CLASS_PRINTER), true);
                    break;
                case "--bt":
                    BluetoothDevice device = ShadowBluetoothDevice.newInstance(value.split("@")[1]);
                    shadowOf(device).setName(value.split("@")[0]);
                    paired.add(device);
                    break;
                case "--gps-off":
                    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
                    break;
                case "--bt-off":
                    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
                    break;
                case "--location":
                    Location location = new Location(LocationManager.NETWORK_PROVIDER);
                    location.setLatitude(Double.parseDouble(value.split(",")[0]));
                    location.setLongitude(Double.parseDouble(value.split(",")[1]));
                    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                    shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
                    break;
                case "--wifi":
                    WifiInfo info = ShadowWifiInfo.newInstance();
                    shadowOf(info).setSSID(value.split(",")[0]);
                    shadowOf(info).setBSSID(value.split(",")[1]);
                    shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
                    network(ConnectivityManager.TYPE_WIFI, true);
                    break;
                default:
                    break;
            }
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        if (android.os.Build.MODEL.contains("T2")) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"),
                    new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.PrinterService"),
                    Robolectric.setupService(woyou.aidlservice.jiuiv5.PrinterService.class).onBind(null));
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /** Sets the active network: a type of ConnectivityManager, or none. */
    protected void network(int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected ? info : null);
    }

    /** A USB device with one interface of the given class, a bulk OUT and a bulk IN endpoint. */
    static UsbDevice usbDevice(String name, int vendor, int product, int interfaceClass) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", interfaceClass, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        // Only the name, vendor, product and interface class vary. Device class, subclass and
        // protocol are 0, the descriptor strings are fixed, and every device has the same single
        // configuration with endpoints 0x01 and 0x81 of 512 bytes.
        return ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, name), ClassParameter.from(int.class, vendor),
                ClassParameter.from(int.class, product), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "maker"), ClassParameter.from(String.class, "printer"),
                ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{configuration}),
                ClassParameter.from(android.hardware.usb.IUsbSerialReader.class, new android.hardware.usb.IUsbSerialReader.Default()),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false));
    }

    protected WebView page() {
        return (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(com.fentalio.dqt.R.id.showWV)).getView();
    }

    /** Calls a bridge method as the page does, e.g. call("androidInterface.getDefaultPrint"). */
    protected Object call(String bridgeMethod, Object... args) throws Exception {
        Object bridge = shadowOf(page()).getJavascriptInterface(bridgeMethod.split("\\.")[0]);
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(bridgeMethod.split("\\.")[1]) && method.getParameterCount() == args.length) {
                Object result = method.invoke(bridge, args);
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(bridgeMethod);
    }

    /** Runs what the main thread has queued, delayed tasks included, and gives background work time to finish. */
    protected void idle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Thread.sleep(60);
        }
    }

    /** Turns a JSON object into extras: arrays become string lists, and "device" names an attached USB device. */
    protected Intent intent(String action, JSONObject extras) throws Exception {
        Intent intent = action == null ? new Intent() : new Intent(action);
        for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.get(key);
            if ("device".equals(key)) {
                intent.putExtra(UsbManager.EXTRA_DEVICE, ((UsbManager) app.getSystemService(Context.USB_SERVICE)).getDeviceList().get(value));
            } else if (value instanceof JSONArray) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    list.add(((JSONArray) value).getString(i));
                }
                intent.putStringArrayListExtra(key, list);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        return intent;
    }

    /** What happened since the last call, one line an event. */
    protected List<String> events() {
        List<String> events = new ArrayList<>();
        synchronized (scripts) {
            for (String script : scripts) {
                events.add("page: " + script);
            }
            scripts.clear();
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            events.add("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialogsSeen.add(dialog)) {
                events.add("dialog: " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            events.add("activity: " + android.net.Uri.decode(intent.toUri(0)));
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            events.add("service: " + android.net.Uri.decode(intent.toUri(0)));
        }
        synchronized (received) {
            for (Map.Entry<String, ByteArrayOutputStream> entry : received.entrySet()) {
                if (entry.getValue().size() > 0) {
                    events.add("printer " + entry.getKey() + ":\n" + printable(entry.getValue().toByteArray()));
                    entry.getValue().reset();
                }
            }
        }
        List<String> ums = com.ums.deviceservice.DeviceService.PRINTED;
        for (; umsSeen < ums.size(); umsSeen++) {
            events.add("printer UMS:\n" + ums.get(umsSeen));
        }
        List<String> t2 = woyou.aidlservice.jiuiv5.PrinterService.printed;
        for (; t2Seen < t2.size(); t2Seen++) {
            events.add("printer T2: " + t2.get(t2Seen));
        }
        return events;
    }

    protected static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Printer bytes as text (GB18030), control bytes other than line feeds as <hex>. */
    static String printable(byte[] data) {
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int i = 0; i <= data.length; i++) {
            if (i == data.length || (data[i] >= 0 && data[i] < 0x20 && data[i] != '\n')) {
                out.append(new String(data, start, i - start, Charset.forName("GB18030")));
                if (i < data.length) {
                    out.append(String.format("<%02X>", data[i]));
                }
                start = i + 1;
            }
        }
        return out.toString();
    }

    /** A camera preview frame (NV21) that shows a QR code of the text. */
    protected static byte[] qrFrame(String text, int width, int height) throws Exception {
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                com.google.zxing.BarcodeFormat.QR_CODE, width, height,
                Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            frame[i] = code.get(i % width, i / width) ? 0 : (byte) 255;
        }
        return frame;
    }

    static ByteArrayOutputStream sink(String name) {
        return received.computeIfAbsent(name, k -> new ByteArrayOutputStream());
    }

    /** The page: records each script the app runs in it. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** A USB printer: keeps what is sent to it. */
    @Implements(UsbDeviceConnection.class)
    public static class UsbPrinterConnection extends ShadowUsbDeviceConnection {
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // Every call appends the bytes to one sink named usb, shared by all USB devices, and
            // reports the whole length as sent. The endpoint and timeout are ignored, so even a
            // call on the IN endpoint adds its buffer to the sink. On Android, bulkTransfer
            // returns the bytes actually moved, or a negative value on failure.
            sink("usb").write(buffer, offset, length);
            return length;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }
    }

    /** A paired Bluetooth printer: keeps what is written to its socket. */
    @Implements(BluetoothDevice.class)
    public static class BluetoothPrinter extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws java.io.IOException {
            // Robolectric keeps one socket for every device; each printer gets a fresh one
            ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
            BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
            String name = "bluetooth " + ((BluetoothDevice) ReflectionHelpers.getField(this, "realBluetoothDevice")).getAddress();
            ((ShadowBluetoothSocket) Shadow.extract(socket)).setOutputStream(new PipedOutputStream() {
                @Override
                public void write(int b) {
                    sink(name).write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    sink(name).write(b, off, len);
                }
            });
            return socket;
        }
    }
}
