/*
 * Process-wide `Application` that keeps a static reference to itself and sets up the NewPipe
 * extractor at startup. Setup passes a downloader, the default localization and the preferred
 * content country, then initialises the app's own Localization helper. `setCookiesToDownloader`
 * loads a stored recaptcha cookie and the YouTube restricted-mode cookies into a downloader.
 */
package com.syvitro.beatx.remote;

import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.utils.newpipe.DownloaderImpl;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.Localization;

/**
 * This is application that wrap all setting to connect server and data
 */
public class SyrevioApplication extends MultiDexApplication implements
        ISyrevioConstants {
	public static final String TAG = SyrevioApplication.class.getSimpleName();
	
    /**
     * Set in `onCreate`, so `getInstance` returns null before the application object has been
     * created.
     */
    private static SyrevioApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        
        //init yt NewPipe
        configDBBrowser();
        // NewPipe is given a downloader, the library's default localization and the content
        // country stored for this context.
        NewPipe.init(getDownloader(), Localization.DEFAULT,
                     com.syvitro.beatx.remote.utils.newpipe.Localization.getPreferredContentCountry(this));
        com.syvitro.beatx.remote.utils.newpipe.Localization.init();
    }
    
    public static Downloader getDownloader()
	{
		final DownloaderImpl downloader = DownloaderImpl.init(null);
		
		return downloader;
	}
    
    protected void setCookiesToDownloader(final DownloaderImpl downloader)
	{
		final String key = getApplicationContext().getString(R.string.recaptcha_cookies_key);
		
		// Reads the cookie from default shared preferences under a key taken from resources, and
		// falls back to an empty string when nothing is stored.
		downloader.setCookie("recaptcha_cookies", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(key, ""));
		downloader.updateYoutubeRestrictedModeCookies(getApplicationContext());
	}

    public static SyrevioApplication getInstance() {
        return instance;
    }
    
    private void configDBBrowser() {
        
    }
}
