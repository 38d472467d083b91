package com.fenvetix.library.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.apk.ApkManifest;
import app.config2.AppContext;
import app.widget.toast.ToastConfig;

/**
 * Toasts, plus the small device, version, bitmap and input checks the screens share.
 */
public class ToastUtil {
    public static ToastConfig toastConfig;
    public static Toast toastView;

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dX]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private static Context appContext() {
        return AppContext.getInstance().context;
    }

    // ---- toasts ----

    /** Shows the text in the app's configured toast, or in a plain toast when none is set up. */
    public static void show(Context context, CharSequence text, int duration, int gravity) {
        Context ctx = context != null ? context : appContext();
        if (text == null || ctx == null) {
            return;
        }
        Runnable task = () -> {
            Toast toast = toastConfig != null && toastConfig.toastView != null ? toastConfig.toastView : toastView;
            TextView message = toast == null || toast.getView() == null ? null
                    : (TextView) toast.getView().findViewById(android.R.id.message);
            if (message != null) {
                message.setText(text);
                toast.setDuration(duration);
                toast.show();
                return;
            }
            Toast plain = Toast.makeText(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx, text, duration);
            if (gravity != 0) {
                plain.setGravity(gravity, 0, 0);
            }
            plain.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void show(Context context, CharSequence text, int duration) {
        show(context, text, duration, 0);
    }

    public static void show(Context context, int resId, int duration) {
        Context ctx = context != null ? context : appContext();
        if (ctx != null) {
            show(ctx, ctx.getString(resId), duration, 0);
        }
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, 0);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        show(null, text, Toast.LENGTH_SHORT, 0);
    }

    public static void show(int resId) {
        show(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration, int gravity) {
        show(context, text, duration, gravity);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    /** A toast's text from a format string and its arguments (String.format in the phone's locale). */
    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    // ---- input rules ----

    /** A mainland mobile number: 11 digits starting with 13-19; spaces typed as separators are ignored. */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.replace(" ", "")).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isValidMobile(phone);
    }

    public static boolean isValidPhoneNum(String phone) {
        return isValidMobile(phone);
    }

    /**
     * A resident identity number: 15 digits (old form) or 17 digits and a check character, whose
     * check character matches the ISO 7064 MOD 11-2 sum of the first 17 digits.
     */
    public static boolean isValidIdNumber(String id) {
        if (id == null) {
            return false;
        }
        String value = id.trim().toUpperCase(Locale.ROOT);
        if (ID_15.matcher(value).matches()) {
            return true;
        }
        if (!ID_18.matcher(value).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (value.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == value.charAt(17);
    }

    /** The form, check character and birth date (IdCardUtil); an unreadable birth date throws. */
    public static boolean isValidIdCode(String id) throws java.text.ParseException {
        return com.fenvetix.platform.util.IdCardUtil.isValid(id);
    }

    public static InputFilter[] lengthFilter(int max) {
        return new InputFilter[]{new InputFilter.LengthFilter(max)};
    }

    public static InputFilter[] maxLengthFilter(int max) {
        return lengthFilter(max);
    }

    /** Formats an amount in yuan with two decimals, rounding half up ("12.5" gives "12.50"). */
    public static String formatMoney(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }

    public static String formatAmount(String amount) {
        return formatMoney(amount);
    }

    // ---- app and device ----

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The code the start pages keep to see whether this is a new version: its version name. */
    public static String getAppCode(Context context) {
        return getVersionName(context);
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersion(Context context) {
        return getVersionCode(context);
    }

    public static String getBuildNumber(Context context) {
        return getVersionCode(context);
    }

    /** The major and minor parts of the version name run together: "7.7.2" gives "77". */
    public static String getVersionTag(Context context) {
        String[] parts = getVersionName(context).split("\\.");
        return parts.length < 2 ? parts[0] : parts[0] + parts[1];
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidId() {
        Context context = appContext();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return getAndroidId();
    }

    /** Whether the phone runs the named vendor ROM (MIUI, EMUI, FLYME, OPPO, VIVO). */
    public static boolean isRom(String rom) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        switch (rom.toUpperCase(Locale.ROOT)) {
            case "MIUI":
                return maker.contains("XIAOMI");
            case "EMUI":
                return maker.contains("HUAWEI") || maker.contains("HONOR");
            case "FLYME":
                return maker.contains("MEIZU") || String.valueOf(Build.DISPLAY).toUpperCase(Locale.ROOT).contains("FLYME");
            default:
                return maker.contains(rom.toUpperCase(Locale.ROOT));
        }
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether a context is there to start a screen from: not null, and not a finishing activity. */
    public static boolean isActivityAvailable(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether some installed app handles links of the given scheme or URL. */
    public static boolean canOpen(Context context, String scheme) {
        String uri = scheme.contains(":") ? scheme : scheme + "://";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void dialNumber(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void callPhone(Context context, String number) {
        dialNumber(context, number);
    }

    public static void callNumber(Context context, String number) {
        dialNumber(context, number);
    }

    public static ApkManifest parseManifest(File apk) {
        return ApkManifest.parse(apk);
    }

    // ---- bitmaps ----

    public static Bitmap readBitmap(String path) {
        return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    public static Bitmap loadBitmap(String path) {
        return readBitmap(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return readBitmap(path);
    }

    public static Bitmap decodeBitmapFile(String path) {
        return readBitmap(path);
    }

    /** Decodes the image, scaled down by powers of two until it is no wider than maxWidth. */
    public static Bitmap decodeBitmap(File file, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (maxWidth > 0 && options.outWidth / sample > maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
