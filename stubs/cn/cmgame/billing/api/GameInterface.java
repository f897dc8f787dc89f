package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Stand-in for the operator's billing and game-hall SDK, which cannot be had here. It holds only
 * the members the game calls. Billing answers unpaid: the callback gets billingResult, which only
 * a test's own call may set to 1 (paid).
 */
public class GameInterface {

	public interface IPayCallback {
		public void onResult(int resultCode, String billingIndex, Object obj);
	}

	/** The result code doBilling hands on; 1 is paid, 2 (the default) is not. */
	public static int billingResult = 2;

	private static Activity app;

	public static void initializeApp(Activity activity) {
		app = activity;
	}

	/** Sound is on unless the phone's ringer is silent or on vibrate. */
	public static boolean isMusicEnabled() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public static void exit(Activity activity) {
		activity.finish();
	}

	public static void viewMoreGames(Context context) {
		Log.i("GameInterface", "more games asked for");
	}

	public static void doBilling(Context context, boolean isRepeat, boolean useSms, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(billingResult, billingIndex, null);
	}
}
