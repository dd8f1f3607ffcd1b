/*
 * Application subclass that, when created, installs a CrashHandler as the process-wide handler for
 * uncaught exceptions. Its static fields hold login and profile values that the app shares for the
 * life of the process.
 */
package com.jalvotra;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Environment;

import com.jalvotra.bean.UserInfo;
import com.jalvotra.bean.XiaoMiProfilInfo;

@SuppressLint("NewApi")
public class AppContext extends Application {

   public boolean initialized = false;
   /**
    * indexUrl names an asset page, www/index.html, that the app does not bundle; nothing reads it.
    */
   public String indexUrl = "file:///android_asset/www/index.html";

   public static String codeZero = "0";
   public static String codeOne = "1";
   public static String codeTwo = "2";
   /**
    * Computed once at class load from the external storage root. A root of /storage/emulated/0
    * gives /storage/emulated/0/jalvotra.
    */
   public static String storageDir = Environment.getExternalStorageDirectory().getPath() + "/jalvotra";

   public static XiaoMiProfilInfo xiaoMiProfile = null;
   public static String loginCode = "";
   public static UserInfo userInfo = null;
   public static String loginOpenId = "";
   public static String userId = "";
   
   private static AppContext instance = null;
   
   @Override
   public void onCreate() {
      super.onCreate();
      CrashHandler errorHandler = CrashHandler.create();
      errorHandler.context = this;
      Thread.setDefaultUncaughtExceptionHandler(errorHandler);
   }
   
   
}
