package com.lorbevik.simple.messenger;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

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
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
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
        install("com.example.notes", "Notes");
    }

    /** Creates AAppEasyService and hands its binder to whoever binds it, as Android would. */
    public static AAppEasyService bindEasyService()
    {
        AAppEasyService service = Robolectric.buildService(AAppEasyService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AAppEasyService.class),
                service.onBind(new Intent(app(), AAppEasyService.class)));
        return service;
    }
}
