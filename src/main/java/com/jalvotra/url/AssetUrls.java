/*
 * Builds and recognises URLs for the web pages bundled in the app's asset folder. Derived
 * constants join the file scheme and asset path. isAppUrl tests a URL against a pattern whose
 * parts are all optional. resolveUrl turns root-relative or bare paths into absolute file URLs.
 */
package com.jalvotra.url;

import com.jalvotra.util.StringUtils;

import java.util.regex.Pattern;

public class AssetUrls {

    private static String fileScheme = "file://";
    private static String assetPath = "/android_asset/yyago";
    private static String assetBaseUrl = fileScheme + assetPath + "/";
    private static String indexUrl = assetPath + "/index.html";
    private static int version = 1;
    private static String fileIndexUrl = fileScheme + indexUrl;

    private static final Pattern urlPattern = Pattern.compile("((" + "http://m.app.example".replace(".", "\\.") + ")|(" + fileScheme + "))?(" + assetPath + ")?(/)?(index\\.html)?(#.*?)?");

    public static String getIndexUrl() {
        return indexUrl;
    }

    public static boolean isAppUrl(String url) {
        // A null URL counts as an app URL.
        return url == null || urlPattern.matcher(url).matches();
    }
    
    public static String getFileScheme() {
    	return fileScheme;
    }
    
    public static String resolveUrl(String url) {
    	if(!StringUtils.isBlank(url)) {
    		if(url.equals("/")) {
    			url = AssetUrls.getAssetBaseUrl() + "index.html";
    		}else if(url.substring(0, 1).equals("/")) {
				url = AssetUrls.getFileScheme() + url;
			} else if (url.indexOf("://") < 0) {
				url = AssetUrls.getAssetBaseUrl() + url;
			}
    	}
    	return url;
    }

	public static String getAssetBaseUrl() {
		return assetBaseUrl;
	}

	public static String getFileIndexUrl() {
		return fileIndexUrl;
	}
}
