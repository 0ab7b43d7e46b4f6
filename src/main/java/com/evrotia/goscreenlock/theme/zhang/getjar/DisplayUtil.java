/*
 * Static screen-metric helpers sharing public mutable fields: scaleWidth and scaleHeight map
 * values from a 480 by 800 reference onto designWidth and designHeight, and dpToPx reads density,
 * which stays 1.0 until initDensity runs.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.content.Context;
import android.text.format.DateFormat;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * This class handles detailed display information
 * 
 * 
 */
public final class DisplayUtil {

  public static int designWidth   = 480;
  public static int designHeight  = 800;
  public static int statusBarOffset     = 25;
    
  public static float density = 1.0f;
  
  public static boolean enabled = false;
  
  /**
   * With designWidth 720, origin 100 gives 100 / 480 * 720 = 150; the defaults return origin
   * unchanged.
   */
  public static float scaleWidth(int origin) {
    return origin / 480.0f * designWidth;
  }
  
  public static int dpToPx(float dp) {
    // Adds 0.5 before truncating so positive values round: 3 dp at density 1.5 gives 5.
    return (int) (dp * density + 0.5f);
  }
  
  public static int getStatusBarHeight(Context c) { 
    int statusBarHeight = 0; 
    try { 
      // Reads the platform's internal status_bar_height resource id by reflection; any failure
      // leaves the result at 0.
      Class<?> dimenClass = Class.forName("com.android.internal.R$dimen"); 
      Object dimen = dimenClass.newInstance(); 
      Field field = dimenClass.getField("status_bar_height"); 
      int resourceId = Integer.parseInt(field.get(dimen).toString()); 
      statusBarHeight = c.getResources().getDimensionPixelSize(resourceId); 
    } catch (Exception e1) { 
      e1.printStackTrace(); 
    } 
    
    return statusBarHeight; 
  } 
  
  public static String formatDateString(String format, Context context){
    // Formats the current time; the context argument is not used.
    return DateFormat.format(format, new Date()).toString();
  }
  
  public static float scaleHeight(int origin) {
    // The status bar offset is subtracted from the target height: with the defaults, origin 800
    // gives 775.
    return origin / 800.0f * (designHeight - statusBarOffset);
  }
  
  public static void initDensity(Context context) {
    density = context.getResources().getDisplayMetrics().density;
  }
}
