/*
 * Holds one app's icon, label, package name, last-use time and launch count, filled from package
 * info or usage data. Beans sort by launch count, highest first. Only the label and launch count
 * are parcelled, so icon, package name and last-use time are lost after a trip through a Parcel.
 */
package com.lorbevik.simple.messenger.utilsuper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public final class ChatAppBean implements Parcelable, Comparable
{
    private Drawable icon;
    private String label;
    /**
     * Boxed, so it stays null until setLastTimeUsed runs.
     */
    private Long lastTimeUsed;
    private long launchCount;
    private String packageName;

    public static final Parcelable.Creator<ChatAppBean> CREATOR = new Parcelable.Creator<ChatAppBean>()
    {
        @Override
        public ChatAppBean createFromParcel(Parcel parcel)
        {
            return fromParcel(parcel);
        }

        @Override
        public ChatAppBean[] newArray(int arraySize)
        {
            return newArrayOf(arraySize);
        }

        public ChatAppBean fromParcel(Parcel parcel)
        {
            return new ChatAppBean(parcel);
        }

        public ChatAppBean[] newArrayOf(int arraySize)
        {
            return new ChatAppBean[arraySize];
        }
    };

    public ChatAppBean()
    {
    }

    /**
     * Reads in the order writeToParcel writes: label, then launch count.
     */
    protected ChatAppBean(Parcel in)
    {

        label = in.readString();
        launchCount = in.readLong();
    }

    /**
     * For a package that isn't installed the exception is caught, and a bean with null label, icon
     * and package name and count 0 is returned.
     */
    public static ChatAppBean createFromPackage(Context context, String packageName)
    {
        ChatAppBean chatApp = new ChatAppBean();
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

            chatApp.setLabel(String.valueOf(packageInfo.applicationInfo.loadLabel(pm)));
            chatApp.setIcon(packageInfo.applicationInfo.loadIcon(pm));
            chatApp.setLaunchCount(0);
            chatApp.setPackageName(packageName);

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return chatApp;
    }


    public Drawable getIcon()
    {
        return icon;
    }

    /**
     * Casts its argument, so comparing with anything but a ChatAppBean throws ClassCastException.
     */
    @Override
    public int compareTo(Object another)
    {
        return compareByLaunchCount((ChatAppBean) another);
    }

    public long getLaunchCount()
    {
        return launchCount;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reversed so sorting puts the most launched first: 7 against 3 gives -1, 3 against 7 gives 1,
     * and equal counts give 0.
     */
    public int compareByLaunchCount(ChatAppBean another)
    {
        return launchCount < another.launchCount ? 1 : launchCount == another.launchCount ? 0 : -1;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setLaunchCount(long launchCount)
    {
        this.launchCount = launchCount;
    }

    public void setIcon(Drawable icon)
    {
        this.icon = icon;
    }

    public void setLastTimeUsed(Long lastTimeUsed)
    {
        this.lastTimeUsed = lastTimeUsed;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public Long getLastTimeUsed()
    {
        return lastTimeUsed;
    }

    /**
     * Must stay in step with the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(label);
        dest.writeLong(launchCount);
    }
}
