package com.lorbevik.simple.messenger;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lorbevik.simple.messenger.superservice.AAppEasyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: other installed apps and the service binding.
 */
public class Host
{
    public static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app with a launcher activity, so that it has a launch intent. */
    public static void install(String packageName, String label)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is the label the package manager reports, and the lists show it as the
        // app name.
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        // The activity name is made up; what matters is its MAIN/LAUNCHER filter, which lets a
        // launch intent be resolved for the package.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /** Installs WhatsApp, Telegram and Viber, and a package that is no chat app. */
    public static void installChatApps()
    {
        install("com.whatsapp", "WhatsApp");
        install("org.telegram.messenger", "Telegram");
        install("com.viber.voip", "Viber");
        // A package outside the chat list, there to show that it is filtered out.
        install("com.example.notes", "Notes");
    }

    /** Creates AAppEasyService and hands its binder to whoever binds it, as Android would. */
    public static AAppEasyService bindEasyService()
    {
        // Built through Robolectric so that onCreate runs before onBind is asked for the binder.
        AAppEasyService service = Robolectric.buildService(AAppEasyService.class).create().get();
        // Every bindService call for this component now receives this binder directly, without a
        // real service start.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AAppEasyService.class),
                service.onBind(new Intent(app(), AAppEasyService.class)));
        return service;
    }

    /** The phone's SMS store, for authority "sms". */
    public static class SmsProvider extends ContentProvider
    {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate()
        {
            // A null path gives an in-memory database that goes away with the provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT, body TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            // The URI is ignored, so every query sees the whole table.
            return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            // The returned URI ends with the new row id, or with -1 if the insert failed.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }
    }

    /** Registers the SMS store with the given messages: address, body, date. */
    public static void sms(Object[]... messages)
    {
        SmsProvider provider = Robolectric.setupContentProvider(SmsProvider.class, "sms");
        for (Object[] message : messages)
        {
            ContentValues values = new ContentValues();
            values.put("address", (String) message[0]);
            values.put("body", (String) message[1]);
            // date must be a Long, because of the cast; an Integer there throws
            // ClassCastException.
            values.put("date", (Long) message[2]);
            provider.insert(Uri.parse("content://sms/"), values);
        }
    }
}
