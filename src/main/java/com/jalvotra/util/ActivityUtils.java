/*
 * Helpers that query the Android framework about activities. One asks the package manager whether
 * an intent can be handled. The other compares the top activity of the first running task with a
 * name inside this app's package.
 */
package com.jalvotra.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ActivityUtils {
	
    public static boolean canResolveIntent(Intent intent, Context context) {
        // Returns false for a null intent without consulting the package manager.
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }
    
    public static boolean isTopActivity(String activityName, Context context){
    	boolean result = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(Integer.MAX_VALUE);
        String topActivityName = null;
        if(taskInfoList != null){
            // flattenToShortString writes a class inside the app's own package as ".Name". For
            // package com.a, a caller must therefore pass ".MainActivity", so that the comparison
            // below sees com.a/.MainActivity.
            topActivityName = taskInfoList.get(0).topActivity.flattenToShortString();
        }
        if(topActivityName != null && topActivityName.equals(context.getPackageName() + "/" + activityName)){
        	result = true;
        }
        return result;
    }
}
